/*
 * Fragment version of the pinned-header frame: a PinnedHeaderListView becomes the content, and
 * each result is fed to its ExPinnedHeaderAdapter. Only the list factory and the data refresh are
 * overridden, so the general adapter-type check of the ListView frame is skipped.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.widget.HeaderViewListAdapter;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.Listview.PinnedHeaderListView;
import com.torbelio.android.qyerguide.R;

import java.util.List;

@SuppressWarnings({"rawtypes"})
public abstract class QaHttpFramePlvFragment<T> extends QaHttpFrameLvFragment<T> {

	@Override
	protected PinnedHeaderListView onCreateListView() {
		return ViewUtil.getCleanPinnedHeaderListView(getActivity(), R.id.plv);
	}
	
	@Override
	protected PinnedHeaderListView getListView() {
		return (PinnedHeaderListView)super.getListView();
	}
	
	@Override
	protected boolean invalidateContent(T result) {
		ExPinnedHeaderAdapter adapter = getExPinnedHeaderAdapter();
		List<?> list = getListOnInvalidateContent(result);
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		return !CollectionUtil.isEmpty(list);
	}

	@SuppressWarnings("unchecked")
	protected ExPinnedHeaderAdapter<?, ?> getExPinnedHeaderAdapter() {
		// The adapter is unwrapped from a HeaderViewListAdapter when header or footer views made
		// the list wrap it.
		return super.getListView().getAdapter() instanceof HeaderViewListAdapter ?
				(ExPinnedHeaderAdapter)((HeaderViewListAdapter)super.getListView().getAdapter()).getWrappedAdapter() :
					(ExPinnedHeaderAdapter)super.getListView().getAdapter();
	}
}
