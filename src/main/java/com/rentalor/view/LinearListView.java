/*
 * The adapter's DataSetObserver is the only link to the data: setAdapter moves the registration to
 * the new adapter, and every change or invalidation calls setupChildren, which discards all
 * children and asks the adapter for fresh views. Clicks are routed back by item index through one
 * shared listener.
 */
package com.rentalor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 不可滚动的列表：适配器的每一项都作为子视图排在LinearLayout中，适配器数据变化时重建。
 */
public class LinearListView extends LinearLayout {

	private Adapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first, so its later changes no longer rebuild this
			// view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		setupChildren();
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener lisn) {
		mOnItemClickListener = lisn;
	}

	private void setupChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so no views are recycled; each rebuild creates every
			// item view anew.
			View child = mAdapter.getView(i, null, this);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setting it after the children are
					// built still works.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position);
					}
				}
			});
			addView(child);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
