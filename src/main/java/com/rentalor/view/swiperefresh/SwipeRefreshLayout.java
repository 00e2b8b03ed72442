/*
 * Extends the support SwipeRefreshLayout. setTargetContentView puts this layout in a given view's
 * place and wraps that view. canChildScrollUp then checks that whole subtree, so a pull starts
 * only when nothing visible in it can still scroll up. Before a target is set, the support
 * library's own check is used.
 */
package com.rentalor.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器，基于support库的SwipeRefreshLayout。
 * <p>
 * 内容视图可以是包含列表的容器：其中任一可见的子视图还能向上滚动时不触发下拉。
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	private View mTarget;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把contentView从原父视图中换出，放入本容器，本容器占据它原来的位置与布局参数。
	 */
	public void setTargetContentView(View contentView, FrameLayout.LayoutParams lp) {
		ViewParent parent = contentView.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// Takes the view's index and old layout params so this layout fills exactly its old
			// place; a view with no parent is only wrapped.
			int index = group.indexOfChild(contentView);
			ViewGroup.LayoutParams oldLp = contentView.getLayoutParams();
			group.removeViewAt(index);
			group.addView(this, index, oldLp);
		}
		mTarget = contentView;
		addView(contentView, lp);
	}

	public void setRefreshEnable(boolean enable) {
		setEnabled(enable);
	}

	public boolean isRefreshEnable() {
		return isEnabled();
	}

	/**
	 * 进度圆圈的直径
	 */
	public int getProgressBarHieght() {
		return getProgressCircleDiameter();
	}

	public void setColorSchemeColor(int... colors) {
		setColorSchemeColors(colors);
	}

	public void setColorSchemeRes(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	/**
	 * 进度圆圈的背景色
	 */
	public void setColorProgressDrawable(int color) {
		setProgressBackgroundColorSchemeColor(color);
	}

	@Override
	public boolean canChildScrollUp() {
		return mTarget == null ? super.canChildScrollUp() : canScrollUp(mTarget);
	}

	private static boolean canScrollUp(View view) {
		// Hidden or gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// -1 asks whether the view can scroll toward its top.
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Depth-first: the first visible descendant that can scroll up blocks the pull.
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
