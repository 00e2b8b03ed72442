/*
 * Adds pull-down refresh and paged load-more to a list fragment built on QaHttpFrameLvFragment. A
 * swipe-refresh widget wraps the frame view, and a pull-down requests the first page
 * (mPageStartIndex) through getXListViewHttpParams. The XListView's auto or manual load-more
 * requests page mCurrentPageIndex + 1 with its own HttpTask. Both result paths end in
 * invalidateXListView, which replaces or appends adapter data, keeps load-more on only while pages
 * come back full (compared with mPageLimit), and resets or advances the page counter. An optional
 * footer view is expanded only while load-more is off.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.http.task.HttpTask;
import com.rentalor.plugin.ExSwipeRefreshHttpWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.Listview.XListView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.utils.QaWdigetUtil;
import com.torbelio.android.qyerguide.utils.UserForbinUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;

import java.util.List;

/**
 * XListView也支持缓存操作，调用了executeFrameCache等方法将会自动设置mSwipeRefreshNeedSaveCache=true,
 * 以此确保下拉刷新结束后将会自动保存缓存。
 */
public abstract class QaHttpFrameXlvFragment<T> extends QaHttpFrameLvFragment<T> implements
		ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {

	private ExSwipeRefreshHttpWidget	mSwipeRefreshWidget;
	private XListView					mXlv;
	private HttpTask					mLoadMoreHttpTask;

	/**
	 * Page size passed to getXListViewHttpParams, and the threshold below which a returned page
	 * turns load-more off.
	 */
	private int							mPageLimit							= 10;
	/**
	 * The caller's load-more setting; invalidateXListView consults it only when the list is
	 * replaced, not when a page is appended.
	 */
	private boolean						mLoadMoreEnable						= true;
	/**
	 * First page number; a swipe refresh and every replace of the list reset mCurrentPageIndex to
	 * it.
	 */
	private int							mPageStartIndex						= 1;
	/**
	 * Last page shown; load-more asks for the page after it, and only an appended load-more result
	 * advances it.
	 */
	private int							mCurrentPageIndex					= 1;
	private ViewGroup					mLoadMoreFooterView;
	/**
	 * Height of the footer's first child, captured in setLoadMoreFooterView and restored by
	 * showLoadMoreFooterView.
	 */
	private int							mLoadMoreFooterViewHeight;
	/**
	 * Starts true, so the first goneLoadMoreFooterView call really collapses a freshly added
	 * footer; it makes repeated show or hide calls no-ops.
	 */
	private boolean						mLoadMoreFooterViewIsVisible		= true;
	/**
	 * Set by the executeFrame* overrides; it routes swipe-refresh results into onFrameSaveCache.
	 * Nothing in this class clears it.
	 */
	private boolean						mSwipeRefreshNeedSaveCache;

	/**
	 * Each of the three executeFrame* overrides raises mSwipeRefreshNeedSaveCache before
	 * delegating, so later pull-down results are cached as well.
	 */
	@Override
	protected boolean executeFrameCache(Object... pairArgs) {
		mSwipeRefreshNeedSaveCache = true;// 下拉刷新时需要缓存
		return super.executeFrameCache(pairArgs);
	}

	@Override
	protected boolean executeFrameCacheAndRefresh(Object... pairArgs) {
		mSwipeRefreshNeedSaveCache = true;// 下拉刷新时需要缓存
		return super.executeFrameCacheAndRefresh(pairArgs);
	}

	@Override
	protected boolean executeFrameRefreshAndCache(Object... pairArgs) {// 下拉刷新时需要缓存
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameRefreshAndCache(pairArgs);
	}

	@Override
	protected View inflateFrameView(View frameView) {
		// The frame view is wrapped by the swipe widget, and the superclass inflates the widget's
		// view, so the list ends up inside the refresh layout.
		mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(getActivity(), frameView);
		mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
		return super.inflateFrameView(mSwipeRefreshWidget.getSwipeRefreshView());
	}

	@Override
	protected ListView onCreateListView() {
		mXlv = ViewUtil.getCleanXListView(getActivity(), R.id.xlv);

		// 加载更多设置
		GuideLodingView loadMoreProgress = QaViewUtil.getListLoadMoreLoading(getActivity());
		// The load-more spinner is 50 dp square, DP_1_PX being the pixel size of one dp.
		mXlv.setLoadMoreLoadingView(loadMoreProgress, new FrameLayout.LayoutParams(50 * DP_1_PX,
				50 * DP_1_PX));
		// onRefresh is empty because pull-down refresh is handled by the swipe widget, not by the
		// XListView.
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(boolean autoRefresh) {
			}

			@Override
			public boolean onAutoLoadMore() {
				// Automatic load-more is skipped silently when offline; the return value reports
				// whether a request was started.
				boolean canLoadMore = !DeviceUtil.isNetworkDisable();
				if (canLoadMore) {
					startLoadMoreRefresh();
				}
				return canLoadMore;
			}

			@Override
			public boolean onManualLoadMore() {
				// Manual load-more tells the user about the missing network instead of failing
				// silently.
				boolean canLoadMore = DeviceUtil.isNetworkEnable();
				if (canLoadMore) {
					startLoadMoreRefresh();
				} else {
					showToast(R.string.toast_common_no_network);
				}
				return canLoadMore;
			}
		});

		return mXlv;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Requests are aborted only when the activity is finishing, so a merely paused screen
		// keeps its refresh and load-more running.
		if (isActivityFinishing()) {
			abortSwipeRefresh();
			abortLoadMoreRefresh();
		}
	}

	@Override
	protected XListView getListView() {
		return mXlv;
	}

	@Override
	protected void showLoading() {
		// Clearing the list with null data also turns load-more off and expands the footer before
		// the loading view appears.
		invalidateXListView(null, false);
		super.showLoading();
	}

	// <-----------------------------------------------------------------------------------数据加载
	protected void setPageLimit(int pageLimit) {
		this.mPageLimit = pageLimit;
	}

	protected int getPageLimit() {
		return mPageLimit;
	}

	protected void setPageStartIndex(int pageStartIndex) {
		this.mPageStartIndex = pageStartIndex;
	}

	protected int getPageStartIndex() {
		return mPageStartIndex;
	}

	protected int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	protected void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		mXlv.setPullLoadEnable(enable);// pull

		// 设置后立即执行一次隐藏或者显示footview
		if (mXlv.isPullLoadEnable()) {
			goneLoadMoreFooterView();
		} else {
			showLoadMoreFooterView();
		}
	}

	protected boolean isLoadMoreEnable() {
		return mXlv.isPullLoadEnable();
	}

	protected void setLoadmoreProgressBackgroundIcon(int loadingIcon) {
	}

	/** 添加底部footview，只在加载更多不可用时显示 */
	protected void setLoadMoreFooterView(ViewGroup footView) {
		// Must run after onCreateListView since it uses mXlv; the height is captured before the
		// footer is collapsed so it can be restored later.
		mXlv.addFooterView(footView);
		mLoadMoreFooterView = footView;
		updateLoadMoreFooterViewHeight();

		goneLoadMoreFooterView();
	}

	private void updateLoadMoreFooterViewHeight() {
		// Only the first child's layout height counts; with no children the stored height keeps
		// its previous value.
		if (mLoadMoreFooterView.getChildCount() > 0) {
			mLoadMoreFooterViewHeight = mLoadMoreFooterView.getChildAt(0).getLayoutParams().height;
		}
	}

	protected void goneLoadMoreFooterView() {
		if (mLoadMoreFooterView == null || !mLoadMoreFooterViewIsVisible) {
			return;
		}
		View childView = mLoadMoreFooterView.getChildAt(0);
		if (childView == null) {
			return;
		}
		ViewGroup.LayoutParams params = childView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Collapsing by zero height keeps the footer attached to the list, so
		// showLoadMoreFooterView can restore it by height alone.
		params.height = 0;
		childView.setLayoutParams(params);
		mLoadMoreFooterViewIsVisible = false;
	}

	protected void showLoadMoreFooterView() {
		if (mLoadMoreFooterView == null || mLoadMoreFooterViewIsVisible) {
			return;
		}
		View childView = mLoadMoreFooterView.getChildAt(0);
		if (childView == null) {
			return;
		}
		ViewGroup.LayoutParams params = childView.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = mLoadMoreFooterViewHeight;
		childView.setLayoutParams(params);
		mLoadMoreFooterViewIsVisible = true;
	}

	protected void setSwipeRefreshEnable(boolean enable) {
		mSwipeRefreshWidget.setSwipeRefreshEnable(enable);
	}

	protected void setColorSchemeColor(int color1, int color2, int color3, int color4) {
		mSwipeRefreshWidget.setColorSchemeColor(color1, color2, color3, color4);
	}

	protected void setColorSchemeRes(int color1Res, int color2Res, int color3Res, int color4Res) {
		mSwipeRefreshWidget.setColorSchemeRes(color1Res, color2Res, color3Res, color4Res);
	}

	// <-----------------------------------------------------------------------------------SwipRefresh

	/** 开始下拉刷新并执行第一页的请求 */
	protected void executeSwipeRefresh() {
		startSwipeRefresh();
	}

	protected boolean isSwipeRefreshing() {
		return mSwipeRefreshWidget.isSwipeRefreshing();
	}

	/** 中断下拉刷新状态 */
	protected void abortSwipeRefresh() {
		mSwipeRefreshWidget.stopSwipeRefresh();
	}

	/** SwipRefresh刷新监听响应 */
	@Override
	public void onSwipeRefresh() {
		// Offline, the pull-down spinner is stopped at once and a toast explains why.
		if (DeviceUtil.isNetworkEnable()) {
			startSwipeRefresh();
		} else {
			abortSwipeRefresh();
			showToast(R.string.toast_common_no_network);
		}
	}

	/** 如果开启了SwipeRefresh则此处将要开始刷新，否则走正常流程 */
	@Override
	protected boolean onInterceptCacheRefreshStart(boolean showCache) {
		boolean refresh = false;
		// With cached content shown, network on and swipe enabled, the network refresh runs
		// through the swipe widget so its spinner is visible; true reports that the refresh was
		// started here.
		if (showCache && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
			startSwipeRefresh();
			refresh = true;
		}
		return refresh;
	}

	private boolean startSwipeRefresh() {
		// Aborting load-more first keeps its late result from appending to the list that this
		// refresh is about to replace.
		abortLoadMoreRefresh();// SwipeRefresh与LoadMore两个刷新过程都会改变此变量
		mCurrentPageIndex = mPageStartIndex;
		HttpFrameParams hfp = getXListViewHttpParams(mCurrentPageIndex, mPageLimit);
		return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(
				hfp.clazz));
	}

	/** 下拉刷新请求开始前回调 */
	protected void onSwipeRefreshPre() {
	}

	private final class SwipeRefreshHttpTaskListener extends QyerJsonListener<T> {

		public SwipeRefreshHttpTaskListener(Class<?> clazz) {
			super(clazz);
		}

		@Override
		public void onTaskPre() {
			onSwipeRefreshPre();
		}

		@Override
		public void onTaskResult(T result) {
			onSwipeRefreshResult(result);
		}

		@Override
		public boolean onTaskSaveCache(QyerResponse<T> qyerResp) {
			// After an executeFrame* call results go through onFrameSaveCache; otherwise the
			// listener's default cache handling applies.
			return mSwipeRefreshNeedSaveCache ? onFrameSaveCache(qyerResp) : super
					.onTaskSaveCache(qyerResp);
		}

		@Override
		public void onTaskFailed(int failedCode, String errorMsg) {
			onSwipeRefreshFailed(failedCode, errorMsg);
		}

		@Override
		public void onTaskAbort() {
		}
	}

	protected void onSwipeRefreshResult(T result) {
		// An empty or null result list hides the content and shows the disabled-content view
		// instead.
		if (invalidateContent(result)) {
			hideContentDisable();
			showContent();
		} else {
			hideContent();
			showContentDisable();
		}
	}

	/** 用结果刷新列表，数据不为空时返回true */
	@Override
	protected boolean invalidateContent(T result) {
		List<?> list = getListOnInvalidateContent(result);
		invalidateXListView(list, false);
		// Returns true only for a non-empty list; null and empty both mean no content.
		return !CollectionUtil.isEmpty(list);
	}

	/** 下拉刷新失败：用户被封禁时交给UserForbinUtil处理，否则提示网络错误 */
	protected void onSwipeRefreshFailed(int failedCode, String errorMsg) {
		// A user-forbidden error is handed to UserForbinUtil; every other failure shows a generic
		// network toast.
		if (failedCode == QyerJsonListener.ERROR_USER_FORBID) {
			UserForbinUtil.handleUserForbin();
		} else {
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	// <-----------------------------------------------------------------------------------XListView刷新

	/** 加载下一页 */
	private void startLoadMoreRefresh() {
		mSwipeRefreshWidget.stopSwipeRefresh();
		// Requests the page after the current one; right after a refresh from start index 1 that
		// is page 2.
		HttpFrameParams hfp = getXListViewHttpParams(mCurrentPageIndex + 1, mPageLimit);
		mLoadMoreHttpTask = new HttpTask(hfp.params);
		mLoadMoreHttpTask.setListener(getLodMoreListener(hfp));
		mLoadMoreHttpTask.execute();
	}

	protected QyerJsonListener<?> getLodMoreListener(HttpFrameParams hfp) {
		return new LoadMoreHttpTaskListener(hfp.clazz);
	}

	private final class LoadMoreHttpTaskListener extends QyerJsonListener<T> {

		public LoadMoreHttpTaskListener(Class<?> clazz) {
			super(clazz);
		}

		@Override
		public void onTaskPre() {
			onLoadMoreRefreshPre();
		}

		@Override
		public void onTaskResult(T result) {
			onLoadMoreRefreshResult(result);
			// The list's load-more state is stopped only after the adapter is updated, so the new
			// data and pull-load setting are in place.
			mXlv.stopLoadMore();
		}

		@Override
		public void onTaskFailed(int failedCode, String errorMsg) {
			onLoadMoreRefreshFailed(failedCode, errorMsg);
			mXlv.stopLoadMoreFailed();
		}
	}

	protected void onLoadMoreRefreshPre() {
	}

	protected void onLoadMoreRefreshResult(T result) {
		invalidateXListView(getListOnInvalidateContent(result), true);
	}

	protected void onLoadMoreRefreshFailed(int failedCode, String errorMsg) {
	}

	private void abortLoadMoreRefresh() {
		// Only a running task is aborted and released; a finished or absent one is left alone.
		if (mLoadMoreHttpTask != null && mLoadMoreHttpTask.isRunning()) {
			mLoadMoreHttpTask.abort();
			mLoadMoreHttpTask = null;
			mXlv.stopLoadMore();
		}
	}

	// <-----------------------------------------------------------------------------------ListView显示

	@SuppressWarnings("unchecked")
	protected void invalidateXListView(List<?> list, boolean addAll) {
		BaseAdapter adapter = getExAdapter();

		if (addAll) {
			// Counts items across all sections before appending, so the size of this page can be
			// measured afterwards.
			int countBefore = adapter instanceof ExPinnedHeaderAdapter ? ((ExPinnedHeaderAdapter<Object, Object>) adapter).getCountForAllSection() : 0;
			if (adapter instanceof ExPinnedHeaderAdapter) {
				((ExPinnedHeaderAdapter<Object, Object>) adapter).addAll(list);
			} else if (adapter instanceof ExAdapter<?>) {
				((ExAdapter<Object>) adapter).addAll(list);
			}
			adapter.notifyDataSetChanged();

			if (CollectionUtil.isEmpty(list)) {
				mXlv.setPullLoadEnable(false);
			} else if (adapter instanceof ExPinnedHeaderAdapter) {
				// For pinned-header adapters the items this page added across all sections are
				// compared with the page limit, so a short page ends load-more.
				mXlv.setPullLoadEnable(((ExPinnedHeaderAdapter<Object, Object>) adapter)
						.getCountForAllSection() - countBefore >= mPageLimit);
			} else if (adapter instanceof ExAdapter<?>) {
				// Plain adapters measure the returned page itself against the limit.
				mXlv.setPullLoadEnable(CollectionUtil.size(list) >= mPageLimit);
			}

			// The page counter advances on every appended result, empty pages included.
			mCurrentPageIndex += 1;// 翻页
		} else {
			// 先通知新数据
			if (adapter instanceof ExPinnedHeaderAdapter) {
				((ExPinnedHeaderAdapter<Object, Object>) adapter).setData(list);
			} else if (adapter instanceof ExAdapter<?>) {
				((ExAdapter<Object>) adapter).setData(list);
			}
			adapter.notifyDataSetChanged();

			if (CollectionUtil.isEmpty(list)) {
				mXlv.setPullLoadEnable(false);
			} else if (adapter instanceof ExPinnedHeaderAdapter) {
				// On replace, load-more also needs mLoadMoreEnable, so a caller-disabled list
				// stays off even with a full first page.
				mXlv.setPullLoadEnable(mLoadMoreEnable
						&& ((ExPinnedHeaderAdapter<Object, Object>) adapter).getCountForAllSection() >= mPageLimit);
			} else if (adapter instanceof ExAdapter<?>) {
				mXlv.setPullLoadEnable(mLoadMoreEnable && CollectionUtil.size(list) >= mPageLimit);
			}

			// Replacing the data always puts paging back at the first page.
			mCurrentPageIndex = mPageStartIndex;// 翻页
		}

		// The footer is toggled from the final pull-load state decided above.
		if (mXlv.isPullLoadEnable()) {
			goneLoadMoreFooterView();
		} else {
			showLoadMoreFooterView();
		}
	}

	protected void setCurrentPageIndex(int currentPageIndex) {
		this.mCurrentPageIndex = currentPageIndex;
	}

	/**
	 * Subclasses build the request params and result class for a page; startSwipeRefresh passes
	 * mPageStartIndex and load-more passes mCurrentPageIndex + 1, both with mPageLimit.
	 */
	protected abstract HttpFrameParams getXListViewHttpParams(int nextPageIndex, int pageSize);

}
