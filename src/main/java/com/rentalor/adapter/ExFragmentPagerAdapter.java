/*
 * A FragmentPagerAdapter that makes one page per data item and creates each fragment through the
 * subclass, using the hosting activity. When data-set refreshing is on, getItemPosition reports
 * every page as gone. instantiateItem then hands each fragment, whether new or reused by
 * FragmentPagerAdapter from the manager, to invalidateFragment with its current position so it can
 * rebind to the new data.
 */
package com.rentalor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 按数据列表创建Fragment的Adapter：每条数据对应一页，
 * Fragment由{@link #createFragment(FragmentActivity, int)}创建
 *
 * @param <T> 页面数据类型
 */
public abstract class ExFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    private FragmentActivity mActivity;
    private List<T> mData;
    /**
     * False by default: pages keep their positions and existing fragments are not refreshed on
     * notifyDataSetChanged.
     */
    private boolean mFragmentItemDataSetChangedEnable;

    public ExFragmentPagerAdapter(FragmentActivity activity) {
        // The activity's support fragment manager holds the page fragments.
        super(activity.getSupportFragmentManager());
        mActivity = activity;
    }

    public List<T> getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        mData = (List<T>) data;
    }

    public T getDataItem(int position) {
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    /**
     * 为true时notifyDataSetChanged会让已创建的Fragment经
     * {@link #invalidateFragment(Fragment, int)}按新数据刷新
     */
    public void setFragmentItemDataSetChangedEnable(boolean enable) {
        mFragmentItemDataSetChangedEnable = enable;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
        // later visits reuse that fragment.
        return createFragment(mActivity, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A fragment that FragmentPagerAdapter reuses never passes through getItem again, so this
        // call is how it sees changed data; a new fragment is refreshed here too.
        if (mFragmentItemDataSetChangedEnable) {
            invalidateFragment(fragment, position);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, which sends them all through instantiateItem above.
        return mFragmentItemDataSetChangedEnable ? POSITION_NONE : POSITION_UNCHANGED;
    }

    protected abstract Fragment createFragment(FragmentActivity activity, int position);

    /** 已存在的Fragment按当前数据刷新 */
    protected abstract void invalidateFragment(Fragment fragment, int position);
}
