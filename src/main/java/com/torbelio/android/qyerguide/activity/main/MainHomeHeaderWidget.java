/*
 * Header for the home list. It holds an auto-scrolling banner pager with a line indicator, plus
 * three tappable rows: new guide, subject notice and operation text. onCreateView builds the
 * banner adapter and its listeners, inflates the layout, and then calls initBannerViews.
 * initBannerViews sizes the banner, attaches the adapter and indicator, and registers this widget
 * as the click listener for the three rows. invalidate refreshes the slides and the two notice
 * texts. Taps on the notice rows open their URLs in WebBrowserActivity. Auto-scroll follows resume
 * and pause, touches on the banner, and parent pager selection, in the same way as the guide
 * header.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.autoscrollviewpager.AutoScrollViewPager;
import com.rentalor.view.pageindicator.LinePageIndicator;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideJnDetailActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.main.HomeViewPagerPicAdapter;
import com.torbelio.android.qyerguide.bean.main.HomeInfo;
import com.torbelio.android.qyerguide.bean.main.HomeSlide;
import com.torbelio.android.qyerguide.bean.main.Notice;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.List;

/**
 * 首页headerView
 */
public class MainHomeHeaderWidget extends ExLayoutWidget implements QaDimenConstant, View.OnClickListener, UmengEvent {

    private RelativeLayout mRlOpText;
    private RelativeLayout mRlHomeSubject;

    /**
     * Notice for the subject row: its title and subtitle are shown by invalidateOpAndNotic, and
     * its URL is opened when the row is clicked.
     */
    private Notice notic;
    /**
     * Notice for the operation text row: its title fills tvOpText, and its URL is opened when the
     * row is clicked.
     */
    private Notice opTextNotic;

    private AutoScrollViewPager mBannerViewPager;
    private LinePageIndicator mViewPagerIndicator;
    private HomeViewPagerPicAdapter mViewPagerAdapter;
    private RelativeLayout mRlNewGuide;

