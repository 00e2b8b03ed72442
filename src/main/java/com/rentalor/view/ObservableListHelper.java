package com.rentalor.view;

import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Shared part of QaListView and QaExpandableListView: works out the list's scroll offset from the
 * heights of the rows seen so far and reports it, with the touch events, to the callbacks.
 */
final class ObservableListHelper implements AbsListView.OnScrollListener {

	private final AbsListView mList;
	private AbsListView.OnScrollListener mOriginalListener;
	private ObservableScrollViewCallbacks mCallbacks;
	private ViewGroup mInterceptionGroup;
	private final SparseIntArray mChildHeights = new SparseIntArray();
	private int mScrollY;
	private boolean mFirstScroll;
	private boolean mDragging;
	private ScrollState mScrollState = ScrollState.STOP;
	private float mLastY;

	ObservableListHelper(AbsListView list) {
		mList = list;
	}

	void setOriginalListener(AbsListView.OnScrollListener l) {
		mOriginalListener = l;
	}

	void setCallbacks(ObservableScrollViewCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	void setInterceptionGroup(ViewGroup group) {
		mInterceptionGroup = group;
	}

	int getScrollY() {
		return mScrollY;
	}

	void reset() {
		mChildHeights.clear();
		mScrollY = 0;
		mFirstScroll = true;
	}

	void scrollVerticallyTo(int y) {
		View first = mList.getChildAt(0);
		if (first != null && first.getHeight() > 0) {
			// Rows are assumed as tall as the first visible one.
			mList.setSelection(y / first.getHeight());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOriginalListener != null) {
			mOriginalListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOriginalListener != null) {
			mOriginalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mCallbacks == null || mList.getChildCount() == 0) {
			return;
		}
		for (int i = 0; i < mList.getChildCount(); i++) {
			mChildHeights.put(firstVisibleItem + i, mList.getChildAt(i).getHeight());
		}
		int scrollY = -mList.getChildAt(0).getTop();
		for (int p = 0; p < firstVisibleItem; p++) {
			scrollY += mChildHeights.get(p);
		}
		if (scrollY > mScrollY) {
			mScrollState = ScrollState.UP;
		} else if (scrollY < mScrollY) {
			mScrollState = ScrollState.DOWN;
		}
		if (scrollY != mScrollY || mFirstScroll) {
			mScrollY = scrollY;
			mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
			mFirstScroll = false;
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mFirstScroll = mDragging = true;
				mScrollState = ScrollState.STOP;
				mLastY = ev.getY();
				if (mCallbacks != null) {
					mCallbacks.onDownMotionEvent();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// At an end of the list a drag beyond it is handed back to the interception group,
				// which may then take the rest of the gesture.
				if (mInterceptionGroup != null && dy != 0 && !mList.canScrollVertically(dy > 0 ? -1 : 1)) {
					mList.getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				if (mCallbacks != null) {
					mCallbacks.onUpOrCancelMotionEvent(mScrollState);
				}
				break;
		}
	}
}
