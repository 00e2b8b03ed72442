/*
 * Adds a zero-height header and a hidden footer in init and registers itself as the list's own
 * scroll listener, keeping any listener set by callers in mScrollListener to forward to. Load-more
 * state lives in mPullLoading, meaning a load is pending, and mAutoLoadSuspended, meaning reaching
 * the end no longer starts loads until one is started by a click; startLoadMore is the single
 * entry for both. Pull-to-refresh grows the header height from finger movement in onTouchEvent and
 * animates it back on release.
 */
package com.rentalor.view.Listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;

/**
 * 支持下拉刷新与加载更多的ListView。
 * <p>
 * 加载更多：滚到底部时自动回调{@link IXListViewListener#onAutoLoadMore()}，点击底部回调
 * {@link IXListViewListener#onManualLoadMore()}；结束后调用{@link #stopLoadMore()}或{@link #stopLoadMoreFailed()}。
 * 下拉刷新默认关闭，打开后在顶部下拉超过阈值松手时回调{@link IXListViewListener#onRefresh(boolean)}。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉时头部高度相对手指移动的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private int mHeaderRefreshHeight;
	private boolean mEnablePullRefresh;
	/**
	 * -1 marks that no pointer position is stored; onTouchEvent fills it from the first event it
	 * sees.
	 */
	private float mLastY = -1;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/** 自动加载没能开始或失败后，只等点击底部再加载，避免滚动时反复请求 */
	private boolean mAutoLoadSuspended;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// super is called because the override below only stores the caller's listener; the list
		// thus reports to XListView, which forwards.
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setTextColor(Color.GRAY);
		mHeaderView.addView(mHeaderHintView);
		// Height 0 keeps the header invisible until a pull; setHeaderHeight later edits this same
		// params object.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderRefreshHeight = DensityUtil.dip2px(60);
		// Added as not selectable, so the list treats the header as a disabled row.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is the manual path into startLoadMore, ignored while loading or when
				// loading is disabled, like the automatic one.
				startLoadMore(true);
			}
		});
		// The footer starts hidden; setPullLoadEnable(true) shows it.
		mFooterView.hide();
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener lisn) {
		mListViewListener = lisn;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	// ------------------------------------------------------------ load more

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Toggling resets both load flags, so a later stopLoadMore for a load still in flight does
		// nothing.
		mPullLoading = false;
		mAutoLoadSuspended = false;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	/**
	 * 设置加载更多时底部显示的加载动画
	 */
	public void setLoadMoreLoadingView(View loadingView, FrameLayout.LayoutParams lp) {
		mFooterView.setLoadingView(loadingView, lp);
	}

	public void stopLoadMore() {
		// Only a pending load is stopped; calling this when nothing is loading changes nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 加载失败：底部提示点击重试，不再自动加载
	 */
	public void stopLoadMoreFailed() {
		if (mPullLoading) {
			mPullLoading = false;
			mAutoLoadSuspended = true;
			mFooterView.setState(XListViewFooter.STATE_FAILED);
		}
	}

	private void startLoadMore(boolean manual) {
		// Loads never overlap: while mPullLoading is true a second trigger returns at once, and
		// without a listener nothing starts.
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		boolean started = manual ? mListViewListener.onManualLoadMore() : mListViewListener.onAutoLoadMore();
		// The listener may already have stopped the load; only a still pending load is reset.
		if (!started && mPullLoading) {
			// Example: onAutoLoadMore returns false without stopping, so mPullLoading is still
			// true here; the footer goes back to normal and automatic loads stay off until a click
			// starts one.
			mPullLoading = false;
			mAutoLoadSuspended = true;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else if (started) {
			// A load that started re-arms automatic loading for later scrolls.
			mAutoLoadSuspended = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Header and footer alone do not count as content to load more of.
		boolean hasContent = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// With 1 header, 1 footer and 20 rows, totalItemCount is 22; showing items 12 to 21 gives
		// 12 + 10 >= 22, so a load starts.
		if (hasContent && !mAutoLoadSuspended && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore(false);
		}
	}

	// ------------------------------------------------------------ pull refresh

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling also collapses any header left open.
			setHeaderHeight(0);
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0 so pushing up never gives a negative height; the hint switches to its
		// release text once the height reaches mHeaderRefreshHeight (60dp).
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
		mHeaderHintView.setText(lp.height >= mHeaderRefreshHeight ? "松开刷新" : "下拉刷新");
	}

	private void resetHeaderHeight() {
		// Animates from the current height to 0 over 250 ms, calling setHeaderHeight each frame so
		// the hint text follows.
		ValueAnimator anim = ValueAnimator.ofInt(getHeaderHeight(), 0);
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is -1 before any event and after up or cancel; a MOVE arriving first then starts
		// from delta 0 instead of jumping from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulling only works with the list at its top; once the header is open, upward
				// moves with negative deltaY shrink it too.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					// Damping example: a 90px finger move adds 90 / 1.8 = 50px of header height.
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
					// setSelection(0) keeps the growing header at the top instead of letting the
					// list scroll.
					setSelection(0);
					// Returning true consumes the move, so ListView does not also scroll for it.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (getHeaderHeight() > 0) {
					// On up or cancel, onRefresh(true) fires only if the header reached the
					// threshold; either way the header animates closed.
					if (getHeaderHeight() >= mHeaderRefreshHeight && mListViewListener != null) {
						mListViewListener.onRefresh(true);
					}
					resetHeaderHeight();
				}
				break;
		}
		// Down, up and unconsumed moves still reach ListView, so clicks and normal scrolling keep
		// working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		/**
		 * 下拉刷新
		 * 
		 * @param fromHeaderOrFooter 由下拉头部触发时为true
		 */
		void onRefresh(boolean fromHeaderOrFooter);

		/**
		 * 滚到底部自动加载
		 * 
		 * @return 是否开始了加载
		 */
		boolean onAutoLoadMore();

		/**
		 * 点击底部加载
		 * 
		 * @return 是否开始了加载
		 */
		boolean onManualLoadMore();
	}
}
