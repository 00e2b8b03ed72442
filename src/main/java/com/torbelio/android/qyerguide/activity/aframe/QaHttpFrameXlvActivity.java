/*
 * Adds pull-to-refresh and paged load-more to a list activity. inflateFrameView wraps the frame in
 * a swipe widget, and onCreateListView builds an XListView whose manual and automatic load-more
 * callbacks start a separate HttpTask. Both paths get their request from getXListViewHttpParams. A
 * swipe refresh resets to mPageStartIndex, a load-more asks for mCurrentPageIndex + 1, and
 * starting either one cancels the other. Results land in invalidateXListView, which replaces or
 * appends adapter data, keeps load-more enabled only while a page reaches mPageLimit items, moves
 * the page index and toggles an optional footer.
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
import com.rentalor.util.ToastUtil;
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

public abstract class QaHttpFrameXlvActivity<T> extends QaHttpFrameLvActivity<T> implements ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {

	/**
	 * Page size sent with every request, and the threshold for continuing: a page with fewer items
	 * than this disables load-more.
	 */
	private int			mPageLimit					= 10;
	/**
	 * Consulted only when a page replaces the data; with it false, a refreshed page never turns
	 * load-more back on.
	 */
	private boolean		mLoadMoreEnable				= true;
	/**
	 * 请求页面的开始页码值，初始默认为1，如果从其他页码开始，则需要手动调用{@link #setPageStartIndex(int)}进行设置
	 */
	private int			mPageStartIndex				= 1;
	/**
	 * Starts at the default of 1; a later setPageStartIndex takes effect only when a swipe refresh
	 * or a replacement resets the index.
	 */
	private int			mCurrentPageIndex			= mPageStartIndex;

	private XListView	mXlv;

	protected ExSwipeRefreshHttpWidget	mSwipeRefreshWidget;
	/**
	 * Kept so abortLoadMoreRefresh can cancel it; cleared only when it is aborted while still
	 * running.
	 */
	private HttpTask	mLoadMoreHttpTask;
	/**
	 * Set by the three executeFrame* overrides and never cleared, so afterwards each swipe
	 * response is saved through onFrameSaveCache.
	 */
	private boolean		mSwipeRefreshNeedSaveCache;

	/**
	 * LoadMoreFooterView初始的可见性
	 */
	private boolean		mLoadMoreFooterViewIsVisible	= true;
	private ViewGroup	mLoadMoreFooterView;
	/**
	 * Height of the footer's first child, recorded when the footer is set; showLoadMoreFooterView
	 * restores it after goneLoadMoreFooterView has collapsed it to 0.
	 */
	private int			mLoadMoreFooterViewHeight;

	@Override
	protected boolean executeFrameCache(Object... args) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameCache(args);
	}

	@Override
	protected boolean executeFrameCacheAndRefresh(Object... args) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameCacheAndRefresh(args);
	}

	/**
	 * 强制指定使用的HttpTask需要保存缓存
	 */
	@Override
	protected boolean executeFrameRefreshAndCache(Object... args) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameRefreshAndCache(args);
	}

	@Override
	protected View inflateFrameView(View parentView) {
		mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(this, parentView);
		mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
		return super.inflateFrameView(mSwipeRefreshWidget.getSwipeRefreshView());
	}

	@Override
	protected ListView onCreateListView() {
		mXlv = ViewUtil.getCleanXListView(this, R.id.xlv);
		GuideLodingView mLoadMoreProgress = QaViewUtil.getListLoadMoreLoading(this);
		mXlv.setLoadMoreLoadingView(mLoadMoreProgress, new FrameLayout.LayoutParams(DP_1_PX * 50, DP_1_PX * 50));
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(boolean fromHeaderOrFooter) {
			}

			@Override
			public boolean onManualLoadMore() {
				boolean isNetworkEnable = DeviceUtil.isNetworkEnable();
				if (isNetworkEnable) {
					startLoadMoreRefresh();
				} else {
					showToast(R.string.toast_common_no_network);
				}
				// Reports whether a load-more actually started.
				return isNetworkEnable;
			}

			@Override
			public boolean onAutoLoadMore() {
				if (DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
					return false;
				} else {
					startLoadMoreRefresh();
					return true;
				}
			}
		});
		return mXlv;
	}

	@Override
	public void onPause() {
		super.onPause();
		// On finish, both the swipe request and any running load-more are cancelled.
		if (isFinishing()) {
			abortSwipeRefresh();
			abortLoadMoreRefresh();
		}
	}

	/**
	 * 获取XListView
	 */
	@Override
	protected XListView getListView() {
		return mXlv;
	}

	@Override
	protected void showLoading() {
		// Clears the list through the replace path of invalidateXListView before the loading state
		// shows; showLoadView shows loading without clearing.
		invalidateXListView(null, false);
		super.showLoading();
	}

	protected void showLoadView() {
		super.showLoading();
	}

	protected void setPageLimit(int pageLimit) {
		mPageLimit = pageLimit;
	}

	protected int getPageLimit() {
		return mPageLimit;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// LoadMore相关方法

	protected void setPageStartIndex(int pageStartIndex) {
		mPageStartIndex = pageStartIndex;
	}

	protected int getPageStartIndex() {
		return mPageStartIndex;
	}

	protected int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	protected void setLoadMoreEnable(boolean enableContinue) {
		mLoadMoreEnable = enableContinue;
		// The value is read back from the list, and the footer is shown only when load-more is
		// off, as in invalidateXListView.
		mXlv.setPullLoadEnable(enableContinue);
		if (mXlv.isPullLoadEnable()) {
			goneLoadMoreFooterView();
		} else {
			showLoadMoreFooterView();
		}
	}

	protected boolean isLoadMoreEnable() {
		return mXlv.isPullLoadEnable();
	}

	protected void setLoadmoreProgressBackgroundIcon(int resId) {
	}

	protected void setLoadMoreFooterView(ViewGroup viewGroup) {
		mXlv.addFooterView(viewGroup);
		mLoadMoreFooterView = viewGroup;
		updateLoadMoreFooterViewHeight();
		goneLoadMoreFooterView();
	}

	private void updateLoadMoreFooterViewHeight() {
		// Only the first child's height is recorded; with no children the earlier value, 0 at
		// first, stays.
		if (mLoadMoreFooterView.getChildCount() > 0) {
			mLoadMoreFooterViewHeight = mLoadMoreFooterView.getChildAt(0).getLayoutParams().height;
		}
	}

	protected void goneLoadMoreFooterView() {
		// The visibility flag stops repeated layout updates; the footer is collapsed to zero
		// height rather than removed from the list.
		if (mLoadMoreFooterView != null && mLoadMoreFooterViewIsVisible) {
			View view = mLoadMoreFooterView.getChildAt(0);
			if (view != null) {
				ViewGroup.LayoutParams vglp = view.getLayoutParams();
				if (vglp != null) {
					vglp.height = 0;
					view.setLayoutParams(vglp);
					mLoadMoreFooterViewIsVisible = false;
				}
			}
		}
	}

	protected void showLoadMoreFooterView() {
		if (mLoadMoreFooterView != null && !mLoadMoreFooterViewIsVisible) {
			View view = mLoadMoreFooterView.getChildAt(0);
			if (view != null) {
				ViewGroup.LayoutParams vglp = view.getLayoutParams();
				if (vglp != null) {
					vglp.height = mLoadMoreFooterViewHeight;
					view.setLayoutParams(vglp);
					mLoadMoreFooterViewIsVisible = true;
				}
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// SwipeRefresh相关方法

	/**
	 * 下拉刷新是否继续
	 * 
	 * @param enableContinue false为使下拉刷新无效
	 */
	protected void setSwipeRefreshEnable(boolean enableContinue) {
		mSwipeRefreshWidget.setSwipeRefreshEnable(enableContinue);
	}

	/**
	 * 设置下拉动画颜色
	 */
	protected void setColorSchemeColor(int colorScheme1, int colorScheme2, int colorScheme3, int colorScheme4) {
		mSwipeRefreshWidget.setColorSchemeColor(colorScheme1, colorScheme2, colorScheme3, colorScheme4);
	}

	/**
	 * 设置下拉动画颜色
	 */
	protected void setColorSchemeRes(int colorSchemeRes1, int colorSchemeRes2, int colorSchemeRes3, int colorSchemeRes4) {
		mSwipeRefreshWidget.setColorSchemeRes(colorSchemeRes1, colorSchemeRes2, colorSchemeRes3, colorSchemeRes4);
	}

	protected void executeSwipeRefresh() {
		// The start result is discarded here, unlike in startSwipeRefresh.
		startSwipeRefresh();
	}

	protected boolean isSwipeRefreshing() {
		return mSwipeRefreshWidget.isSwipeRefreshing();
	}

	protected void abortSwipeRefresh() {
		mSwipeRefreshWidget.stopSwipeRefresh();
	}

	@Override
	public void onSwipeRefresh() {
		if (DeviceUtil.isNetworkEnable()) {
			startSwipeRefresh();
		} else {
			abortSwipeRefresh();
			showToast(R.string.toast_common_no_network);
		}
	}

	/**
	 * 缓存刷新开始前调用
	 * 
	 * @return 是否中断缓存请求。返回true则不走缓存请求，直接使用swiperefresh刷新
	 */
	@Override
	protected boolean onInterceptCacheRefreshStart(boolean isUseCache) {
		// Same rule as above: only with a cache wanted, network up and swipe enabled does a swipe
		// refresh replace the cached load.
		if (isUseCache && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
			startSwipeRefresh();
			return true;
		}
		return false;
	}

	/**
	 * 开始下拉刷新
	 * 
	 * @return true则代表下拉成功执行
	 */
	protected boolean startSwipeRefresh() {
		// Any running next-page request is cancelled first, so it cannot run alongside the request
		// for the first page.
		abortLoadMoreRefresh();
		// The index is reset before the params are built, so the request asks for the start page,
		// e.g. page 1 with limit 10.
		mCurrentPageIndex = mPageStartIndex;
        HttpFrameParams hfp = getXListViewHttpParams(mCurrentPageIndex, mPageLimit);
        return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(hfp.clazz));
	}

	/**
	 * 下拉刷新Pre，父类默认不处理
	 */
	protected void onSwipeRefreshPre() {
	}

	/**
	 * 下拉刷新成功并返回结果
	 * <p>
	 * 如果重写本方法，则需要手动调用invalidateXListView方法
	 */
	protected void onSwipeRefreshResult(T result) {
		// invalidateContent returns whether the new list has items, which picks between content
		// and the empty state.
		if (invalidateContent(result)) {
			hideContentDisable();
			showContent();
		} else {
			hideContent();
			showContentDisable();
		}
	}

	/**
	 * 刷新数据和视图内容
	 * 
	 * @return 列表是否不为空
	 */
	@Override
	protected boolean invalidateContent(T result) {
		// The list taken from the response replaces the adapter data, and the load-more state and
		// page index reset.
		List<?> list = getListOnInvalidateContent(result);
		invalidateXListView(list, false);
		return !CollectionUtil.isEmpty(list);
	}

	/**
	 * 下拉刷新失败，用户被禁时交给UserForbinUtil处理，否则提示网络失败
	 */
	protected void onSwipeRefreshFailed(int failedCode, String error) {
		// A forbidden-user error is passed to UserForbinUtil instead of the network-failure toast.
		if (failedCode == QyerJsonListener.ERROR_USER_FORBID) {
			UserForbinUtil.handleUserForbin();
		} else {
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// LoadMore相关方法

	private void startLoadMoreRefresh() {
		// Stops the swipe refresh through the widget before the next page is requested.
		mSwipeRefreshWidget.stopSwipeRefresh();
        // Asks for the page after the current one, e.g. page 2 when the index is 1; the index
        // itself advances only when the result is appended.
        HttpFrameParams hfp = getXListViewHttpParams(mCurrentPageIndex + 1, mPageLimit);
		mLoadMoreHttpTask = new HttpTask(hfp.params);
		mLoadMoreHttpTask.setListener(getLodMoreListener(hfp));
		mLoadMoreHttpTask.execute();
	}

	protected QyerJsonListener<?> getLodMoreListener(HttpFrameParams hfp) {
	    // Subclasses can return their own listener; the default one routes into the
	    // onLoadMoreRefresh* hooks.
	    return new LoadMoreHttpTaskListener(hfp.clazz);
	}

	/**
	 * LoadMore Pre，父类默认不处理
	 */
	protected void onLoadMoreRefreshPre() {
	}

	/**
	 * LoadMore 成功，父类默认利用invalidateXListView刷新
	 */
	protected void onLoadMoreRefreshResult(T result) {
		invalidateXListView(getListOnInvalidateContent(result), true);
	}

	/**
	 * LoadMore 失败
	 */
	protected void onLoadMoreRefreshFailed(int failedCode, String error) {
	}

	/**
	 * 终止LoadMore请求
	 */
	protected void abortLoadMoreRefresh() {
		// Only a task that is still running is aborted, reset and given stopLoadMore; a finished
		// task stays referenced.
		if (mLoadMoreHttpTask != null && mLoadMoreHttpTask.isRunning()) {
			mLoadMoreHttpTask.abort();
			mLoadMoreHttpTask = null;
			mXlv.stopLoadMore();
		}
	}

	/**
	 * SwipeRefresh或LoadMore成功之后调用本方法刷新xlv
	 * 
	 * @param isLoadMore true表示是LoadMore操作
	 */
	@SuppressWarnings("unchecked")
	protected void invalidateXListView(List<?> list, boolean isLoadMore) {
		BaseAdapter adapter = getExAdapter();
		if (isLoadMore) {
			// Counts the items across all sections before appending, so the amount this page added
			// can be measured afterwards.
			int countBefore = adapter instanceof ExPinnedHeaderAdapter ? ((ExPinnedHeaderAdapter) adapter).getCountForAllSection() : 0;
			if (adapter instanceof ExPinnedHeaderAdapter) {
				((ExPinnedHeaderAdapter) adapter).addAll(list);
			} else if (adapter instanceof ExAdapter) {
				((ExAdapter) adapter).addAll(list);
			}
			adapter.notifyDataSetChanged();
			// 是否可以继续加载更多
			if (CollectionUtil.isEmpty(list)) {
				mXlv.setPullLoadEnable(false);
			} else {
				if (adapter instanceof ExPinnedHeaderAdapter) {
					// Compares the items this page added across all sections with the limit, so a
					// short page ends load-more.
					mXlv.setPullLoadEnable(((ExPinnedHeaderAdapter) adapter).getCountForAllSection() - countBefore >= mPageLimit);
				} else if (adapter instanceof ExAdapter) {
					// Plain adapters compare the page size directly, e.g. 7 items with limit 10
					// ends load-more.
					mXlv.setPullLoadEnable(CollectionUtil.size(list) >= mPageLimit);
				}
			}
			// Advances even when the page was empty, e.g. from 1 to 2 after page 2 is appended.
			mCurrentPageIndex++;
		} else {
			if (adapter instanceof ExPinnedHeaderAdapter) {
				((ExPinnedHeaderAdapter) adapter).setData(list);
			} else if (adapter instanceof ExAdapter) {
				((ExAdapter) adapter).setData(list);
			}
			adapter.notifyDataSetChanged();
			// 是否可以继续加载更多
			if (CollectionUtil.isEmpty(list)) {
				mXlv.setPullLoadEnable(false);
			} else {
				if (adapter instanceof ExPinnedHeaderAdapter) {
					// On replacement mLoadMoreEnable also gates the result, e.g. 10 items with
					// limit 10 keeps load-more on only if it is true.
					mXlv.setPullLoadEnable(mLoadMoreEnable && ((ExPinnedHeaderAdapter) adapter).getCountForAllSection() >= mPageLimit);
				} else if (adapter instanceof ExAdapter) {
					mXlv.setPullLoadEnable(mLoadMoreEnable && CollectionUtil.size(list) >= mPageLimit);
				}
			}
			// A replacement always means the start page is shown again.
			mCurrentPageIndex = mPageStartIndex;
		}
		// The footer appears only when no more pages can load.
		if (mXlv.isPullLoadEnable()) {
			goneLoadMoreFooterView();
		} else {
			showLoadMoreFooterView();
		}
	}

	/**
	 * 设置当前页标
	 */
	protected void setCurrentPageIndex(int index) {
		mCurrentPageIndex = index;
	}

	/**
	 * SwipeRefresh和LoadMore都使用同一接口请求数据
	 * 
	 * @param pageIndex 页标
	 * @param pageLimit 每页个数
	 */
	protected abstract HttpFrameParams getXListViewHttpParams(int pageIndex, int pageLimit);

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
			// Results stop the loading footer normally; failures use stopLoadMoreFailed instead.
			mXlv.stopLoadMore();
		}

		@Override
		public void onTaskFailed(int failedCode, String error) {
			onLoadMoreRefreshFailed(failedCode, error);
			mXlv.stopLoadMoreFailed();
		}
	}

	public final class SwipeRefreshHttpTaskListener extends QyerJsonListener<T> {

        public SwipeRefreshHttpTaskListener(Class<?> clazz) {
            super(clazz);
        }

		@Override
		public void onTaskPre() {
			onSwipeRefreshPre();
		}

		@Override
		public void onTaskResult(T result) {
			// The hook alone handles the result; by default it updates the list through
			// invalidateContent.
			onSwipeRefreshResult(result);
		}

		/**
		 * 如果指定了mSwipeRefreshNeedSaveCache则使用onFrameSaveCache保存缓存
		 */
		@Override
		public boolean onTaskSaveCache(QyerResponse<T> resp) {
			return mSwipeRefreshNeedSaveCache ? onFrameSaveCache(resp) : super.onTaskSaveCache(resp);
		}

		@Override
		public void onTaskFailed(int failedCode, String error) {
			onSwipeRefreshFailed(failedCode, error);
		}

		@Override
		public void onTaskAbort() {
		}
	}
}
