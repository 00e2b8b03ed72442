/*
 * A FragmentPagerAdapter over a fragment list given through setFragments, with an option to keep
 * page fragments instead of letting the base adapter detach them when they leave the ViewPager's
 * offscreen range.
 */
package com.rentalor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面固定的Fragment Adapter：Fragment列表由外部一次给定
 */
public class ExFragmentFixedPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;
    /**
     * True by default, which keeps the base FragmentPagerAdapter behavior.
     */
    private boolean mFragmentItemDestoryEnable = true;

    public ExFragmentFixedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        mFragments = fragments;
    }

    /**
     * 页面滑出缓存范围时是否销毁Fragment视图，false则一直保留
     */
    public void setFragmentItemDestoryEnable(boolean enable) {
        mFragmentItemDestoryEnable = enable;
    }

    @Override
    public Fragment getItem(int position) {
        // Expects setFragments to have supplied a list that covers position; getCount is 0 until
        // then.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // When disabled, the base class never detaches the fragment, so its view stays alive after
        // the page scrolls away.
        if (mFragmentItemDestoryEnable) {
            super.destroyItem(container, position, object);
        }
    }
}
