/*
 * Takes over touches above a RecyclerView of swipeable rows so that an open row closes on a tap
 * elsewhere. When the listener says interception is on, onInterceptTouchEvent finds the row under
 * the finger. If that row is open and the touch lies inside its swipe content, the event passes
 * through; otherwise all rows are closed and the gesture is kept. setRecyclerView must be called
 * with a list backed by a LinearLayoutManager before interception is enabled.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.view.swipelayout.SwipeLayout;
import com.torbelio.android.qyerguide.adapter.user.UserPlanAdapter;

public class InterceptSwipeLayout extends RelativeLayout {

	private RecyclerView mRecyclerView;
	private Rect mTouchFrame;
	private Rect mItenTouchFrame;
	private boolean isIntercept;
	private OnInterceptListener onInterceptListener;
	/**
	 * Adapter position of the last row found under a touch; it keeps its old value when a touch
	 * hits no row.
	 */
	private int pos;

	public InterceptSwipeLayout(Context context) {
		super(context);
	}

	public InterceptSwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setRecyclerView(RecyclerView mRecyclerView) {
		this.mRecyclerView = mRecyclerView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (onInterceptListener != null) {
			isIntercept = onInterceptListener.isIntercept();
			if (isIntercept) {

				// Adapter position is the first visible position plus the child index; for
				// example, first visible 4 and a hit on child 2 gives pos 6.
				int mFirstPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				Rect frame = mTouchFrame;
				if (frame == null) {
					mTouchFrame = new Rect();
					frame = mTouchFrame;
				}

				// 直接获取到点击的item得top和bottom距离
				final int count = mRecyclerView.getChildCount();
				int top = 0;
				int bottom = 0;
				// Scanning runs from the last child down, so if hit rectangles overlap, the lowest
				// index wins. The row band runs from the child's top to that top plus 78 dp.
				for (int i = count - 1; i >= 0; i--) {
					final View child = mRecyclerView.getChildAt(i);
					if (child.getVisibility() == View.VISIBLE) {
						child.getHitRect(frame);
						if (frame.contains(x, y)) {
							top = frame.top;
							bottom = frame.top + DensityUtil.dip2px(78);
							pos = mFirstPosition + i;
						}
					}
				}

				if (onInterceptListener.isOpen(pos)) {
					RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(pos);
					if (holder != null && holder instanceof UserPlanAdapter.PoiViewHolder) {
						UserPlanAdapter.PoiViewHolder viewHolder = (UserPlanAdapter.PoiViewHolder) holder;
						SwipeLayout swipeLayout = viewHolder.getItemBinding().swipe;
						swipeLayout.getChildCount();
						View child = swipeLayout.getChildAt(0);
						Rect itemFrame = mItenTouchFrame;
						if (itemFrame == null) {
							mItenTouchFrame = new Rect();
							itemFrame = mItenTouchFrame;
						}
						child.getHitRect(itemFrame);
						// Keeps the swipe content's horizontal bounds but takes the top and bottom
						// from the row band found above.
						itemFrame.set(itemFrame.left, top, itemFrame.right, bottom);
						if (itemFrame.contains(x, y)) {
							// A touch inside the open row is left to the children, and isIntercept
							// stays set.
							return false;
						} else {
							LogMgr.i("SwipeItemMangerImpl", "onClose");
							onInterceptListener.closeAllItems();
						}
					}
				} else {
					LogMgr.i("SwipeItemMangerImpl", "onClose");
					onInterceptListener.closeAllItems();
				}
				// Any other outcome closes the rows and consumes the gesture by intercepting it.
				result = true;
				isIntercept = false;
			}
		}
		return result;
	}

	public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
		this.onInterceptListener = onInterceptListener;
	}

	public interface OnInterceptListener {
		void closeAllItems();

		boolean isIntercept();

		boolean isOpen(int pos);
	}
}
