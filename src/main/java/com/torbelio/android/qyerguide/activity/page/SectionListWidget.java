/*
 * Supplies a pinned-header list view for catalogue sections and fills it from a list of
 * PageDetail. onCreateView must run before invalidateContent, because invalidateContent sets the
 * adapter on the view that onCreateView stores.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.Listview.PinnedHeaderListView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.page.SectionListAdapter;
import com.torbelio.android.qyerguide.bean.page.PageDetail;

import java.util.List;

public class SectionListWidget extends ExLayoutWidget {

    private SectionListAdapter mAdapter;
    private PinnedHeaderListView mPinnedHeaderListView;
    
    public SectionListWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... params) {
        mPinnedHeaderListView = ViewUtil.getCleanPinnedHeaderListView(activity, R.id.plv);
        return mPinnedHeaderListView;
    }
    
    public void invalidateContent(List<PageDetail> list) {
        // Each call builds a new adapter and replaces the old one on the list, rather than
        // updating it in place.
        mAdapter = new SectionListAdapter();
        mAdapter.setData(list);
    	mPinnedHeaderListView.setAdapter(mAdapter);
    }

}
