/*
 * Lets the user close an Activity by dragging its content from the left edge. attachToActivity
 * moves the decor view's first child into this layout. A ViewDragHelper, fed from the touch
 * methods, captures that child only for left-edge drags, keeps it between 0 and its width, and
 * settles it on release. Each position change updates mContentLeft and mScrollPercent, which
 * onLayout and drawChild read to hold the offset and shade the uncovered strip. Each change is
 * also passed to the listeners, and reaching full width finishes the Activity.
 */
package com.rentalor.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 右滑关闭页面：从左边缘拖动页面内容，松手时超过阈值或向右甩动则滑出并结束Activity，否则回弹。
 * 由{@link #attachToActivity(Activity)}插入到Activity的DecorView与其内容之间。
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	/** 松手时滑出所需的比例 */
	private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
	/** ViewDragHelper无初速时的回弹时长基数与上限，毫秒 */
	private static final int BASE_SETTLE_DURATION = 256;
	private static final int MAX_SETTLE_DURATION = 600;
	/** 页面左侧遮罩的最大颜色 */
	private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

	private final ViewDragHelper mDragHelper;
	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	/**
	 * Last left edge reported by the drag helper; onLayout restores the content to it, and
	 * drawChild shades the area to its left.
	 */
	private int mContentLeft;
	private float mScrollPercent;
	/**
	 * Arms onScrollOverThreshold. It is set on an edge touch or when the drag falls back under the
	 * threshold, and cleared when the callback fires.
	 */
	private boolean mIsScrollOverValid;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		// Only touches that start on the left edge can capture the content (see tryCaptureView).
		mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
	}

	/**
	 * 把Activity的内容移入本布局，本布局成为DecorView的子视图
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		// Same place as the moved child, so views the decor adds after it still draw on top.
		decor.addView(this, 0);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	public void removeSwipeListener(SwipeListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 把内容滑出屏幕后结束Activity
	 */
	public void scrollToFinishActivity() {
		// With no content, or before it is laid out (width 0), there is nothing to slide, so the
		// Activity finishes at once.
		if (mContentView == null || mContentView.getWidth() == 0) {
			if (mActivity != null) {
				mActivity.finish();
			}
			return;
		}
		dispatchAnimationDuration(mContentView.getWidth());
		// Finishing happens later, when the settle brings the content to full width and
		// onViewPositionChanged sees a fraction of 1.
		mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
		invalidate();
	}

	/**
	 * Reports how long the content takes to reach targetLeft, by ViewDragHelper's rule for a
	 * release without speed: the base time grows with the share of the width still to go.
	 */
	private void dispatchAnimationDuration(int targetLeft) {
		// Example: width 1000, content at 400, target 1000 gives ratio 0.6 and a duration of 1.6 ×
		// 256 = 409.6 ms; sliding back to 0 from 400 gives 1.4 × 256 = 358.4 ms.
		float ratio = Math.abs(targetLeft - mContentLeft) / (float) Math.max(mContentView.getWidth(), 1);
		float duration = Math.min((ratio + 1) * BASE_SETTLE_DURATION, MAX_SETTLE_DURATION);
		for (SwipeListener l : mListeners) {
			l.onViewAnimationDuration(duration);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With the gesture disabled, touches go on to the content.
		return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, so the helper sees every move.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout pass during a drag keeps the content where the finger put it.
		if (mContentView != null) {
			// super.onLayout puts the child back at 0, and offsetting by the difference re-applies
			// the drag position.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mContentLeft > 0) {
			// The scrim's alpha 0x99 (153) fades as the content slides: at 0.5 it is 76 and at 1
			// it is 0. The clip limits the colour to the strip left of the content.
			int alpha = (int) ((DEFAULT_SCRIM_COLOR >>> 24) * (1 - mScrollPercent));
			int save = canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff));
			canvas.restoreToCount(save);
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		// Drives each frame of a settle started by smoothSlideViewTo or settleCapturedViewAt,
		// until the helper reports it done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			// Listeners hear every left-edge touch, even when the touched child is not the content
			// and is not captured.
			boolean edgeTouched = mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
			if (edgeTouched) {
				for (SwipeListener l : mListeners) {
					l.onEdgeTouch(EDGE_LEFT);
				}
				mIsScrollOverValid = true;
			}
			return edgeTouched && view == mContentView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between its rest position 0 and fully off screen at its width; a
			// leftward drag past 0 stays at 0.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// Fraction of the width slid out; 300 of 1000 pixels gives 0.3, exactly the threshold.
			mScrollPercent = Math.abs((float) left / changedView.getWidth());
			invalidate();
			for (SwipeListener l : mListeners) {
				l.onBehindViewDrag(mScrollPercent);
			}
			if (mScrollPercent < DEFAULT_SCROLL_THRESHOLD && !mIsScrollOverValid) {
				mIsScrollOverValid = true;
			}
			if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && mScrollPercent >= DEFAULT_SCROLL_THRESHOLD
					&& mIsScrollOverValid) {
				// Reported once per crossing; it is armed again below the threshold.
				mIsScrollOverValid = false;
				for (SwipeListener l : mListeners) {
					l.onScrollOverThreshold();
				}
			}
			// Reaching full width ends the Activity with no transition, since the content has
			// already left the screen; the isFinishing check keeps this to one finish call.
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A rightward fling slides out and a leftward one returns. With no speed, the content
			// slides out only past 0.3: 350 of 1000 pixels slides out, while 300 returns.
			int left = xvel > 0 || (xvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
			dispatchAnimationDuration(left);
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Reports each helper state change together with the current slide fraction.
			for (SwipeListener l : mListeners) {
				l.onScrollStateChange(state, mScrollPercent);
			}
		}
	}

	/**
	 * 滑动返回的过程回调
	 */
	public interface SwipeListener {
		/**
		 * @param state ViewDragHelper的拖动状态
		 * @param scrollPercent 内容滑出的比例，0到1
		 */
		void onScrollStateChange(int state, float scrollPercent);

		/**
		 * 手指按在可拖动的边缘
		 */
		void onEdgeTouch(int edgeFlag);

		/**
		 * 拖动第一次越过阈值
		 */
		void onScrollOverThreshold();

		/**
		 * 内容随拖动移动，下层页面随之露出
		 * 
		 * @param scrollPercent 内容滑出的比例，0到1
		 */
		void onBehindViewDrag(float scrollPercent);

		/**
		 * 松手或结束页面后内容滑到终点所需的时长，毫秒
		 */
		void onViewAnimationDuration(float animDuration);
	}
}
