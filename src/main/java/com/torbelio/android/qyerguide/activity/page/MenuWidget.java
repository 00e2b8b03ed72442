/*
 * Builds a view with a page-tab header stacked above a list of pages. Clicking a tab swaps the
 * list's data, and tapping a row opens either the in-app page reader or a web browser.
 * onCreateView must run first because it creates the tab widget and the list. invalidateContent
 * must then run before any tab click or row tap, because it creates the adapter and wires both
 * listeners. startPageReader flattens every catalog into one list of reader pages, stamps guide
 * details on each page, finds the tapped page's index and launches the reader with that list.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.page.PageListAdapter;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuWidget extends ExLayoutWidget implements PageTabHeaderWidget.OnPageTabClickListener {

    private PageListAdapter mAdapter;
    private JnInfo mJnInfo;
    private ListView mListView;
    private PageDetail mPageDetail;
    private PageTabHeaderWidget mPageTabWidget;
    private List<PageDetail> mAllPage;
    private List<PageInfo> mAllData;
    /**
     * Index of the tapped page inside mAllData, handed to the reader as its start position; -1
     * means no match was found.
     */
    private int mCurrentPosition = -1;

    public MenuWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... objects) {
        mListView = ViewUtil.getCleanListView(getActivity(), R.id.lv);
        mPageTabWidget = new PageTabHeaderWidget(getActivity());
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        View contentView = mPageTabWidget.getContentView();
        // The header needs an id so the list can be laid out BELOW it; without it the rule would
        // have nothing to anchor to and the two views would overlap.
        contentView.setId(R.id.hsv);
        relativeLayout.addView(contentView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.hsv);
        relativeLayout.addView(mListView, layoutParams);
        return relativeLayout;
    }

    @Override
    public void onPageTabClick(List<PageInfo> data) {
        // Relies on invalidateContent having already created mAdapter; a tab click before that
        // would hit a null adapter.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }


    public void invalidateContent(PageDetail pageDetail, List<PageDetail> allPage, JnInfo jnInfo) {
        mPageDetail = pageDetail;
        mAllPage = allPage;
        mJnInfo = jnInfo;
        // A fresh adapter is made on every call and starts with null data; its rows arrive only
        // through onPageTabClick.
        mAdapter = new PageListAdapter<>(null);
        mPageTabWidget.invalidateContent(mPageDetail);
        mPageTabWidget.setOnPageTabClickListener(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View view) {
                // The network check guards both destinations, so with no network nothing opens and
                // only a toast is shown.
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                    return;
                }

                PageInfo pageInfo = (PageInfo) mAdapter.getData().get(position);
                if (pageInfo != null) {
                    // Pages flagged is_jnpage == 1 open in the reader; any other value opens the
                    // page's url in the browser.
                    if (pageInfo.getIs_jnpage() == 1) {
                        startPageReader(pageInfo);
                    } else {
                        WebBrowserActivity.startActivityFixTitle(getActivity(), pageInfo.getUrl());
                    }
                }
            }
        });
    }

    public void startPageReader(PageInfo pageInfo) {
        if (mAllData == null) {
            mAllData = new ArrayList<>();
        }
        // The same list object is reused and cleared on each launch, so repeated taps do not pile
        // up entries.
        mAllData.clear();
        mCurrentPosition = -1;
        // When a catalog has children, only the children's pagelists are read and the catalog's
        // own pagelist is skipped; otherwise its own pagelist is read. Every page is changed in
        // place, including pages that are not reader pages, but only is_jnpage == 1 pages are
        // added.
        for (PageDetail pd : mAllPage) {
            if (pd.getChildren() != null && pd.getChildren().size() > 0) {
                for (PageDetail chidPd : pd.getChildren()) {
                    if (chidPd.getPagelist() != null && chidPd.getPagelist().size() > 0) {
                        for (PageInfo pi : chidPd.getPagelist()) {
                            if (mJnInfo != null) {
                                pi.setJn_name(mJnInfo.getNameCn());
                                pi.setJn_id(mJnInfo.getJnId());
                            }
                            // catalogId is always set to the top-level catalog's id, even for
                            // pages under child catalogs, and the match below depends on this.
                            pi.setCatalogId(pd.getId());
                            if (pi.getIs_jnpage() == 1) {
                                mAllData.add(pi);
                            }
                        }
                    }
                }
            } else if (pd.getPagelist() != null) {
                for (PageInfo pi : pd.getPagelist()) {
                    if (mJnInfo != null) {
                        pi.setJn_name(mJnInfo.getNameCn());
                        pi.setJn_id(mJnInfo.getJnId());
                    }
                    pi.setCatalogId(pd.getId());
                    if (pi.getIs_jnpage() == 1) {
                        mAllData.add(pi);
                    }
                }
            }

        }
        // Picks the first entry with the same page id that belongs to the current catalog. For
        // example, if page 7 appears under catalogs 3 and 5 and mPageDetail is 5, the index of the
        // catalog-5 copy is used.
        for (int i = 0; i < mAllData.size(); i++) {
            PageInfo pi = mAllData.get(i);
            if (pi.getPage_id() == pageInfo.getPage_id() && pi.getCatalogId() == mPageDetail.getId()) {
                if (mCurrentPosition == -1) {
                    mCurrentPosition = i;
                }
                break;
            }
        }
        // The cover is passed only when guide info exists; the guide name and id come from the
        // tapped page itself.
        PageReaderDetailActivity.startActivity(getActivity(), mAllData, pageInfo, pageInfo.getJn_name(),
                pageInfo.getJn_enname(), mJnInfo != null ? mJnInfo.getCover260390() : null, pageInfo.getJn_id(),
                mCurrentPosition, true);
    }
}
