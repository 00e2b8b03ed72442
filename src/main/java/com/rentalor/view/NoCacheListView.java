/*
 * Wraps any adapter set on the list so that getView always gets a null convertView, which forces
 * the wrapped adapter to build a new row on every call. When the parent gives an unspecified
 * height, the list measures itself with a bounded AT_MOST height so that all of its rows are laid
 * out. Every other adapter call passes through unchanged, observer registration included, so data
 * changes still reach the list.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.database.DataSetObserver;

/**
 * 不复用条目视图的ListView：每一项都由适配器新建。放在不限高度的父视图(如ScrollView)中时展开全部条目。
 */
public class NoCacheListView extends ListView {

	public NoCacheListView(Context context) {
		super(context);
	}

	public NoCacheListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on unwrapped. Wrapping null would make the first forwarded
		// call, such as getCount, throw.
		super.setAdapter(adapter == null ? null : new NoCacheAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 keeps the size out of the two high bits that MeasureSpec uses
			// for its mode. The value therefore still fits in a spec, and ListView measures rows
			// up to that bound.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Passes every call through, but never hands a recycled view to getView.
	 */
	private static class NoCacheAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		NoCacheAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView is dropped here, so the wrapped adapter has to inflate or
			// create a new view each time.
			return mAdapter.getView(position, null, parent);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
