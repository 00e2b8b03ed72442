/*
 * A horizontal header of category tabs that feeds a page list. invalidateContent turns a section
 * into tabs: an "all" tab at index 0 plus one tab per child that has pages, or only the "all" tab
 * when there are no children. Clicking a tab hands that tab's pages to the listener and moves the
 * selected state to the clicked view. invalidateContent also reports the first tab to the
 * listener, so the listener has to be set before it is called to receive that initial selection.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageDetail;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.page.PageTab;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.List;

public class PageTabHeaderWidget extends ExLayoutWidget {
    private View mHeaderView;
    private LinearListView mLinearListView;
    private PageTabAdapter mPageTabAdapter;
    /**
     * Tab list; after invalidateContent, index 0 is the "all" tab.
     */
    private List<PageTab> mPageTabs;
    private OnPageTabClickListener mListener;
    /**
     * Pages of every child with pages, combined; the "all" tab holds this same list object.
     */
    private List<PageInfo> mAllData;
    /**
     * The view currently marked selected. The adapter sets it to the first tab when binding, and
     * clicks set it to the clicked view.
     */
    private View mCurrentView;

    public PageTabHeaderWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... args) {

        mHeaderView = activity.getLayoutInflater().inflate(R.layout.view_page_tab, null);
        mLinearListView = (LinearListView) mHeaderView.findViewById(R.id.llListView);
        init();
        return mHeaderView;
    }

    private void init() {
        mPageTabAdapter = new PageTabAdapter();
        mPageTabs = new ArrayList<>();
        mAllData = new ArrayList<>();
        mLinearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener is told first; then the selection moves from the previous view to
                // the view at the clicked index.
                PageTab pageTab = mPageTabAdapter.getItem(position);
                if (pageTab != null && mListener != null) {
                    mListener.onPageTabClick(pageTab.getPageInfos());

                }
                if (mCurrentView != null) {
                    mCurrentView.setSelected(false);
                }
                View childAt = mLinearListView.getChildAt(position);
                if (childAt != null) {
                    childAt.setSelected(true);
                    mCurrentView = childAt;
                }

            }
        });
    }

    public void invalidateContent(PageDetail pageDetail) {

        // Each child with pages becomes a tab named by its category and also adds its pages to the
        // combined list; children without pages get no tab. Example: children with 3 and 2 pages
        // give tabs [all(5), A(3), B(2)]. Tabs and the combined list keep what earlier calls
        // added, since nothing here clears them.
        if (pageDetail.getChildren() != null && pageDetail.getChildren().size() > 0) {
            for (PageDetail page : pageDetail.getChildren()) {
                if (page.getPagelist() != null && page.getPagelist().size() > 0) {
                    List<PageInfo> values = new ArrayList<>();
                    for (PageInfo pageInfo : page.getPagelist()) {
                        values.add(pageInfo);
                        mAllData.add(pageInfo);
                    }
                    PageTab pageTab = new PageTab();
                    pageTab.setName(page.getCategory_name());
                    pageTab.setPageInfos(values);
                    mPageTabs.add(pageTab);
                }
            }

            PageTab pageTab = new PageTab();
            pageTab.setName(getActivity().getString(R.string.all_orders));
            pageTab.setPageInfos(mAllData);
            mPageTabs.add(0, pageTab);
        } else {
            // With no children there is a single "all" tab holding the section's own page list.
            PageTab pageTab = new PageTab();
            pageTab.setName(getActivity().getString(R.string.all_orders));
            pageTab.setPageInfos(pageDetail.getPagelist());
            mPageTabs.add(0, pageTab);
        }

        mPageTabAdapter.setData(mPageTabs);
        //大于2个才显示
        if (mPageTabs.size() > 2) {
            ViewUtil.showView(mHeaderView);
        } else {
            ViewUtil.goneView(mHeaderView);
        }

        mLinearListView.setAdapter(mPageTabAdapter);
        mPageTabAdapter.notifyDataSetChanged();

        if (mListener != null) {
            // Reports the first tab's pages so the list starts filled without a click.
            mListener.onPageTabClick(mPageTabs.get(0).getPageInfos());
        }
    }

    private class PageTabAdapter extends ExAdapter<PageTab> {

        @Override
        protected ExViewHolder getViewHolder(int type) {
            return new ViewHolder();
        }

        private class ViewHolder extends ExViewHolderBase {

            private QaTextView mTvPageTab;

            @Override
            public int getConvertViewRid() {
                return R.layout.item_page_tab;
            }

            @Override
            public void initConvertView(View convertView) {

                mTvPageTab = (QaTextView) convertView.findViewById(R.id.tvPageTab);
            }

            @Override
            public void invalidateConvertView() {
                // Every bind marks position 0 selected and every other tab unselected, and points
                // mCurrentView at the first tab's text view.
                PageTab item = getItem(mPosition);
                mTvPageTab.setText(item.getName());
                if (mPosition == 0) {
                    mCurrentView = mTvPageTab;
                    mTvPageTab.setSelected(true);
                } else {
                    mTvPageTab.setSelected(false);
                }
            }
        }
    }

    public void setOnPageTabClickListener(OnPageTabClickListener listener) {
        this.mListener = listener;
    }

    public interface OnPageTabClickListener {
        void onPageTabClick(List<PageInfo> infos);
    }
}
