/*
 * A frame layout that, while intercepting, consumes every touch. It closes its last child when a
 * tap both starts and ends over the hole view. Closing also turns interception off, so later
 * touches reach the children normally.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 承载新手引导浮层的FrameLayout：拦截时所有触摸都被吞掉，只有点在"洞"(引导的关闭按钮)上才关闭浮层并停止拦截。
 * 浮层是最后加入的子视图。
 */
public class InterceptGuideFrameLayout extends FrameLayout {

	private boolean mIsIntercept;
	private View mViewHole;
	private final Rect mHoleRect = new Rect();
	/**
	 * Remembers whether the current gesture began inside the hole.
	 */
	private boolean mDownInHole;

	public InterceptGuideFrameLayout(Context context) {
		super(context);
	}

	public InterceptGuideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsIntercept(boolean intercept) {
		mIsIntercept = intercept;
	}

	/**
	 * 点击后关闭引导的视图
	 */
	public void setViewHole(View hole) {
		mViewHole = hole;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When interception is off, normal frame layout interception applies.
		return mIsIntercept || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsIntercept) {
			return super.onTouchEvent(ev);
		}
		boolean inHole = isInHole(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownInHole = inHole;
				break;
			case MotionEvent.ACTION_UP:
				// A press that starts outside and lifts inside the hole does not close the guide.
				if (mDownInHole && inHole) {
					closeGuide();
				}
				mDownInHole = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mDownInHole = false;
				break;
		}
		// Every event is consumed while intercepting, so nothing under the overlay reacts.
		return true;
	}

	private boolean isInHole(MotionEvent ev) {
		// A hidden or unset hole never matches.
		if (mViewHole == null || !mViewHole.isShown()) {
			return false;
		}
		// The hole may sit deep in the overlay, so both are compared in screen coordinates.
		int[] location = new int[2];
		mViewHole.getLocationOnScreen(location);
		mHoleRect.set(location[0], location[1], location[0] + mViewHole.getWidth(), location[1] + mViewHole.getHeight());
		return mHoleRect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	private void closeGuide() {
		mIsIntercept = false;
		// With one child or none, nothing is removed.
		if (getChildCount() > 1) {
			removeViewAt(getChildCount() - 1);
		}
	}
}
