/*
 * Loads a paged list into a RecyclerView. A swipe-refresh widget reloads the first page, and the
 * recycler's load-more callback fetches the next page through a separate HttpTask. Both paths
 * build their request from the subclass's getRecyclerViewHttpParams(page, limit) and pass the list
 * they get back to invalidateXListView. That method replaces or appends the adapter data, tracks
 * the current page, and allows further load-more only when a full page came back. Starting either
 * refresh stops the other. setContentRecyclerView and then setAdapter must run before the header,
 * footer and adapter helpers, because those cast the recycler's adapter to RecyclerAdapter.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalor.adapter.ExRvAdapter;
import com.rentalor.http.task.HttpTask;
import com.rentalor.plugin.ExSwipeRefreshHttpWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.utils.QaWdigetUtil;
import com.torbelio.android.qyerguide.utils.UserForbinUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.view.QaRecyclerView;
import com.torbelio.android.qyerguide.view.recyclerview.RecyclerAdapter;

import java.util.List;

public abstract class QaHttpFrameRvActivity<T> extends QaHttpFrameVActivity<T> implements
        ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {
    /**
     * Page size sent with every request and also the threshold for load-more: a page with fewer
     * items than this turns load-more off.
     */
    private int mPageLimit = 10;
    /** 是否需要显示loadMore */
    private boolean mLoadMoreEnable = true;

    /**
     * Created by onCreateRecyclerView; stays null until setContentRecyclerView runs, and every
     * recycler helper below dereferences it.
     */
    private QaRecyclerView mRecyclerView;
    protected ExSwipeRefreshHttpWidget mSwipeRefreshWidget;
    /**
     * The next-page request in flight. It is kept only so abortLoadMoreRefresh can cancel it, and
     * is cleared to null after an abort.
     */
    private HttpTask mLoadMoreHttpTask;

    /**
     * First page number. Swipe refresh and any replace of the data reset the current page to this
     * value.
     */
    private int mPageStartIndex = 1;
    /**
     * Last page whose data is shown. A load-more request asks for this plus one, and the value
     * advances only when a result is appended.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Height of the footer's first child, captured when the footer is set and restored when the
     * footer is shown again.
     */
    private int mLoadMoreFooterViewHeight;
    /**
     * Starts true so the first goneLoadMoreFooterView call really collapses the footer.
     */
    private boolean mLoadMoreFooterViewIsVisible = true;
    private ViewGroup mLoadMoreFooterView;
    /**
     * Set by any of the three cache-executing frame calls and never cleared here. Once set,
     * swipe-refresh responses are saved through onFrameSaveCache.
     */
    private boolean mSwipeRefreshNeedSaveCache;

    /**
     * Must run before any method that uses mRecyclerView. setContentView goes through
     * inflateFrameView, which wraps the recycler in the swipe widget and the tip frame.
     */
    protected void setContentRecyclerView() {
        mRecyclerView = onCreateRecyclerView();
        setContentView(mRecyclerView);
    }

    @Override
    protected boolean executeFrameCache(Object... params) {
        mSwipeRefreshNeedSaveCache = true;
        return super.executeFrameCache(params);
    }

    @Override
    protected boolean executeFrameCacheAndRefresh(Object... params) {
        mSwipeRefreshNeedSaveCache = true;
        return super.executeFrameCacheAndRefresh(params);
    }

    @Override
    protected boolean executeFrameRefreshAndCache(Object... params) {
        mSwipeRefreshNeedSaveCache = true;
        return super.executeFrameRefreshAndCache(params);
    }

    @Override
    protected View inflateFrameView(View v) {
        // The content is wrapped in the swipe-refresh view first, and that view is then framed by
        // the superclass. As a result the tip image and loading view sit above the whole swipe
        // area.
        mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(this, v);
        mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
        return super.inflateFrameView(mSwipeRefreshWidget.getSwipeRefreshView());
    }

    protected RecyclerView.LayoutManager getDefaultLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected QaRecyclerView onCreateRecyclerView() {
        GuideLodingView mLoadMoreProgress = QaViewUtil.getListLoadMoreLoading(this);

        QaRecyclerView qrv = (QaRecyclerView) getLayoutInflater().inflate(R.layout.view_recycler, null);
        qrv.setLayoutManager(getDefaultLayoutManager());
        // DP_1_PX * 50 gives a 50dp square for the load-more spinner.
        qrv.setLoadMoreView(mLoadMoreProgress, new FrameLayout.LayoutParams(DP_1_PX * 50, DP_1_PX * 50));
        qrv.setLoadMoreListener(new QaRecyclerView.OnLoadMoreListener() {

            @Override
            public void onRefresh(boolean isAuto) {
                // When the network is disabled no request is made, so the page index stays
                // unchanged.
                if (!DeviceUtil.isNetworkDisable()) {
                    startLoadMoreRefresh();
                }
            }
        });

        return qrv;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is finishing. A plain pause leaves both
        // refreshes running.
        if (isFinishing()) {
            abortSwipeRefresh();
            abortLoadMoreRefresh();
        }
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void showLoading() {
        // 显示loading圈时，清空数据
        invalidateXListView(null, false);
        super.showLoading();
    }

    /** 设置分页加载每页条数 */
    protected void setPageLimit(int pageLimit) {
        mPageLimit = pageLimit;
    }

    protected int getPageLimit() {
        return mPageLimit;
    }

    /** 设置分页，起始页码是几，默认从1 */
    protected void setPageStartIndex(int pageStartIndex) {
        mPageStartIndex = pageStartIndex;
    }

    protected int getPageStartIndex() {
        return mPageStartIndex;
    }

    protected int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    /** 是否允许显示loadMore，<b>最后一页结束后自动设为false</b> */
    protected void setLoadMoreEnable(boolean enable) {
        // The field is kept so that later first-page loads still honour it. The footer is then
        // toggled from the recycler's own state: hidden while load-more is on, shown once it is
        // off.
        mLoadMoreEnable = enable;
        mRecyclerView.setLoadMoreEnable(enable);
        if (mRecyclerView.isLoadMoreEnable()) {
            goneLoadMoreFooterView();
        } else {
            showLoadMoreFooterView();
        }
    }

    protected boolean isLoadMoreEnable() {
        return mRecyclerView.isLoadMoreEnable();
    }

    protected void setLoadmoreProgressBackgroundIcon(int resid) {
    }

    /** 设置加载更多的footerView，需在setAdapter之后调用 */
    protected void setLoadMoreFooterView(ViewGroup footView) {
        ((RecyclerAdapter) mRecyclerView.getAdapter()).addFooterView(footView);

        mLoadMoreFooterView = footView;
        updateLoadMoreFooterViewHeight();
        goneLoadMoreFooterView();
    }

    private void updateLoadMoreFooterViewHeight() {
        // A footer with no children keeps whatever height was stored before, which starts at 0.
        if (mLoadMoreFooterView.getChildCount() > 0) {
            mLoadMoreFooterViewHeight = mLoadMoreFooterView.getChildAt(0).getLayoutParams().height;
        }
    }

    /** 隐藏loadMoreFooterView */
    protected void goneLoadMoreFooterView() {
        // Hides the footer by setting its first child's height to 0 rather than changing
        // visibility. The flag skips a repeat layout pass and keeps the saved height for
        // showLoadMoreFooterView.
        if (mLoadMoreFooterView != null && mLoadMoreFooterViewIsVisible) {
            View v = mLoadMoreFooterView.getChildAt(0);
            if (v != null) {
                ViewGroup.LayoutParams vglp = v.getLayoutParams();
                if (vglp != null) {
                    vglp.height = 0;
                    v.setLayoutParams(vglp);
                    mLoadMoreFooterViewIsVisible = false;
                }
            }
        }
    }

    /** 显示loadMoreFooterView */
    protected void showLoadMoreFooterView() {
        if (mLoadMoreFooterView != null && !mLoadMoreFooterViewIsVisible) {
            View v = mLoadMoreFooterView.getChildAt(0);
            if (v != null) {
                ViewGroup.LayoutParams vglp = v.getLayoutParams();
                if (vglp != null) {
                    vglp.height = mLoadMoreFooterViewHeight;
                    v.setLayoutParams(vglp);
                    mLoadMoreFooterViewIsVisible = true;
                }
            }
        }
    }

    protected void setSwipeRefreshEnable(boolean enable) {
        mSwipeRefreshWidget.setSwipeRefreshEnable(enable);
    }

    protected void setColorSchemeColor(int color1, int color2, int color3, int color4) {
        mSwipeRefreshWidget.setColorSchemeColor(color1, color2, color3, color4);
    }

    protected void setColorSchemeRes(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        mSwipeRefreshWidget.setColorSchemeRes(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    /** 用RecyclerAdapter包装adapter，以支持header和footer */
    protected void setAdapter(ExRvAdapter adapter) {
        // The wrapper gets its own new layout manager instance. Every header and footer helper
        // below depends on this wrapper being the recycler's adapter.
        RecyclerAdapter ra = new RecyclerAdapter(adapter, getDefaultLayoutManager());
        getRecyclerView().setAdapter(ra);
    }

    protected int getHeaderViewsCount() {
        return ((RecyclerAdapter) mRecyclerView.getAdapter()).getHeadersCount();
    }

    protected int getFooterViewsCount() {
        return ((RecyclerAdapter) mRecyclerView.getAdapter()).getFootersCount();
    }

    protected void addHeaderView(View v) {
        ((RecyclerAdapter) mRecyclerView.getAdapter()).addHeaderView(v);
    }

    protected void addFooterView(View v) {
        ((RecyclerAdapter) mRecyclerView.getAdapter()).addFooterView(v);
    }

    protected void removeHeaderView(View v) {
        ((RecyclerAdapter) mRecyclerView.getAdapter()).removeHeader(v);
    }

    protected void removeFooterView(View v) {
        ((RecyclerAdapter) mRecyclerView.getAdapter()).removeFooter(v);
    }

    protected void executeSwipeRefresh() {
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
        // Without a network the spinner the user pulled is stopped at once and a toast explains
        // why.
        if (DeviceUtil.isNetworkEnable()) {
            startSwipeRefresh();
        } else {
            abortSwipeRefresh();
            showToast(R.string.toast_common_no_network);
        }
    }

    /** 有缓存且网络可用时，用下拉刷新的方式刷新 */
    @Override
    protected boolean onInterceptCacheRefreshStart(boolean hasCache) {
        // Takes over the cached-refresh start only when cached data is on screen, the network is
        // up and swipe refresh is enabled. Returning false leaves the refresh to the caller.
        if (hasCache && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
            startSwipeRefresh();
            return true;
        }
        return false;
    }

    protected boolean startSwipeRefresh() {
        // Any load-more request is cancelled first so that an older next-page response cannot be
        // appended onto the fresh first page.
        abortLoadMoreRefresh();//停止底部刷新
        mCurrentPageIndex = mPageStartIndex;
        HttpFrameParams hfp = getRecyclerViewHttpParams(mCurrentPageIndex, mPageLimit);
        return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(hfp.clazz));
    }

    protected void onSwipeRefreshPre() {
    }

    protected void onSwipeRefreshResult(T result) {
        // A non-empty list shows the content; an empty one hides it and shows the empty-page tip
        // image.
        if (invalidateContent(result)) {
            hideContentDisable();
            showContent();
        } else {
            hideContent();
            showContentDisable();
        }
    }

    @Override
    protected boolean invalidateContent(T result) {
        // By default T itself is treated as the list. Subclasses whose result wraps the list must
        // override getListOnInvalidateContent, or the cast fails.
        List<?> list = getListOnInvalidateContent(result);
        invalidateXListView(list, false);
        return !CollectionUtil.isEmpty(list);
    }

    protected List<?> getListOnInvalidateContent(T result) {
        return (List<?>) result;
    }

    protected void onSwipeRefreshFailed(int failedCode, String msg) {
        // A forbidden-user error gets its own handling; every other failure code only shows a
        // generic network toast.
        if (failedCode == QyerJsonListener.ERROR_USER_FORBID) {
            UserForbinUtil.handleUserForbin();
        } else {
            showToast(R.string.toast_common_network_failed_try);
        }
    }

    private void startLoadMoreRefresh() {
        // Stops the top spinner through the widget, the same call abortSwipeRefresh makes.
        mSwipeRefreshWidget.stopSwipeRefresh();//停止顶部刷新
        // For example, with a start page of 1, after the first page has loaded the current index
        // is 1, so this requests page 2. A failed request leaves the index at 1, so the next
        // attempt asks for page 2 again.
        HttpFrameParams hfp = getRecyclerViewHttpParams(mCurrentPageIndex + 1, mPageLimit);
        // A new task is created for each attempt, and the reference is kept so it can be aborted.
        mLoadMoreHttpTask = new HttpTask(hfp.params);
        mLoadMoreHttpTask.setListener(getLodMoreListener(hfp));
        mLoadMoreHttpTask.execute();
    }

    protected QyerJsonListener<?> getLodMoreListener(HttpFrameParams hfp) {
        return new LoadMoreHttpTaskListener(hfp.clazz);
    }

    protected abstract HttpFrameParams getRecyclerViewHttpParams(int page, int limit);

    protected final class SwipeRefreshHttpTaskListener extends QyerJsonListener<T> {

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
        public boolean onTaskSaveCache(QyerResponse<T> resp) {
            // After a frame cache call, swipe-refresh responses are written to the frame cache;
            // otherwise the default listener behaviour applies.
            return mSwipeRefreshNeedSaveCache ? onFrameSaveCache(resp) : super.onTaskSaveCache(resp);
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            onSwipeRefreshFailed(failedCode, msg);
        }

        @Override
        public void onTaskAbort() {
        }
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
            // The load-more state is ended only after the page has been appended and the load-more
            // flag recomputed.
            mRecyclerView.stopLoadMore();
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            onLoadMoreRefreshFailed(failedCode, msg);
            mRecyclerView.stopLoadMoreFailed();
        }
    }

    protected void onLoadMoreRefreshPre() {
    }

    protected void onLoadMoreRefreshResult(T result) {
        invalidateXListView(getListOnInvalidateContent(result), true);
    }

    protected void onLoadMoreRefreshFailed(int failedCode, String msg) {
    }

    protected void abortLoadMoreRefresh() {
        // Only a task that is still running is aborted and forgotten. A finished task keeps its
        // reference, and the recycler's load-more state is not touched.
        if (mLoadMoreHttpTask != null && mLoadMoreHttpTask.isRunning()) {
            mLoadMoreHttpTask.abort();
            mLoadMoreHttpTask = null;
            mRecyclerView.stopLoadMore();
        }
    }

    /**
     * Append mode keeps load-more on only for a full page. With a limit of 10, a page of 10 items
     * keeps it on, while 7 items or an empty page turn it off, and the page index goes up by one.
     * Replace mode also requires mLoadMoreEnable and resets the index to the start page.
     */
    protected void invalidateXListView(List<?> result, boolean isAddAll) {
        ExRvAdapter adapter = getAdapter();
        if (isAddAll) {
            adapter.addAll(result);
            adapter.notifyDataSetChanged();

            if (CollectionUtil.isEmpty(result)) {
                mRecyclerView.setLoadMoreEnable(false);
            } else {
                mRecyclerView.setLoadMoreEnable(CollectionUtil.size(result) < mPageLimit ? false : true);
            }

            // The index advances even when the appended page is empty.
            mCurrentPageIndex++;
        } else {
            adapter.setData(result);
            adapter.notifyDataSetChanged();

            if (CollectionUtil.isEmpty(result)) {
                mRecyclerView.setLoadMoreEnable(false);
            } else {
                mRecyclerView.setLoadMoreEnable(
                        mLoadMoreEnable && CollectionUtil.size(result) >= mPageLimit ? true : false);
            }

            mCurrentPageIndex = mPageStartIndex;
        }

        // The footer is shown exactly when no more pages can be loaded.
        if (mRecyclerView.isLoadMoreEnable()) {
            goneLoadMoreFooterView();
        } else {
            showLoadMoreFooterView();
        }
    }

    protected ExRvAdapter getAdapter() {
        // Unwraps the RecyclerAdapter to reach the ExRvAdapter given to setAdapter. A plain
        // adapter is cast directly.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof RecyclerAdapter) {
            adapter = (ExRvAdapter) ((RecyclerAdapter) adapter).getWrappedAdapter();
        } else {
            adapter = (ExRvAdapter) adapter;
        }

        return (ExRvAdapter) adapter;
    }

    protected void setCurrentPageIndex(int currentPageIndex){
        mCurrentPageIndex = currentPageIndex;
    }
}
