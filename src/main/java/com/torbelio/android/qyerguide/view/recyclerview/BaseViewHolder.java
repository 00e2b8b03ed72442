/*
 * Base holder for data rows: the adapter calls setData with each row's item and its index among
 * the data rows, and getContext reads the context from the item view.
 */
package com.torbelio.android.qyerguide.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link RecyclerArrayAdapter}的条目ViewHolder，绑定时收到该条数据。
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * @param position 数据位置(不含头部)
	 */
	public abstract void setData(M data, int position);

	protected Context getContext() {
		return itemView.getContext();
	}
}
