/*
 * Makes a list row whose surface can be dragged left to uncover an action layer, whose measured
 * width sets how far the surface may travel. mSurfaceOffset is the one shared position. The drag
 * callback writes it as the surface moves, and slideTo writes it for jumps. onLayout and
 * layoutBottom place both children from it, and dispatchState turns it into onOpen or onClose once
 * movement stops.
 */
package com.rentalor.view.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑露出操作区的条目布局：最后一个子视图是表面，第一个子视图是靠右的底层操作区。
 * 表面向左拖动超过操作区一半宽度或快速左滑时展开，否则收回。
 */
public class SwipeLayout extends FrameLayout {

	public enum ShowMode {
		/** 底层固定不动，表面滑开后露出 */
		LayDown,
		/** 底层跟随表面从右侧拉出 */
		PullOut
	}

	private final ViewDragHelper mDragHelper;
	private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	private ShowMode mShowMode = ShowMode.PullOut;
	/** 表面的水平偏移，0为收起，-底层宽度为展开 */
	private int mSurfaceOffset;
	/**
	 * Last state reported to listeners; only dispatchState changes it, so each callback fires once
	 * per change.
	 */
	private boolean mOpened;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	public void removeSwipeListener(SwipeListener l) {
		mSwipeListeners.remove(l);
	}

	public boolean isOpened() {
		return mOpened;
	}

	private View getSurfaceView() {
		// The last child is drawn last, so the surface covers the action layer.
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		// Zero with fewer than two children, which blocks dragging (see tryCaptureView) and makes
		// open() land at the same place as close().
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	public void open(boolean smooth) {
		slideTo(-getDragDistance(), smooth);
	}

	public void close(boolean smooth) {
		slideTo(0, smooth);
	}

	private void slideTo(int offset, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// smoothSlideViewTo returns false when the surface is already at the target. Then, or when
		// smooth is false, the offset is set directly and the state is reported at once; the
		// animated path reports the state when the helper goes idle.
		if (smooth && mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			mDragHelper.abort();
			mSurfaceOffset = offset;
			requestLayout();
			dispatchState();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// super.onLayout leaves the surface at its rest place, and this re-applies the offset so a
		// layout pass does not snap an open row shut.
		surface.offsetLeftAndRight(getPaddingLeft() + mSurfaceOffset - surface.getLeft());
		layoutBottom();
	}

	private void layoutBottom() {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (bottom == null) {
			return;
		}
		// Example with width 400, no padding, a 120-pixel action layer and offset -60: PullOut
		// puts the layer at 340, right after the surface, while LayDown keeps it at 280, partly
		// under the surface.
		int bottomLeft = mShowMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - bottom.getMeasuredWidth();
		bottom.offsetLeftAndRight(bottomLeft - bottom.getLeft());
	}

	private void dispatchState() {
		// The non-zero check keeps a row with no action layer, whose open target is also 0, from
		// counting as open.
		boolean opened = mSurfaceOffset != 0 && mSurfaceOffset == -getDragDistance();
		boolean closed = mSurfaceOffset == 0;
		if (opened && !mOpened) {
			mOpened = true;
			// Iterates a copy, so a listener may add or remove listeners during the callback.
			for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
				l.onOpen(this);
			}
		} else if (closed && mOpened) {
			mOpened = false;
			for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
				l.onClose(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the whole gesture coming here for the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getSurfaceView() && getDragDistance() > 0;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getDragDistance();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Limits the surface to between fully open and rest: with padding 0 and a 120-pixel
			// layer, left -200 becomes -120 and left 30 becomes 0.
			return Math.max(getPaddingLeft() - getDragDistance(), Math.min(left, getPaddingLeft()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mSurfaceOffset = left - getPaddingLeft();
			layoutBottom();
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Example with a 120-pixel layer: a leftward fling opens and a rightward one closes.
			// With no speed, offset -61 opens and -60 closes, since -60 is not below -120 / 2.
			boolean open = xvel < 0 || (xvel == 0 && mSurfaceOffset < -getDragDistance() / 2);
			mDragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? -getDragDistance() : 0), releasedChild.getTop());
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				// A horizontal drag belongs to this row, not to the scrolling list around it.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (state == ViewDragHelper.STATE_IDLE) {
				// Listeners are told only after a drag or settle has come to rest, not while the
				// surface moves.
				dispatchState();
			}
		}
	}

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}
}
