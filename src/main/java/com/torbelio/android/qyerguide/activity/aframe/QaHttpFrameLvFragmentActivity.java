/*
 * Gives a frame activity a ListView as its content and feeds it results. A subclass calls
 * setContentListView first, since getListView casts the frame's content view; it can then add
 * headers, footers and an adapter. On each result, invalidateContent takes the list from it, hands
 * it to the ExPinnedHeaderAdapter or ExAdapter behind the list, refreshes, and returns whether the
 * list has items.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;

import java.util.List;

/**
 * FragmentActivity 版的列表页框架，内容是一个 ListView，同 QaHttpFrameLvActivity
 */
@SuppressWarnings({"rawtypes","unchecked"})
public abstract class QaHttpFrameLvFragmentActivity<T> extends QaHttpFrameVFragmentActivity<T> {

	protected void setContentListView() {
		setContentView(onCreateListView());
	}
	
	protected ListView onCreateListView() {
		return ViewUtil.getCleanListView(this, R.id.lv);
	}
	
	protected ListView getListView() {
		return (ListView)getFrameContentView();
	}
	
	protected void setListViewBackground(int resId) {
		getListView().setBackgroundResource(resId);
	}

	protected void addHeaderView(View v) {
		getListView().addHeaderView(v);
	}
	
	protected void addFooterView(View v) {
		getListView().addFooterView(v);
	}
	
	protected void setAdapter(BaseAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	
	// Returns false for an empty list, so the frame can show its empty state instead of the list.
	@Override
	protected boolean invalidateContent(T result) {
		List<?> list = getListOnInvalidateContent(result);
		BaseAdapter adapter = getExAdapter();
		if(adapter instanceof ExPinnedHeaderAdapter){
			((ExPinnedHeaderAdapter) adapter).setData(list);
		}else if(adapter instanceof ExAdapter){
			((ExAdapter) adapter).setData(list);
		}
		adapter.notifyDataSetChanged();
		return !CollectionUtil.isEmpty(list);
	}

	// By default the result itself is the list; override when the list sits inside a larger result
	// object.
	protected List<?> getListOnInvalidateContent(T result) {
		return (List<?>)result;
	}
	
	protected BaseAdapter getExAdapter(){
		// After addHeaderView or addFooterView, the ListView wraps its adapter in a
		// HeaderViewListAdapter, so the real adapter is taken from the wrapper; any adapter other
		// than these two types fails the cast.
		if(getListView().getAdapter() instanceof HeaderViewListAdapter){
			return ((HeaderViewListAdapter)getListView().getAdapter()).getWrappedAdapter() instanceof ExPinnedHeaderAdapter?
				(ExPinnedHeaderAdapter)((HeaderViewListAdapter)getListView().getAdapter()).getWrappedAdapter():
					(ExAdapter)((HeaderViewListAdapter)getListView().getAdapter()).getWrappedAdapter();
				}else{
					return (ExAdapter)getListView().getAdapter();
				}
	}
}
