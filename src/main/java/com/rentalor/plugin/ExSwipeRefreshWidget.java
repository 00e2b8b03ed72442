/*
 * Places a given content view inside a newly created SwipeRefreshLayout. It exposes the layout's
 * enable switch, refresh listener, spinner state and progress colours through one-line delegating
 * methods. Each of these methods dereferences mSwipeRefreshLayout, so they rely on onInitView
 * having run first. A subclass that overrides onInitView must call super, or the layout is never
 * created.
 */
package com.rentalor.plugin;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalor.view.swiperefresh.SwipeRefreshLayout;

/**
 * 公共内容控件：一个公共的 下拉刷新控件 <br>
 * 在布局文件中 外部方面调用一行代码就行了：<br>
 * &lt;include layout="@layout/活动布局中内容需要的布局"
 * android:id="@+id/banner_content" /&gt;<br><br>
 * 
 * 使用<br>
 * mExcontentView = new ExSwipeRefreshWidget(this, findViewById(R.id.banner_content));
 * 
 */
public class ExSwipeRefreshWidget extends ExViewWidget {

    /**
     * Stays null until onInitView creates it.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ExSwipeRefreshWidget(Activity activity, View contentView) {
        super(activity, contentView);
    }

    @Override
    protected void onInitView(View contentView, Object... params) {

        // Built from the content view's context and set to hold contentView at MATCH_PARENT in
        // both directions, so the content fills the layout.
        mSwipeRefreshLayout = new SwipeRefreshLayout(contentView.getContext());
        mSwipeRefreshLayout.setTargetContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

    }

    public SwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefreshLayout;
    }

    /**
     * 是否允许刷新
     * 
     * @param enable
     */
    public void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setRefreshEnable(enable);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public boolean isSwipeRefreshEnable() {
        return mSwipeRefreshLayout.isRefreshEnable();
    }

    /**
     * 是否处于刷新状态
     */
    public boolean isSwipeRefreshing() {
        // Reports the spinner state; the HTTP subclass overrides this to report whether its task
        // is running instead.
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * 设置刷新状态 刷 和 取消刷新
     * 
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public int getProgressBarHieght() {
        return mSwipeRefreshLayout.getProgressBarHieght();
    }

    /**
     * 设置进度条颜色(枚举颜色)
     * 
     * @param colorRes1
     * @param colorRes2
     * @param colorRes3
     * @param colorRes4
     */
    public void setColorSchemeRes(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        // Takes four colour resource ids; setColorSchemeColor below takes colour values instead.
        mSwipeRefreshLayout.setColorSchemeRes(colorRes1,colorRes2,colorRes3,colorRes4);
    }

    /**
     * 设置进度条颜色（自定义颜色）
     * 
     * @param color1
     * @param color2
     * @param color3
     * @param color4
     */
    public void setColorSchemeColor(int color1, int color2, int color3, int color4) {
        // Same four-colour scheme as setColorSchemeRes, but given as colour values rather than
        // resource ids.
        mSwipeRefreshLayout.setColorSchemeColor(color1,color2,color3,color4);
    }

    /**
     * 设置进度条Drawable的颜色
     * 
     * @param color
     */
    public void setColorProgressDrawable(int color) {
        mSwipeRefreshLayout.setColorProgressDrawable(color);
    }

    /**
     * 设置进度条颜色（自定义颜色）
     * 
     * @param color
     */
    public void setColorSchemeColor(int color) {
        // Single-colour overload of the four-colour method above.
        mSwipeRefreshLayout.setColorSchemeColor(color);
    }
}
