/*
 * Builds the main screen's two tabs and the ViewPager behind them, and keeps the selected tab,
 * position and fragment in step. Tab taps move the pager, and the indicator's page listener sends
 * each new position to onSelectChangedFromPager. That method fades the old tab label down and the
 * new one up, then tells the old and new fragments of the change. Search and personal icon taps go
 * to the listener that MainActivity registers. switchPageOnCreate sets the first selection without
 * fading the new tab in.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.activity.ExFragment;
import com.rentalor.adapter.ExFragmentFixedPagerAdapter;
import com.rentalor.plugin.ExViewWidget;
import com.rentalor.util.DensityUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.rentalor.view.pageindicator.UnderChangelinePageIndicator;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;

import java.util.ArrayList;

/**
 * 主界面的widget
 */
public class MainActivityWidget extends ExViewWidget implements UmengEvent {

    private View mSelectedTab;

    /**
     * -1 means nothing is selected yet, so the first call, even for position 0, runs the full
     * selection.
     */
    private int mSelectedPos    = -1;

    private RelativeLayout mRlTab;

    private ViewPager                 mVpContent;
    private ExFragmentFixedPagerAdapter mAdapter;

    private ExFragment mSelectedFragment;

    public MainActivityWidget(Activity activity, View contentView) {
        super(activity, contentView);
    }

    /**
     * Tabs come first because initFragments hands mRlTab to the indicator.
     */
    @Override
    protected void onInitView(View contentView, Object... params) {
        initTabViews(contentView);
        initFragments(contentView);
    }

    private void initTabViews(View contentView) {
        mRlTab = (RelativeLayout) contentView.findViewById(R.id.rlTab);
        TextView tvRecommendguide = (TextView)contentView.findViewById(R.id.tvRecommendguide);
        tvRecommendguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; selection state changes when the page listener reports the
                // new position.
                mVpContent.setCurrentItem(0,true);
            }
        });
        TextView tvAllGuide = (TextView)contentView.findViewById(R.id.tvAllguide);
        tvAllGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(getActivity(), "homeClickGuide");
                mVpContent.setCurrentItem(1,true);
            }
        });
        contentView.findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
        contentView.findViewById(R.id.ivPersonal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
    }

    private void initFragments(View contentView) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mAdapter = new ExFragmentFixedPagerAdapter(((MainActivity) getActivity()).getSupportFragmentManager());
        // Together with the offscreen limit below, this keeps both fragments alive when they are
        // not shown.
        mAdapter.setFragmentItemDestoryEnable(false);
        ArrayList<Fragment> fragmentsUse = new ArrayList<Fragment>();
        fragmentsUse.add(MainHomeFragment.instantiate(mainActivity));
        fragmentsUse.add(MainGuideFragment.instantiate(mainActivity));
        mAdapter.setFragments(fragmentsUse);

        mVpContent = (ViewPager) contentView.findViewById(R.id.vpContent);
        // A limit of 4 is more than the two pages, so neither page is dropped when off screen.
        mVpContent.setOffscreenPageLimit(4);
        mVpContent.setAdapter(mAdapter);
        mVpContent.setPageMargin(DensityUtil.dip2px(4));

        UnderChangelinePageIndicator underLineIndicator = (UnderChangelinePageIndicator) contentView.findViewById(R.id.upiLine);
        underLineIndicator.setSelectedColor(mainActivity.getResources().getColor(R.color.shape_red_bg));
        underLineIndicator.setViewPager(mVpContent);
        underLineIndicator.setViewGroup(mRlTab);
        underLineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(position==1){
                    UmengAgent.onEvent(getActivity(), "homeClickGuide");
                }
                onSelectChangedFromPager(position, true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Example: index 1 dims tab 0 at once, marks position 1 selected without a fade-in, then
     * scrolls the pager to 1; when the pager then reports position 1, mSelectedPos already matches
     * and nothing runs twice. Index 0 needs no scroll.
     */
    public void switchPageOnCreate(int index) {
        invalidateTabSelectState(index);
        onSelectChangedFromPager(index, false);
        if (index != 0) {
            mVpContent.setCurrentItem(index, true);
        }
    }

    /**
     * Every tab child except index gets one shared, zero-length animation that stays at 40%
     * opacity. Only the first two children of mRlTab are treated as tabs.
     */
    private void invalidateTabSelectState(int index) {
        AlphaAnimation initAnim = getInitAnim();
        for (int i = 0; i < 2; i++) {
            if (index != i) {
                mRlTab.getChildAt(i).setAnimation(initAnim);
            }
        }
        initAnim.start();
    }

    /**
     * Does nothing when position is already selected. The previous tab fades out in every case,
     * while the new tab fades in only when needAnim is true. State moves on only if mRlTab has a
     * child at position.
     */
    private void onSelectChangedFromPager(int position, boolean needAnim) {
        if (mSelectedPos != position) {
                if (mSelectedTab != null) {
                    mSelectedTab.startAnimation(getFadeOutAnim());
                }
                mSelectedTab = mRlTab.getChildAt(position);
                if (mSelectedTab != null) {
                    if(needAnim){
                        mSelectedTab.startAnimation(getFadeInAnim());
                    }
                    mSelectedPos = position;
                    onSelectChanged(position, true);
                }
        }
    }

    /**
     * Only true is passed here, so the previous fragment is always told it lost selection before
     * the new one is fetched from the adapter and told it gained it. The image cache is cleared on
     * each change.
     */
    private void onSelectChanged(int position, boolean doUmengEvent) {
        if (doUmengEvent) {
            if (mSelectedFragment != null) {
                mSelectedFragment.onViewPageSelectChanged(false);
            }
            mSelectedFragment = (ExFragment) mAdapter.getItem(position);
            mSelectedFragment.onViewPageSelectChanged(true);

        }
        AsyncImageView.clearCache();
        umengClick(position);
    }

    private void umengClick(int position) {
        switch (position) {
            case 0:
            default:
                break;
        }
    }

    /**
     * Instant drop from full to 40% opacity; fill-after keeps the end value once the animation
     * ends.
     */
    private AlphaAnimation getInitAnim() {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.4f);
        fadeOutAnim.setDuration(0);
        fadeOutAnim.setFillAfter(true);
        return fadeOutAnim;
    }

    /**
     * 200 ms rise from 40% back to full opacity for the newly selected tab.
     */
    private AlphaAnimation getFadeInAnim() {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(0.4f, 1.0f);
        fadeOutAnim.setDuration(200);
        fadeOutAnim.setFillAfter(true);
        return fadeOutAnim;
    }

    /**
     * 200 ms fall to 40% opacity for the tab losing selection.
     */
    private AlphaAnimation getFadeOutAnim() {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.4f);
        fadeOutAnim.setDuration(200);
        fadeOutAnim.setFillAfter(true);
        return fadeOutAnim;
    }
}
