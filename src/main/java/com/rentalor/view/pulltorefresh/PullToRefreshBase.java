/*
 * Wraps a view supplied by the subclass between a header and a footer LoadingLayout and turns
 * overscrolling vertical drags into pull-to-refresh. onInterceptTouchEvent claims a drag once the
 * inner view reports being at its top or bottom. onTouchEvent passes each move to pullEvent, which
 * scrolls this layout and moves the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH by
 * comparing the pull with the loading layout's content size. On release, setState either scrolls
 * to show the loading content and then calls the listener, or animates back to RESET. mCurrentMode
 * picks the header or footer side throughout.
 */
package com.rentalor.view.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalor.view.pulltorefresh.internal.LoadingLayout;
import com.rentalor.view.pulltorefresh.internal.TopicLoadingLayout;

/**
 * 下拉/上拉刷新容器：可刷新的视图在中间，头部与尾部藏在两端。可刷新视图到顶(或到底)时继续拉动露出头部(或尾部)，
 * 拉过提示内容的高度后松手即进入刷新并回调监听；刷新结束调用{@link #onRefreshComplete()}。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动与内容移动之比 */
	private static final float FRICTION = 2.0f;
	private static final int SMOOTH_SCROLL_DURATION_MS = 200;

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	/**
	 * REFRESHING and MANUAL_REFRESHING both count as refreshing, and only onRefreshComplete leaves
	 * them.
	 */
	private State mState = State.RESET;
	/**
	 * Fixed at construction. It decides which loading layouts are added and which pull directions
	 * are accepted.
	 */
	private Mode mMode;
	/**
	 * The side of the current or next refresh. It is set by the drag direction or by
	 * setCurrentMode; at construction BOTH starts on the header side.
	 */
	private Mode mCurrentMode;
	private AnimationStyle mLoadingAnimationStyle = AnimationStyle.TOPIC;
	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mTouchSlop;
	/**
	 * mInitialMotionY is fixed at ACTION_DOWN and is the origin of the pull distance. The last X
	 * and Y feed the slop test.
	 */
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	private boolean mIsBeingDragged;
	private ValueAnimator mScrollAnimator;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, Mode.PULL_FROM_START, false, false);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, Mode.PULL_FROM_START, false, false);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		init(context, null, mode, false, false);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mLoadingAnimationStyle = animStyle;
		init(context, null, mode, false, false);
	}

	/**
	 * @param isFirst 第一页：头部提示已是第一页
	 * @param isLast 最后一页：尾部提示已是最后一页
	 */
	public PullToRefreshBase(Context context, Mode mode, boolean isFirst, boolean isLast) {
		super(context);
		init(context, null, mode, isFirst, isLast);
	}

	private void init(Context context, AttributeSet attrs, Mode mode, boolean isFirst, boolean isLast) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMode = mode;
		mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Reads the text colour attribute for both loading layouts; attrs is null for instances
		// created in code.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
		mHeaderLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_START, a, isFirst, isLast);
		mFooterLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_END, a, isFirst, isLast);
		a.recycle();
		// The header goes at index 0, above the wrapper, and the footer is appended after it.
		if (mMode.showHeaderLoadingLayout()) {
			addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (mMode.showFooterLoadingLayout()) {
			addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final LoadingLayout getheaderLayout() {
		return mHeaderLayout;
	}

	public final LoadingLayout getfooterLayout() {
		return mFooterLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 指定下一次刷新(如{@link #setRefreshing()})走头部还是尾部
	 */
	public final void setCurrentMode(Mode mode) {
		mCurrentMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	/**
	 * 以当前模式开始刷新：露出头部或尾部并回调监听
	 */
	public final void setRefreshing() {
		// Starts on the mCurrentMode side without a drag. The call is ignored while a refresh is
		// running.
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING);
		}
	}

	public final void onRefreshComplete() {
		// RESET scrolls back to 0 and resets both loading layouts.
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * Pulling still possible counts as scrolling, so a parent pager leaves the drag to this view.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		// Upward is reported as scrollable whenever a header exists, even with the inner view at
		// its top. Downward works the same way whenever a footer exists.
		return direction < 0 ? mMode.showHeaderLoadingLayout() || mRefreshableView.canScrollVertically(direction)
				: mMode.showFooterLoadingLayout() || mRefreshableView.canScrollVertically(direction);
	}

	private int getMaximumPullScroll() {
		// With FRICTION 2, a 1000 px tall view lets the content move at most 500 px either way.
		return Math.round(getHeight() / FRICTION);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The header and footer sit just outside the view, hidden by negative padding, and the
		// refreshable view fills the height.
		final int max = getMaximumPullScroll();
		int top = 0, bottom = 0;
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.setHeight(max);
			top = -max;
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.setHeight(max);
			bottom = -max;
		}
		// With max 500, a top padding of -500 puts the 500 px header just above the visible area,
		// so a scroll of -500 shows all of it.
		setPadding(0, top, 0, bottom);
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		// The wrapper is given this view's full height so the header and footer stay outside it.
		// The layout request is posted so it runs after the current layout pass.
		if (lp.height != h) {
			lp.height = h;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Up or cancel ends any drag, and this view then never takes the gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag is claimed, every later event of the gesture goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRefreshing()) {
					// The content does not scroll while refreshing.
					return true;
				}
				float diff = event.getY() - mLastMotionY;
				float xDiff = Math.abs(event.getX() - mLastMotionX);
				// A move is claimed only when it passes the touch slop and is more vertical than
				// horizontal. It must also head toward a side the mode shows whose edge the inner
				// view has reached. Otherwise the inner view keeps scrolling.
				if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > xDiff) {
					if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
						// pullEvent measures from mInitialMotionY, not from this point, so the
						// slop distance counts toward the pull.
						mLastMotionY = event.getY();
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
						mLastMotionY = event.getY();
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false means this view only gets a drag after onInterceptTouchEvent
				// takes it from a child.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// A release past the threshold refreshes only if a listener is set. Otherwise,
					// as with a short pull, the layout springs back, unless a refresh is already
					// running.
					if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener2 != null) {
						setState(State.REFRESHING);
					} else if (!isRefreshing()) {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent() {
		int newScrollValue;
		int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// Footer side: dragging up 300 px from the down point gives a scroll of 150. The max
			// clamps a drag the other way to 0.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getContentSize();
		} else {
			// Header side: dragging down 300 px gives -150, a negative scroll that reveals the
			// header.
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getContentSize();
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0 && !isRefreshing()) {
			LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
			// Progress is the scroll as a fraction of the content size, guarded against a zero
			// size. It exceeds 1 past the threshold.
			layout.onPull(Math.abs(newScrollValue) / (float) Math.max(itemDimension, 1));
			// With a content size of 120, a scroll of 120 still reads as pull to refresh and 121
			// switches to release to refresh. Pulling back below the threshold switches back.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setHeaderScroll(int value) {
		int max = getMaximumPullScroll();
		// Clamps to plus or minus getMaximumPullScroll, the space the negative padding leaves for
		// the header and footer.
		scrollTo(0, Math.min(max, Math.max(-max, value)));
	}

	private void setState(State state) {
		mState = state;
		// The layout is picked before the switch, so the last drag or setCurrentMode decides which
		// side shows the state.
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		switch (state) {
			case RESET:
				mIsBeingDragged = false;
				mHeaderLayout.reset();
				mFooterLayout.reset();
				smoothScrollTo(0, null);
				break;
			case PULL_TO_REFRESH:
				layout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				layout.refreshing();
				// Scrolls just far enough to show the loading content: positive for the footer,
				// negative for the header. The listener runs only after this animation ends.
				int target = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getContentSize() : -mHeaderLayout.getContentSize();
				smoothScrollTo(target, new Runnable() {
					@Override
					public void run() {
						callRefreshListener();
					}
				});
				break;
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener2 == null) {
			return;
		}
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		} else {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	private void smoothScrollTo(int scrollValue, final Runnable onFinished) {
		// Only one scroll animation runs at a time.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setHeaderScroll, so the animation is clamped the same
				// way as a drag.
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		if (onFinished != null) {
			mScrollAnimator.addListener(new AnimatorListenerAdapter() {
				// ValueAnimator reports an end after a cancel as well. This flag keeps a cancelled
				// refresh scroll from calling the listener.
				private boolean mCanceled;

				@Override
				public void onAnimationCancel(Animator animation) {
					mCanceled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!mCanceled) {
						onFinished.run();
					}
				}
			});
		}
		mScrollAnimator.start();
	}

	/**
	 * 允许的拉动方向
	 */
	public enum Mode {
		/** 只能下拉 */
		PULL_FROM_START,
		/** 只能上拉 */
		PULL_FROM_END,
		/** 两端都可以 */
		BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 头部与尾部的样式
	 */
	public enum AnimationStyle {
		/** {@link TopicLoadingLayout}：拉动时背景在白色与灰色之间渐变 */
		TOPIC;

		LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs, boolean isFirst, boolean isLast) {
			// The mode is passed through, so the same style builds both the header
			// (PULL_FROM_START) and the footer (PULL_FROM_END).
			return new TopicLoadingLayout(context, mode, Orientation.VERTICAL, attrs, isFirst, isLast);
		}
	}

	/**
	 * 拉动方向
	 */
	public enum Orientation {
		VERTICAL
	}

	/**
	 * 分别回调下拉与上拉的刷新监听
	 */
	public interface OnRefreshListener2<V extends View> {
		/**
		 * Called once the header has scrolled into its refreshing position; onPullUpToRefresh is
		 * the footer counterpart.
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
