package com.rentalor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that reports its scroll offsets like View.onScrollChanged.
 */
public class ExRecyclerView extends RecyclerView {

	private OnScrollListener mOnScrollListener;
	private int mScrollX, mScrollY;

	public ExRecyclerView(Context context) {
		super(context);
	}

	public ExRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener lisn) {
		mOnScrollListener = lisn;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		int oldX = mScrollX, oldY = mScrollY;
		// RecyclerView never moves its own scroll position, so the offsets come from the layout.
		mScrollX = computeHorizontalScrollOffset();
		mScrollY = computeVerticalScrollOffset();
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(mScrollX, mScrollY, oldX, oldY);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}
}
