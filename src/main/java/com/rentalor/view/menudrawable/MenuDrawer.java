/*
 * Holds the activity's content and a menu panel in one FrameLayout. The content stays still, while
 * a ViewDragHelper drags or animates the menu container in from the left. mMenuOffset, the count
 * of menu pixels showing, is the shared state. Drag callbacks and slideTo update it, onLayout
 * places the menu from it, and drawChild uses it to darken the content and draw the shadow. Window
 * mode is set only by attach, which also stores the activity that setContentView uses in that
 * mode. State changes and slide progress go to an optional listener.
 */
package com.rentalor.view.menudrawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalor.util.DensityUtil;

/**
 * 覆盖在内容之上的侧滑菜单：菜单从左侧滑入，内容不动并随菜单展开变暗。
 * 用{@link #attach(Activity, Type, Position, int)}挂到Activity上。
 */
public class MenuDrawer extends FrameLayout {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_DRAGGING = 2;
	public static final int STATE_OPENING = 4;
	public static final int STATE_OPEN = 8;

	/** 不能拖动打开 */
	public static final int TOUCH_MODE_NONE = 0;
	/** 从左边缘拖动打开 */
	public static final int TOUCH_MODE_BEZEL = 1;
	/** 在内容任意处向右拖动打开(内容本身还能向右滚动时除外) */
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	/** 菜单覆盖Activity的内容区域 */
	public static final int MENU_DRAG_CONTENT = 0;
	/** 菜单覆盖整个窗口(含标题栏) */
	public static final int MENU_DRAG_WINDOW = 1;

	/**
	 * The scrim's alpha when the menu is fully open: 0x80 out of 0xFF, about half opacity.
	 */
	private static final int MAX_SCRIM_ALPHA = 0x80;

	public enum Type {
		MENUOVERLAY
	}

	private Activity mActivity;
	private int mDragMode = MENU_DRAG_CONTENT;
	private final FrameLayout mContentContainer;
	private final FrameLayout mMenuContainer;
	private final ViewDragHelper mDragHelper;
	private final GradientDrawable mShadowDrawable;
	private final int mTouchSlop;
	private int mMenuSize;
	/**
	 * Visible menu width, from 0 (closed) to mMenuSize (open). The container's left edge is always
	 * placed at mMenuOffset - mMenuSize.
	 */
	private int mMenuOffset;
	private int mTouchMode = TOUCH_MODE_BEZEL;
	private int mDrawerState = STATE_CLOSED;
	private int mDropShadowSize;
	private float mDownX, mDownY;
	private OnDrawerStateChangeListener mListener;

	public MenuDrawer(Context context) {
		this(context, null);
	}

