/*
 * Shows paged search results for a keyword. Page 1 is fetched as a SearchBean whose guide info
 * fills a header widget and whose item list fills the adapter. Later pages are fetched as
 * PageSearchBean and appended by PageGuideLoadJsonListener. setKeyWords stores the keyword, and
 * the first load starts in onActivityCreated; after that, a keyword change triggers a refresh. The
 * header is shown or hidden together with the list frame's content, empty and failure states.
 */
package com.torbelio.android.qyerguide.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvFragment;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.search.SearchGuideAdapter;
import com.torbelio.android.qyerguide.bean.search.PageSearchBean;
import com.torbelio.android.qyerguide.bean.search.PageSearchItem;
import com.torbelio.android.qyerguide.bean.search.SearchBean;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.SearchHttpUtil;

import java.util.List;

public class SearchGuideFragment extends QaHttpFrameXlvFragment<SearchBean> implements UmengEvent {
    private SearchGuideAdapter mAdapter;
    private SearchGuideHeaderWidget mHeaderWidget;

    private String mSearchWords;

    /**
     * Becomes true once the first load has started. Before that, setKeyWords only stores the word.
     */
    private boolean isResume;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        isResume = true;
        executeFrameRefresh();
    }

    public void abortHttpTaskIfRunning() {
        abortFrameHttpTaskIfRunning();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContentView() {
        // Twelve items per page; a page returning fewer than that also ends load-more.
        setPageLimit(12);
        mHeaderWidget = new SearchGuideHeaderWidget(getActivity());
        getListView().addHeaderView(mHeaderWidget.getContentView());

        mAdapter = new SearchGuideAdapter();
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    PageSearchItem item = mAdapter.getItem(position);
                    if (item != null) {
                        // "?source=app" is appended literally to the item's URL before the browser
                        // opens it.
                        WebBrowserActivity.startActivityFixTitle(getActivity(), item.getUrl() + "?source=app");
                    }
                }
            }
        });
        getListView().setAdapter(mAdapter);
        // The frame behind the list is set to the white resource color.
        getFrameView().setBackgroundColor(getActivity().getResources().getColor(R.color.white_normal));
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
        // Page 1 goes to the full search endpoint and parses as SearchBean; any other page uses
        // the load-more endpoint. For example, page 2 with a limit of 12 calls
        // getMorePageGuide(words, 12, 2) and parses as PageSearchBean.
        return nextPageStartIndex == 1 ?
                new HttpFrameParams(SearchHttpUtil.getSearchPageGuide(mSearchWords, pageLimit, nextPageStartIndex), SearchBean.class)
                : new HttpFrameParams(SearchHttpUtil.getMorePageGuide(mSearchWords, pageLimit, nextPageStartIndex), PageSearchBean.class);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // Every frame refresh restarts from page 1 with the current page limit.
        return getXListViewHttpParams(1, getPageLimit());
    }

    @Override
    protected List<?> getListOnInvalidateContent(SearchBean result) {
        // Only the paged item list goes to the adapter; the guide info is handled in
        // invalidateContent.
        return result.getPageSearch().getList();
    }

    @Override
    protected QyerJsonListener<?> getLodMoreListener(HttpFrameParams hfp) {
        // hfp.clazz is PageSearchBean for every page after the first, which matches this
        // listener's type.
        return new PageGuideLoadJsonListener(hfp.clazz);
    }

    @Override
    protected void hideContent() {
        super.hideContent();
        if (mHeaderWidget != null) {
            mHeaderWidget.hideContent();
        }
    }


    @Override
    protected void showFailed(int failedCode, String msg) {
        super.showFailed(failedCode, msg);
        if (mHeaderWidget != null) {
            mHeaderWidget.hideContent();
        }
    }

    @Override
    protected void showContent() {
        super.showContent();
        if (mHeaderWidget != null) {
            mHeaderWidget.showContent();
        }
    }

    @Override
    protected boolean invalidateContent(SearchBean result) {
        if (result != null) {
            // The header is filled before the base class processes the list; mHeaderWidget is
            // expected to exist since initContentView.
            mHeaderWidget.invalidateContent(mSearchWords, result.getGuideListInfo());
        }
        // Guides alone count as content too, so the header they fill stays shown.
        return super.invalidateContent(result) || (result != null && result.getGuideListInfo() != null
                && !CollectionUtil.isEmpty(result.getGuideListInfo().getList()));
    }

    /**
     * The word is always stored. A refresh runs only when asked for and after the first load has
     * started, so an early call cannot start a load before the list view is set up.
     */
    public void setKeyWords(String word, boolean isRefresh) {
        mSearchWords = word;
        if (isRefresh && isResume) {
            executeFrameRefresh();
        }
    }

    /**
     * Creates the given subclass by its class name with an empty argument bundle.
     */
    public static Fragment newInstance(Context context, Class<? extends SearchGuideFragment> clazz) {
        Bundle bundle = new Bundle();
        return Fragment.instantiate(context, clazz.getName(), bundle);
    }

    class PageGuideLoadJsonListener extends QyerJsonListener<PageSearchBean> {

        public PageGuideLoadJsonListener(Class<?> clazz) {
            super(clazz);
        }

        @Override
        public void onTaskResult(PageSearchBean result) {
            mAdapter.addAll(result.getPageSearch().getList());
            mAdapter.notifyDataSetChanged();
            // Load-more stays enabled only when a full page came back. Twelve items keeps it on;
            // seven turns it off.
            setLoadMoreEnable(CollectionUtil.size(result.getPageSearch().getList()) >= getPageLimit());
            // The page index advances only on success, so the next load asks for the following
            // page.
            setCurrentPageIndex(getCurrentPageIndex() + 1);
            // The footer is removed while more pages can load and shown once the list has ended.
            if (isLoadMoreEnable()) {
                goneLoadMoreFooterView();
            } else {
                showLoadMoreFooterView();
            }
            getListView().stopLoadMore();
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
            // On failure the page index is unchanged, so a retry requests the same page again.
            getListView().stopLoadMoreFailed();
        }
    }
}
