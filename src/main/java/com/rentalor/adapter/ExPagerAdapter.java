/*
 * A PagerAdapter base whose pages are plain views. instantiateItem asks the subclass for a view,
 * adds it to the container and returns the view itself as the page key; isViewFromObject matches
 * that key by identity and destroyItem removes it. The data list is held as given, and
 * getItemPosition makes all pages rebuild when the data set changes.
 */
package com.rentalor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter基类：持有数据列表，每页视图由{@link #getItem(ViewGroup, int)}创建，
 * 页面点击连同位置回调给外部
 *
 * @param <T> 页面数据类型
 */
public abstract class ExPagerAdapter<T> extends PagerAdapter {

    private List<T> mData;
    private OnItemViewClickListener mOnItemViewClickListener;

    public List<T> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        mData = (List<T>) data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        // Null for missing data or an out-of-range position.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    /** 创建第position页的视图 */
    protected abstract View getItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItem(container, position);
        // The subclass returns the view without adding it, because it is added here; addView
        // rejects a view that already has a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Overrides the older View-based overload with the same removal; the container passed there is
     * the ViewPager, a ViewGroup.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem uses the page view itself as its key.
        return view == object;
    }

    /** 数据变化后所有页面重新创建 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener lisn) {
        mOnItemViewClickListener = lisn;
    }

    protected void callbackItemViewClick(int position, View clickView) {
        if (mOnItemViewClickListener != null) {
            mOnItemViewClickListener.onItemViewClick(position, clickView);
        }
    }
}
