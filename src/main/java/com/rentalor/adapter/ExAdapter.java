/*
 * A BaseAdapter base for ListView-style lists that keeps one data list and hands each row's
 * layout, view lookup and refresh to an ExViewHolder made by the subclass. getView inflates a row
 * only when no recycled view is offered, stores the holder as that view's tag, and then rebinds
 * the holder by position on every call. Subclasses report clicks through the protected callback
 * methods, which reach whichever listener was set last.
 */
package com.rentalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据列表，条目视图交给{@link ExViewHolder}创建和刷新，
 * 并把条目点击、长按连同位置回调给外部监听
 *
 * @param <T> 条目数据类型
 */
public abstract class ExAdapter<T> extends BaseAdapter {

    /**
     * Null until data is given; every reader treats null as an empty list.
     */
    private List<T> mData;
    private OnItemViewClickListener mOnItemViewClickListener;
    private OnItemViewLongClickListener mOnItemViewLongClickListener;

    public ExAdapter() {
    }

    public ExAdapter(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    /** 直接持有传入的列表，不做拷贝 */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        // The unchecked cast keeps the caller's list object itself, so getCount and getItem read
        // whatever that list holds later.
        mData = (List<T>) data;
    }

    public void addAll(List<? extends T> data) {
        if (data == null) {
            return;
        }
        // A list is created only when none is held, so a list given through setData receives the
        // new items in place; no refresh is triggered here.
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.addAll(data);
    }

    /** 清空数据并刷新列表 */
    public void clear() {
        removeAll();
        notifyDataSetChanged();
    }

    /** 清空数据，不刷新列表 */
    public void removeAll() {
        if (mData != null) {
            mData.clear();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /** position indexes the data, also where a subclass counts rows of several items in getCount */
    @Override
    public T getItem(int position) {
        // A negative or too large position, or no data, gives null instead of throwing.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExViewHolder holder;
        if (convertView == null) {
            holder = getViewHolder(position);
            // attachToRoot is false so the parent's layout params apply while ListView itself adds
            // the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getConvertViewRid(), parent, false);
            holder.initConvertView(convertView);
            // The else branch casts the tag of every recycled view back to ExViewHolder, so each
            // row view must get its holder here.
            convertView.setTag(holder);
        } else {
            holder = (ExViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so the holder must rebind every field from the
        // position.
        holder.invalidateConvertView(position);
        return convertView;
    }

    /**
     * 为新建的条目视图创建ViewHolder
     */
    protected abstract ExViewHolder getViewHolder(int position);

    public void setOnItemViewClickListener(OnItemViewClickListener lisn) {
        mOnItemViewClickListener = lisn;
    }

    public void setOnItemViewLongClickListener(OnItemViewLongClickListener lisn) {
        mOnItemViewLongClickListener = lisn;
    }

    protected void callbackOnItemViewClickListener(int position, View clickView) {
        if (mOnItemViewClickListener != null) {
            mOnItemViewClickListener.onItemViewClick(position, clickView);
        }
    }

    protected void callbackOnItemViewLongClickListener(int position, View clickView) {
        if (mOnItemViewLongClickListener != null) {
            mOnItemViewLongClickListener.onItemViewLongClick(position, clickView);
        }
    }
}
