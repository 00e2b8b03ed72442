/*
 * Puts one ObservableListHelper in the list's scroll-listener slot and feeds it the touch events.
 * The helper computes the scroll offset and reports it to the callbacks. Each Scrollable method
 * delegates to that helper, and a listener set through setOnScrollListener is forwarded to by the
 * helper rather than replacing it.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * 可监听滚动位置的ExpandableListView
 */
public class QaExpandableListView extends ExpandableListView implements Scrollable {

	private ObservableListHelper mHelper;

	public QaExpandableListView(Context context) {
		super(context);
		init();
	}

	public QaExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHelper = new ObservableListHelper(this);
		// super is called on purpose, because the overridden setOnScrollListener would only store
		// the helper as the forwarded listener.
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

	/**
	 * 回到列表顶部，之后的第一次滚动重新算作首次滚动
	 */
	public void setFirst() {
		setSelection(0);
		// The reset comes after the jump to the top, so stored heights and the offset start from
		// zero. The next onScroll then reports to the callbacks as a first scroll.
		mHelper.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN is taken here because a child may consume it, and then onTouchEvent
			// never sees it. onTouchEvent skips ACTION_DOWN so the helper does not get it twice.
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
