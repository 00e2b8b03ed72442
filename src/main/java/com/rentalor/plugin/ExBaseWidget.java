package com.rentalor.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 界面组件基类：持有所在Activity及组件的内容视图，把组件内的点击回调给外部
 */
public class ExBaseWidget {

    private Activity mActivity;
    private View mContentView;
    private OnWidgetViewClickListener mOnWidgetViewClickListener;

    public ExBaseWidget(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public boolean isActivityFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    public void setOnWidgetViewClickListener(OnWidgetViewClickListener lisn) {
        mOnWidgetViewClickListener = lisn;
    }

    protected void callbackWidgetViewClickListener(View clickView) {
        if (mOnWidgetViewClickListener != null) {
            mOnWidgetViewClickListener.onWidgetViewClick(clickView);
        }
    }

    /** 由所在Activity或Fragment转发，需要结果的组件重写 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected String simpleTag() {
        return getClass().getSimpleName();
    }

    public interface OnWidgetViewClickListener {

        void onWidgetViewClick(View clickView);
    }
}
