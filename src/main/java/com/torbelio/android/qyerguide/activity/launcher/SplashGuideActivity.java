/*
 * Shows the onboarding guide as four GuideView pages in a ViewPager with an icon indicator. It
 * keeps the splash activity that opened it in the static mLastActivity so it can finish it later.
 * Each page's view id is set to its background drawable id, which is how onDestroy, item recycling
 * and scroll handling find a page again. mShowedList records which pages have played their start
 * animation: page 0 counts as shown, and other pages animate once when a scroll settles on them.
 * The last page's start button opens main only if a token exists and guide init is complete;
 * otherwise it just closes and returns to the splash.
 */
package com.torbelio.android.qyerguide.activity.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.pageindicator.IconPageIndicator;
import com.rentalor.view.pageindicator.LoopPagerAdapter;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.GuideView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动引导页
 */
public class SplashGuideActivity extends Activity implements ViewPager.OnPageChangeListener, QaDimenConstant, View.OnClickListener {

    /**
     * This holds the time of the last back press; starting at 0 means the first press always shows
     * the toast.
     */
    private long exitTime = 0;

    private IconPageIndicator mIconPageIndicator;
    private ImageExtraDrawableAdapter mImageAdapter;
    private ViewPager mVpImage;
    /**
     * This is static so the splash that called startActivity can be finished from here; it is
     * cleared whenever the guide leaves through its button or exits.
     */
    private static Activity mLastActivity = null;
    private int[] bgResIdArray = null;

    /**
     * 各个图片是否展示过
     */
    private HashMap<Integer, Boolean> mShowedList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launcher_splash_guide);
        initData();
        initContentView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only pages the pager still holds are found by id; pages already removed were destroyed
        // in recycleItemTextImage.
        for (int resId : bgResIdArray) {
            View imageView = mVpImage.findViewById(resId);
            if (imageView != null && imageView instanceof GuideView) {
                ((GuideView) imageView).destroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//拦截返回键
        // Back is handled here without calling super, so it never closes the guide by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出软件
     */
    public void exit() {
        // 判断2次点击事件时间
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            // For example, presses 2.5 s apart show the toast again and reset the time; presses
            // 1.5 s apart exit.
            ToastUtil.showToast(R.string.toast_exit_tip);
            exitTime = System.currentTimeMillis();
        } else {
            // The splash underneath is finished before the process is ended.
            finishLastActivity();
            finish();
            System.exit(0);
        }
    }

    private void initData() {
        // There is one placeholder entry per page, and the list size sets the page count; it must
        // not exceed bgResIdArray's length because getItem indexes that array by position.
        ArrayList<Integer> textImageResIdList = new ArrayList<>();
        textImageResIdList.add(0, 0);
        textImageResIdList.add(1, 0);
        textImageResIdList.add(2, 0);
        textImageResIdList.add(3, 0);
        mImageAdapter = new ImageExtraDrawableAdapter();
        mImageAdapter.setData(textImageResIdList);


        bgResIdArray = new int[]{ R.drawable.ic_splash_guide_bg1,
                R.drawable.ic_splash_guide_bg2,
                R.drawable.ic_splash_guide_bg3,
                R.drawable.ic_splash_guide_bg4};
        //默认展示第一张图片
        mShowedList.put(0, true);
    }


    private void initContentView() {
        initTextImageViewPager();
    }

    private void initTextImageViewPager() {
        mVpImage = (ViewPager) findViewById(R.id.vpTextImage);
        ViewUtil.setViewPagerScrollDuration(mVpImage, 400);
        mVpImage.setAdapter(mImageAdapter);
        mIconPageIndicator = (IconPageIndicator) findViewById(R.id.ipiTextImage);
        mIconPageIndicator.setIndicatorSpace(DP_1_PX * 4);
        mIconPageIndicator.setViewPager(mVpImage);
        // Page-change callbacks are registered through the indicator after it is bound to the
        // pager.
        mIconPageIndicator.setOnPageChangeListener(this);
    }

    private class ImageExtraDrawableAdapter extends ExPagerAdapter<Integer> implements LoopPagerAdapter {

        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_ipi_circle;
        }

        @Override
        public boolean isLoop() {
            return false;
        }

        @Override
        public int getLoopCount() {
            return 0;
        }

        @Override
        protected View getItem(ViewGroup container, int position) {
            // Only the last page gets the start click; for four items that is position 3.
            boolean isLast = getCount() - 1 == position;

            int resId = bgResIdArray[position];
            GuideView guideView = new GuideView(container.getContext(),resId,getItem(position),isLast);
            // The drawable id doubles as the view id so the page can be looked up later.
            guideView.setId(resId);

            boolean isShowStart = false;
            if (mShowedList.containsKey(position)) {
                isShowStart = mShowedList.get(position);
            }
            // A page built for a position already marked shown is displayed in its finished state
            // instead of waiting for an animation.
            guideView.show(isShowStart);

            if (isLast) {
                guideView.setStartClick(SplashGuideActivity.this);
            }

            return guideView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            recycleItemTextImage(position, object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
            recycleItemTextImage(position, object);
        }

        private void recycleItemTextImage(int position, Object object) {
            int resId = bgResIdArray[position];
            // The destroyed object is the GuideView itself, and findViewById on a view returns
            // that view when its own id matches.
            GuideView guideView = (GuideView) ((View) object).findViewById(resId);
            guideView.destroy();

        }
    }

    public static void startActivity(Activity activity) {//打开页面
        // The caller is remembered so finishLastActivity can close it when the guide leads to main
        // or exits.
        mLastActivity = activity;
        Intent intent = new Intent();
        intent.setClass(activity, SplashGuideActivity.class);
        activity.startActivity(intent);
    }

    private void finishLastActivity() {//结束上一个页面
        if (mLastActivity != null) {
            mLastActivity.finish();
        }
        mLastActivity = null;
    }

    @Override
    public void onClick(View v) {
        // If data is not ready, only the guide closes and the splash stays; its onResume then
        // enters main once ready.
        if (!TextUtil.isEmpty(QaApplication.getCommonPrefs().getAppToken()) && QaApplication.getGuideManager().isAsyncInitCompleted()) {
            finishLastActivity();
            MainActivity.startActivity(SplashGuideActivity.this);
        }
        mLastActivity = null;
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With four pages, positions 0 to 2 show the indicator and position 3 hides it.
        if (position < mVpImage.getAdapter().getCount() - 1) {
            ViewUtil.showView(mIconPageIndicator);
        } else {
            ViewUtil.hideView(mIconPageIndicator);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While settling, getCurrentItem already holds the target page; the page is marked shown
        // only when its view was found, so a missed lookup is tried again on the next scroll.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            int showIndex = mVpImage.getCurrentItem();
            boolean isShowStart = false;
            if (mShowedList.containsKey(showIndex)) {
                isShowStart = mShowedList.get(showIndex);
            }
            if (!isShowStart) {
                int resId = bgResIdArray[showIndex];
                View imageView = mVpImage.findViewById(resId);
                if(imageView!=null && imageView instanceof GuideView){
                    GuideView guideView = (GuideView) imageView;
                    guideView.startAnimation();
                    mShowedList.put(showIndex, true);
                }

            }
        }
    }
}
