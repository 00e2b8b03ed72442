/*
 * Loads pages of guides that match a search keyword into a list, eight per page, and opens a
 * guide's detail page when an item is clicked. The keyword arrives as a fragment argument from
 * newInstance. Every request, the first refresh and each later page, is built by
 * getXListViewHttpParams from the current start index and page limit.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvFragment;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideListAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideList;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.SearchHttpUtil;

import java.util.List;

/**
 * 介绍: 攻略列表
 */
public class GuideListFragment extends QaHttpFrameXlvFragment<GuideList> implements UmengEvent{

    private GuideListAdapter    mAdapter;
    private String mSearchWords;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        // The limit is set before executeFrameRefresh, so the very first request already asks for
        // 8 items.
        setPageLimit(8);
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        // Null arguments would throw here, so the fragment has to be created through newInstance.
        mSearchWords = getArguments().getString("keyword");
        mAdapter = new GuideListAdapter();
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int position, View clickView) {
                onJnItemClick(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContentView() {
        getListView().setAdapter(mAdapter);
        getFrameView().setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
    }

    @Override
    protected List<?> getListOnInvalidateContent(GuideList result) {
        // Only the inner list of the response is handed to the list view.
        return result.getGuideListInfo().getList();
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
        HttpFrameParams params = new HttpFrameParams(SearchHttpUtil.getSearchGuide(mSearchWords, pageLimit, nextPageStartIndex), GuideList.class);
        return params;
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The first load reuses the paging request, starting from the current page start index.
        return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
    }

    private void onJnItemClick( int position) {
        // A null item is ignored. jnId is turned into a string to serve as the detail page id.
        JnInfoJson info = (JnInfoJson) mAdapter.getItem(position);
        if (info != null) {
            UmengAgent.onEvent(getActivity(), "searchClickGuide", info.getNameCn());
            PageDetailActivity.startActivity(getActivity(), "" + info.getJnId(), info);
        }
    }

    public static Fragment newInstance(Context context, String keyword, Class<? extends GuideListFragment> clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        // The class parameter lets a subclass be created with the same keyword argument.
        return Fragment.instantiate(context, clazz.getName(), bundle);
    }
}
