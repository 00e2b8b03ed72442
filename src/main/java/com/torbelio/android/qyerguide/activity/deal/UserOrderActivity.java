/*
 * Shows the user's orders on three swipeable pages: all, unpaid and refund-requested. Each page is
 * an AllOrdersFragment with a different order-type argument. Tab clicks move the ViewPager, and
 * page changes reported through the underline indicator highlight the matching tab and tell the
 * old and new fragments they were deselected or selected. mSelectPos and mSelectedFragment keep
 * the current page between these calls. Two public setters update the unpaid and refund badges,
 * capped at 99+.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalor.activity.ExFragment;
import com.rentalor.adapter.ExFragmentFixedPagerAdapter;
import com.rentalor.view.pageindicator.UnderlinePageIndicator;
import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends QyerFragmentActivity {

    private LinearLayout               mLlTabRoot;
    private LinearLayout               mLlNeedPay;
    private LinearLayout               mLlRefund;
    private QaTextView                 mTvAllOrders;
    private QaTextView                 mTvNeedPay;
    private QaTextView                 mTvRefund;
    private QaTextView                 mTvNeedPayCnt;
    private QaTextView                 mTvRefundCnt;

    private ViewPager                  mVpContent;
    private ExFragmentFixedPagerAdapter mPagerAdapter;
    private UnderlinePageIndicator     mIndicator;

    /**
     * -1 means no page reported yet, so the first reported page always differs from it and is
     * handled.
     */
    private int                        mSelectPos      = -1;
    private View                       mSelectedTab;
    private ExFragment                 mSelectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_order);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleView() {
        addTitleLeftBackView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addTitleMiddleTextView(getString(R.string.my_order));
    }

    @Override
    protected void initContentView() {
        // Tabs are wired before mVpContent is assigned; their listeners read it only when clicked,
        // after initFragments has run.
        initTabViews();
        initFragments();
    }

    private void initTabViews() {
        mLlTabRoot = (LinearLayout) findViewById(R.id.llTabRoot);
        mLlNeedPay = (LinearLayout) findViewById(R.id.llNeedPayOrders);
        mLlRefund = (LinearLayout) findViewById(R.id.llRefundOrders);
        mTvAllOrders = (QaTextView) findViewById(R.id.tvAllOrders);
        mTvNeedPay = (QaTextView) findViewById(R.id.tvNeedPay);
        mTvRefund = (QaTextView) findViewById(R.id.tvRefund);
        mTvNeedPayCnt = (QaTextView) findViewById(R.id.tvNeedPayCount);
        mTvRefundCnt = (QaTextView) findViewById(R.id.tvRefundCount);

        mTvAllOrders.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(0, true);
            }
        });

        mLlNeedPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(1, true);
            }
        });

        mLlRefund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVpContent.setCurrentItem(2, true);
            }
        });

        // Marks the first tab selected up front, matching page 0 given to the indicator in
        // initFragments.
        changeSelectedTab(0);
    }

    private void initFragments() {
        mVpContent = (ViewPager) findViewById(R.id.vpContent);
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild their
        // fragments.
        mVpContent.setOffscreenPageLimit(3);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicatorUnderLine);

        List<Fragment> listFragments = new ArrayList<>();
        Bundle args = new Bundle();
        args.putString(AllOrdersFragment.KEY_ORDER_TYPE, AllOrdersFragment.ORDER_TYPE_ALL);
        AllOrdersFragment allOrders = new AllOrdersFragment();
        allOrders.setArguments(args);
        AllOrdersFragment unPaidOrders = new AllOrdersFragment();
        Bundle mArgsUnpaid = new Bundle();
        mArgsUnpaid.putString(AllOrdersFragment.KEY_ORDER_TYPE, AllOrdersFragment.ORDER_TYPE_UNPAID);
        unPaidOrders.setArguments(mArgsUnpaid);

        AllOrdersFragment applayRefundOrders = new AllOrdersFragment();
        Bundle mArgsRefund= new Bundle();
        mArgsRefund.putString(AllOrdersFragment.KEY_ORDER_TYPE, AllOrdersFragment.ORDER_TYPE_APPLY_REFUND);
        applayRefundOrders.setArguments(mArgsRefund);

        // The order of adding fixes page indexes 0, 1 and 2, which the tab click listeners and
        // changeSelectedTab rely on.
        listFragments.add(allOrders);
        listFragments.add(unPaidOrders);
        listFragments.add(applayRefundOrders);

        mPagerAdapter = new ExFragmentFixedPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(listFragments);
        mVpContent.setAdapter(mPagerAdapter);
        // Page changes are received through the indicator, which is bound to mVpContent below.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onSelectChangedFromPager(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mIndicator.setSelectedColor(getResources().getColor(R.color.ql_green));
        mIndicator.setViewPager(mVpContent, 0);

    }

    private void onSelectChangedFromPager(int position) {
        // The tab highlight is updated on every call. Fragments are notified only when the page
        // really changed and llTabRoot has a child at that index; otherwise mSelectPos keeps its
        // old value.
        changeSelectedTab(position);
        if (mSelectPos != position) {
            mSelectedTab = mLlTabRoot.getChildAt(position);
            if (mSelectedTab != null) {
                mSelectPos = position;
                onSelectChanged(position, true);
            }
        }
    }

    private void changeSelectedTab(int position) {
        mTvAllOrders.setSelected(false);
        mTvNeedPay.setSelected(false);
        mTvRefund.setSelected(false);
        switch (position) {
            case 0:
                mTvAllOrders.setSelected(true);
                break;
            case 1:
                mTvNeedPay.setSelected(true);
                break;
            case 2:
                mTvRefund.setSelected(true);
                break;
        }
    }

    /**
     * The previous fragment is told it is no longer shown before the new one is told it is. The
     * adapter item is cast to ExFragment, so every page must be one. With fromUserSelect false
     * nothing happens.
     */
    protected void onSelectChanged(int position, boolean fromUserSelect) {
        if (fromUserSelect) {
            if (mSelectedFragment != null) {
                mSelectedFragment.onViewPageSelectChanged(false);
            }
            mSelectedFragment = (ExFragment) mPagerAdapter.getItem(position);
            mSelectedFragment.onViewPageSelectChanged(true);
        }
    }

    public void setUnpaidOrdersCnt(int unpaidOrdersCnt) {
        // The badge is hidden for zero or negative counts. Above 99 it reads "99+": for example
        // 150 shows "99+", while 42 shows "42".
        if (unpaidOrdersCnt > 0) {
            mTvNeedPayCnt.setVisibility(View.VISIBLE);
        } else {
            mTvNeedPayCnt.setVisibility(View.GONE);
        }
        String tag = "";
        if (unpaidOrdersCnt > 99) {
            unpaidOrdersCnt = 99;
            tag = "+";
        }
        mTvNeedPayCnt.setText(unpaidOrdersCnt + tag);
    }

    public void setApplyRefundCnt(int refundCnt) {
        // Same rules as the unpaid badge: hidden at zero or below, capped at "99+" above 99.
        if (refundCnt > 0) {
            mTvRefundCnt.setVisibility(View.VISIBLE);
        } else {
            mTvRefundCnt.setVisibility(View.GONE);
        }
        String tag = "";
        if (refundCnt > 99) {
            refundCnt = 99;
            tag = "+";
        }
        mTvRefundCnt.setText(refundCnt + tag);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UserOrderActivity.class);
        activity.startActivity(intent);
    }
}
