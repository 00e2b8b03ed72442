/*
 * A RecyclerView.Adapter base that only keeps the item list and leaves creating and binding view
 * holders to subclasses; a null list counts as zero items.
 */
package com.rentalor.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的Adapter基类：持有数据列表
 *
 * @param <T>  条目数据类型
 * @param <VH> ViewHolder类型
 */
public abstract class ExRvAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> mData;

    public List<T> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        mData = (List<T>) data;
    }

    /**
     * Appends without notifying RecyclerView, so the caller must issue the matching notify call.
     */
    public void addAll(List<? extends T> data) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.addAll(data);
    }

    public T getItem(int position) {
        // Null for a missing list or an out-of-range position.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
