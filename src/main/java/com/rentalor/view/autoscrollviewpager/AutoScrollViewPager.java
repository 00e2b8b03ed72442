/*
 * Turns pages on a timer by posting one runnable to itself. Each run moves one page forward and
 * schedules the next run after the current interval. The auto-scroll flag survives detaching, so
 * attaching again restarts the timer.
 */
package com.rentalor.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 按固定间隔自动翻到下一页的ViewPager；循环时最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private int mInterval = 1500;
	private boolean mCycle = true;
	private boolean mIsAutoScroll;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// The interval is read on each run, so setInterval takes effect from the next page
			// turn.
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param interval 翻页间隔，毫秒
	 */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public boolean isAutoScroll() {
		return mIsAutoScroll;
	}

	public void startAutoScroll() {
		mIsAutoScroll = true;
		// Removing first leaves only one pending task when start is called more than once.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mIsAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no adapter or only one page there is nothing to turn to, but the task keeps
		// rescheduling itself.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (mCycle) {
			setCurrentItem(0, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mIsAutoScroll) {
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag stays, so scrolling resumes when the pager is attached again.
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
