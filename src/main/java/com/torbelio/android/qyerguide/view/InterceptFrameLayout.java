/*
 * A frame layout that takes every touch from its children, so only the layout itself receives the
 * events.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截全部触摸事件的FrameLayout：子视图(如地图)不响应手势，整块区域按自身的点击与长按处理。
 */
public class InterceptFrameLayout extends FrameLayout {

	public InterceptFrameLayout(Context context) {
		super(context);
	}

	public InterceptFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event sends the rest of each gesture to this view's
		// onTouchEvent.
		return true;
	}
}