	public MenuDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentContainer = new FrameLayout(context);
		// The content is added first and the menu second, so the menu draws on top of it.
		addView(mContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenuSize = DensityUtil.dip2px(240);
		mMenuContainer = new FrameLayout(context);
		addView(mMenuContainer, new LayoutParams(mMenuSize, LayoutParams.MATCH_PARENT));
		mDropShadowSize = DensityUtil.dip2px(6);
		// The shadow fades from translucent black at the menu's edge to transparent.
		mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0x00000000 });
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		// Left-edge tracking makes the helper call onEdgeDragStarted, which captures the menu even
		// though it is off screen.
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * 把菜单挂到Activity上
	 * 
	 * @param dragMode {@link #MENU_DRAG_CONTENT}或{@link #MENU_DRAG_WINDOW}
	 */
	public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
		MenuDrawer drawer = new MenuDrawer(activity);
		drawer.mActivity = activity;
		drawer.mDragMode = dragMode;
		ViewGroup host;
		if (dragMode == MENU_DRAG_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// Only the first child moves: in window mode the decor's other children are its own bar
		// backgrounds. The drawer takes the moved child's place.
		View child = host.getChildAt(0);
		if (child != null) {
			host.removeViewAt(0);
			drawer.mContentContainer.addView(child);
		}
		// Index 0 puts the drawer where the moved child was, below any other children of the host.
		host.addView(drawer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return drawer;
	}

	/**
	 * 设置内容布局。窗口模式(attach时指定)下即Activity.setContentView(其内容区已在菜单之下)，否则放入菜单下的内容容器
	 */
	public void setContentView(int layoutResId) {
		if (mDragMode == MENU_DRAG_WINDOW) {
			mActivity.setContentView(layoutResId);
		} else {
			mContentContainer.removeAllViews();
			LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
		}
	}

	public void setMenuView(View view) {
		mMenuContainer.removeAllViews();
		mMenuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuSize(int size) {
		mMenuSize = size;
		// The container's layout params are changed in place, and requestLayout applies the new
		// width. An open menu gets its offset raised to the new width so it stays fully open.
		mMenuContainer.getLayoutParams().width = size;
		if (mDrawerState == STATE_OPEN) {
			mMenuOffset = size;
		}
		requestLayout();
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	/**
	 * 菜单右侧阴影宽度，0为无阴影
	 */
	public void setDropShadowSize(int size) {
		mDropShadowSize = size;
		invalidate();
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		mListener = listener;
	}

	public int getDrawerState() {
		return mDrawerState;
	}

	public void toggleMenu() {
		if (mDrawerState == STATE_OPEN || mDrawerState == STATE_OPENING) {
			closeMenu(true);
		} else {
			openMenu(true);
		}
	}

	public void openMenu(boolean animate) {
		slideTo(mMenuSize, animate);
	}

	public void closeMenu(boolean animate) {
		slideTo(0, animate);
	}

	private void slideTo(int offset, boolean animate) {
		// Target left is offset - mMenuSize: 0 to open, -mMenuSize to close. smoothSlideViewTo
		// returns false when the menu is already there, and that case falls to the immediate
		// branch, which sets the final state.
		if (animate && mDragHelper.smoothSlideViewTo(mMenuContainer, offset - mMenuSize, 0)) {
			setDrawerState(offset > 0 ? STATE_OPENING : STATE_CLOSING);
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// abort stops any running slide before the jump. requestLayout then makes onLayout
			// move the container to the new offset.
			mDragHelper.abort();
			setMenuOffset(offset);
			requestLayout();
			setDrawerState(offset > 0 ? STATE_OPEN : STATE_CLOSED);
		}
	}

	private void setMenuOffset(int offset) {
		mMenuOffset = offset;
		invalidate();
		if (mListener != null) {
			// With a 480 px menu at offset 120, the ratio is 0.25. A zero menu size reports 0 so
			// nothing is divided by zero.
			mListener.onDrawerSlide(mMenuSize == 0 ? 0 : (float) offset / mMenuSize, offset);
		}
	}

	private void setDrawerState(int state) {
		// A repeated state is dropped, so the listener only sees real transitions.
		if (state != mDrawerState) {
			int old = mDrawerState;
			mDrawerState = state;
			if (mListener != null) {
				mListener.onDrawerStateChange(old, state);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// offsetLeftAndRight moves by a delta, so the current left is subtracted to land exactly
		// at mMenuOffset - mMenuSize. For example, a 480 px menu at offset 0 ends at left -480,
		// fully hidden.
		mMenuContainer.offsetLeftAndRight(mMenuOffset - mMenuSize - mMenuContainer.getLeft());
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentContainer && mMenuOffset > 0) {
			// The content darkens as the menu opens.
			int alpha = (int) (MAX_SCRIM_ALPHA * ((float) mMenuOffset / mMenuSize));
			// Black with that alpha in the top byte is drawn right after the content child and
			// before the menu, so it darkens only the content.
			canvas.drawColor(alpha << 24);
		} else if (child == mMenuContainer && mMenuOffset > 0 && mDropShadowSize > 0) {
			// The shadow strip starts at the menu's right edge, is mDropShadowSize wide and spans
			// the full height.
			mShadowDrawable.setBounds(mMenuContainer.getRight(), 0, mMenuContainer.getRight() + mDropShadowSize, getHeight());
			mShadowDrawable.draw(canvas);
		}
		return ret;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		// The helper is called before the early returns below, so it tracks every event, including
		// the down that may start an edge drag.
		boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
		if (mDrawerState == STATE_OPEN && action == MotionEvent.ACTION_DOWN && ev.getX() > mMenuOffset) {
			// A touch on the darkened content belongs to the drawer; it closes the menu.
			return true;
		}
		if (!intercept && mTouchMode == TOUCH_MODE_FULLSCREEN && mDrawerState == STATE_CLOSED && action == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// With a 16 px touch slop, a move of dx 30, dy 10 starts a menu drag. A move of dx 30,
			// dy 40 is left to the content as a vertical gesture.
			if (dx > mTouchSlop && dx > Math.abs(dy) && !canScrollRight(mContentContainer, (int) mDownX, (int) mDownY)) {
				// The helper captures the menu for the first pointer, so the rest of this gesture
				// drags it.
				mDragHelper.captureChildView(mMenuContainer, ev.getPointerId(0));
				return true;
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// A tap, moving less than the slop, on the content to the right of the open menu closes
		// it. Longer drags are handled by the helper.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDrawerState == STATE_OPEN && ev.getX() > mMenuOffset
				&& Math.abs(ev.getX() - mDownX) < mTouchSlop) {
			closeMenu(true);
		}
		// Returning true keeps the gesture with the drawer, so later events keep reaching the
		// helper.
		return true;
	}

	/**
	 * Whether a visible view under (x, y) can still scroll its content to the right (finger moving right).
	 */
	private boolean canScrollRight(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Children are tried from the top of the drawing order down. The point is moved
				// into each child's space by adding the parent's scroll and removing the child's
				// position.
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
						&& canScrollRight(child, cx, cy)) {
					return true;
				}
			}
		}
		// A direction of -1 asks whether the content can move toward its start, which is what a
		// rightward finger drag does.
		return v.canScrollHorizontally(-1);
	}

	@Override
	public void computeScroll() {
		// This advances slides started by slideTo or onViewReleased, invalidating each frame until
		// the slide settles.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the menu container can be captured, and only while touch mode allows dragging.
			return child == mMenuContainer && mTouchMode != TOUCH_MODE_NONE;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (mTouchMode != TOUCH_MODE_NONE) {
				mDragHelper.captureChildView(mMenuContainer, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range lets the helper treat horizontal movement as a drag of this view.
			return mMenuSize;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The menu's left edge is kept between -mMenuSize (hidden) and 0 (fully shown).
			return Math.max(-mMenuSize, Math.min(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// left + mMenuSize turns the left edge into the visible width: with a 480 px menu,
			// left -360 gives offset 120.
			setMenuOffset(left + mMenuSize);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling opens the menu and any leftward fling closes it. With no speed,
			// the menu opens only if more than half of it shows, e.g. offset 300 of 480.
			boolean open = xvel > 0 || (xvel == 0 && mMenuOffset > mMenuSize / 2);
			mDragHelper.settleCapturedViewAt(open ? 0 : -mMenuSize, 0);
			setDrawerState(open ? STATE_OPENING : STATE_CLOSING);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_DRAGGING) {
				setDrawerState(STATE_DRAGGING);
			} else if (state == ViewDragHelper.STATE_IDLE) {
				// Idle resolves to OPEN only when the menu is fully shown; any smaller offset
				// reports CLOSED.
				setDrawerState(mMenuOffset >= mMenuSize ? STATE_OPEN : STATE_CLOSED);
			}
		}
	}

	public interface OnDrawerStateChangeListener {
		/**
		 * @param oldState 原状态，STATE_*之一
		 * @param newState 新状态，STATE_*之一
		 */
		void onDrawerStateChange(int oldState, int newState);

		/**
		 * @param openRatio 展开比例，0到1
		 * @param offsetPixels 菜单露出的像素
		 */
		void onDrawerSlide(float openRatio, int offsetPixels);
	}
}
