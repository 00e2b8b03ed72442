/*
 * Shows an expandable list as the frame content: the inherited setContentListView installs the
 * ExpandableListView built here, and each result replaces the data of its ExExpendAdapter.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.widget.ExpandableListView;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;

import java.util.List;

public abstract class QaHttpFrameELvActivity<T> extends QaHttpFrameLvActivity<T> {

	@Override
	protected ExpandableListView onCreateListView() {
		return ViewUtil.getCleanExpandListView(this,R.id.elv);
	}
	
	@Override
	protected ExpandableListView getListView() {
		return (ExpandableListView)super.getListView();
	}
	
	@Override
	protected boolean invalidateContent(T result) {
		// Expects an ExExpendAdapter to have been attached beforehand; only its data is swapped
		// here.
		ExExpendAdapter adapter = (ExExpendAdapter)getListView().getExpandableListAdapter();
		List<?> list = getListOnInvalidateContent(result);
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		return !CollectionUtil.isEmpty(list);
	}
}