    public MainHomeHeaderWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... args) {
        initData();
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_main_home, null);
        initData();
        initBannerViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refreshed before auto-scroll restarts; onPause stops scrolling before
        // calling super.
        mViewPagerAdapter.notifyDataSetChanged();
        mBannerViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        mBannerViewPager.stopAutoScroll();
        super.onPause();
    }

    public void invalidate(HomeInfo result) {
        invalidateBanner(result.getSlide());
        invalidateOpAndNotic(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlOpText:
                WebBrowserActivity.startActivityFixTitle(getActivity(), opTextNotic.getUrl());
                break;
            case R.id.rlHomeSubject:
                WebBrowserActivity.startActivityFixTitle(getActivity(), notic.getUrl());
                break;
            default:
                break;
        }

    }

    private void initData() {
        mViewPagerAdapter = new HomeViewPagerPicAdapter();

        mViewPagerAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View clickView) {
                onClickBanner(position);
            }
        });

        mViewPagerAdapter.setOnViewTouchListener(new PageAdapterTouchListener());
    }

    private void initBannerViews(View headView) {
        // The banner height is the screen width times 0.66567165, truncated; for example, a width
        // of 1080 gives 718.
        int bannerDivHeight = (int) (SCREEN_WIDTH * 0.66567165F);
        FrameLayout flBannerDiv = (FrameLayout) headView.findViewById(R.id.flBannerDiv);
        flBannerDiv.getLayoutParams().height = bannerDivHeight;

        mBannerViewPager = (AutoScrollViewPager) headView.findViewById(R.id.asvpBanner);
        ViewUtil.setViewPagerScrollDuration(mBannerViewPager, 800);
        mBannerViewPager.setInterval(3000);
        mBannerViewPager.setCycle(true);
        mBannerViewPager.setAdapter(mViewPagerAdapter);

        mViewPagerIndicator = (LinePageIndicator) headView.findViewById(R.id.ipiBanner);
        // The indicator's line segments are separated by a 12 dp gap, converted to pixels.
        mViewPagerIndicator.setGapWidth(DP_1_PX * 12);
        mViewPagerIndicator.setViewPager(mBannerViewPager);

        mRlNewGuide = (RelativeLayout) headView.findViewById(R.id.rlNewGuide);
        mRlNewGuide.setOnClickListener(this);
        mRlHomeSubject = (RelativeLayout) headView.findViewById(R.id.rlHomeSubject);
        mRlHomeSubject.setOnClickListener(this);
        mRlOpText = (RelativeLayout) headView.findViewById(R.id.rlOpText);
        mRlOpText.setOnClickListener(this);

        // Gives all three clickable rows the ripple item background.
        ViewUtil.setRippleItemBackground(getActivity(), mRlHomeSubject);
        ViewUtil.setRippleItemBackground(getActivity(), mRlNewGuide);
        ViewUtil.setRippleItemBackground(getActivity(), mRlOpText);
    }

    private void invalidateBanner(List<HomeSlide> slide) {
        // Old slides are cleared, the new ones set, and both the pager and the indicator notified
        // so their page counts stay in step.
        mViewPagerAdapter.clear();
        mViewPagerAdapter.setData(slide);
        mViewPagerAdapter.notifyDataSetChanged();
        mViewPagerIndicator.notifyDataSetChanged();
    }

    private void invalidateOpAndNotic(HomeInfo result) {
        QaTextView tvOpText = (QaTextView) mRlOpText.findViewById(R.id.tvOpText);
        QaTextView tvLeftNotic = (QaTextView) mRlHomeSubject.findViewById(R.id.tvLeftNotic);
        QaTextView tvRightNotic = (QaTextView) mRlHomeSubject.findViewById(R.id.tvRightNotic);
        // Each text is set only when its notice is non-null; otherwise the view keeps whatever
        // text it already has.
        if (opTextNotic != null) {
            tvOpText.setText(opTextNotic.getTitle());
        }

        if (notic != null) {
            String noticStr = notic.getTitle();
            // Titles longer than 15 characters are cut to the first 15 plus "...": a 20-character
            // title becomes 18 characters, and a title of exactly 15 is kept whole.
            if (noticStr.length() > 15) {
                noticStr = noticStr.substring(0, 15) + "...";
            }
            tvLeftNotic.setText(noticStr);
            tvRightNotic.setText(notic.getSub_title());
        }
    }

    private void onClickBanner(int position) {
        HomeSlide homeSlide = mViewPagerAdapter.getItem(position);
        if (homeSlide != null) {
            // Only slide types "url" and "guide" open anything; a slide of any other type, or an
            // empty position, is ignored.
            if ("url".equals(homeSlide.getType())) {
                String url = homeSlide.getUrl();
                WebBrowserActivity.startActivityFixTitle(getActivity(), url);
            } else if ("guide".equals(homeSlide.getType())) {
                String guide = homeSlide.getGuide();
                // Opens the guide detail with the slide's guide value, the page_guide_slide string
                // resource and an empty string.
                GuideJnDetailActivity.startActivity(getActivity(), guide, getActivity().getString(R.string.page_guide_slide), "");
            }
        }
    }

    public void distributeUrl(String url) {
        // Any exception thrown while starting the activity is caught, and its stack trace is
        // printed only in debug builds.
        try {
            ActivityUrlUtil.startActivityByHttpUrl(getActivity(), url);
        } catch (Exception e) {
            if (LogMgr.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void parentViewPagerChanged(boolean selected) {
        if (mBannerViewPager != null) {
            // Same toggle as the guide header: it starts only when selected and stopped, and stops
            // only when deselected and running.
            if (!mBannerViewPager.isAutoScroll() && selected) {
                mBannerViewPager.startAutoScroll();
            }

            if (mBannerViewPager.isAutoScroll() && !selected) {
                mBannerViewPager.stopAutoScroll();
            }
        }
    }

    /**
     * Down and move pause the banner, and up and cancel resume it. Returning false lets the pager
     * still receive the touch for swiping and item clicks.
     */
    class PageAdapterTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mBannerViewPager.stopAutoScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mBannerViewPager.startAutoScroll();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

}
