/*
 * Scrolls an image's content with an accelerate-decelerate Scroller and reports to a listener when
 * the scroll stops. startScroll starts the scroller and invalidates. Each draw then calls
 * computeScroll, which moves the content and asks for another frame until the scroller is done.
 * abortScroll ends a scroll early and marks the next report as an abort.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

public class GuideJnReaderCoverImageView extends ImageView {

	private Scroller mScroller;
	private boolean invoked = false;
	private boolean mFromAbort = false;
	private OnSmoothScrollCompletedListener mListener;

	public GuideJnReaderCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}

	@Override
	public void computeScroll() {
		// 先调用computeScrollOffset()计算新位置，返回true表示滚动尚未完成，否则表示已经完成。
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			callbackListener();
		}
	}

	private void callbackListener() {
		if (!invoked) {
			if (mListener != null) {
				mListener.onSmoothScrollCompleted(mFromAbort);
				mFromAbort = false;
			}
		}
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mScroller.startScroll(startX, startY, dx, dy, duration);
		invalidate();
	}

	public void abortScroll() {
		if (!mScroller.isFinished()) {
			mFromAbort = true;
			mScroller.abortAnimation();
		}
	}

	public boolean isInvoked() {
		return invoked;
	}

	public void setInvoked(boolean invoked) {
		this.invoked = invoked;
	}

	public void setOnSmoothScrollCompletedListener(OnSmoothScrollCompletedListener listener) {
		this.mListener = listener;
	}

	public static interface OnSmoothScrollCompletedListener {
		public void onSmoothScrollCompleted(boolean fromAbort);
	}
}
