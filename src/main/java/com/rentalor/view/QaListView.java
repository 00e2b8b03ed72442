/*
 * Puts one ObservableListHelper in the list's scroll-listener slot and feeds it touch events. The
 * helper computes the scroll offset and reports it to the callbacks. Every Scrollable method
 * delegates to it, and a listener set through setOnScrollListener is forwarded to rather than
 * replacing the helper.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可监听滚动位置的ListView
 */
public class QaListView extends ListView implements Scrollable {

	private ObservableListHelper mHelper;

	public QaListView(Context context) {
		super(context);
		init();
	}

	public QaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHelper = new ObservableListHelper(this);
		// super is used because the overridden setOnScrollListener would only store the helper as
		// the forwarded listener.
		super.setOnScrollListener(mHelper);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The helper stays the list's listener and forwards to this one.
		mHelper.setOriginalListener(l);
	}

	@Override
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mHelper.setCallbacks(listener);
	}

	@Override
	public int getCurrentScrollY() {
		return mHelper.getScrollY();
	}

	@Override
	public void scrollVerticallyTo(int y) {
		mHelper.scrollVerticallyTo(y);
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mHelper.setInterceptionGroup(viewGroup);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN is taken here since a child may consume it; onTouchEvent skips it so the
			// helper does not get it twice.
			mHelper.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			mHelper.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
