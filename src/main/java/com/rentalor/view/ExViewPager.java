/*
 * A ViewPager whose user swiping can be switched off at runtime, while page changes made in code
 * keep working.
 */
package com.rentalor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
public class ExViewPager extends ViewPager {

	private boolean mScrollEnabled = true;

	public ExViewPager(Context context) {
		super(context);
	}

	public ExViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean enabled) {
		mScrollEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, returning false without calling super means the pager neither intercepts
		// touches from its pages nor drags itself; children still receive every event.
		return mScrollEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollEnabled && super.onTouchEvent(ev);
	}
}
