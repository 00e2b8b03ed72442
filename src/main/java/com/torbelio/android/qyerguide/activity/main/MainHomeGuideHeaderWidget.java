/*
 * Header placed above the home feed. It holds an auto-scrolling banner pager with an icon
 * indicator, a list showing only the most recent local history entry, and a row of adverts.
 * onCreateView inflates the layout and looks up the history list and advert container. It then
 * calls initData, which builds the adapters and click listeners and sets the history adapter, and
 * finally initBannerViews, which attaches the banner adapter. invalidate fills the banner and
 * adverts from a server result. onResume reloads the history entry and restarts auto-scroll, and
 * onPause stops it. Auto-scroll also pauses while a finger is on the banner, and when the parent
 * pager reports that this page is no longer selected.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.NoCacheListView;
import com.rentalor.view.autoscrollviewpager.AutoScrollViewPager;
import com.rentalor.view.pageindicator.IconPageIndicator;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.activity.page.presenter.PageReaderPresenter;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideHistoryAdapter;
import com.torbelio.android.qyerguide.adapter.main.HomeViewPagerPicAdapter;
import com.torbelio.android.qyerguide.adapter.main.MainHomeAdvertAdapter;
import com.torbelio.android.qyerguide.bean.main.Advert;
import com.torbelio.android.qyerguide.bean.main.HomeInfo;
import com.torbelio.android.qyerguide.bean.main.HomeSlide;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaQyerIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页headerView
 */
public class MainHomeGuideHeaderWidget extends ExLayoutWidget implements QaDimenConstant, View.OnClickListener, UmengEvent {

	private AutoScrollViewPager mBannerViewPager;
	private IconPageIndicator mViewPagerIndicator;
	private HomeViewPagerPicAdapter mViewPagerAdapter;

	/**
	 * Shows at most one row, the latest local history entry; updateHistory hides it when the
	 * history is empty.
	 */
	private ListView mLlvGuideHistory;
	private GuideHistoryAdapter historyAdapter;
	private MainHomeAdvertAdapter mAdvertAdapter;
	/**
	 * Container that receives one child view per advert, built in invalidateAdvert.
	 */
	private LinearLayout mLlAdvert;
	private NoCacheListView mLlvHomeAdvert;

	public MainHomeGuideHeaderWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onCreateView(Activity activity, Object... args) {

		View view = getActivity().getLayoutInflater().inflate(R.layout.item_main_guide_home, null);

		// Both lookups must come before initData, because initData sets the history adapter on
		// mLlvGuideHistory.
		mLlvGuideHistory = (ListView) view.findViewById(R.id.llvGuideHistory);
		mLlAdvert = (LinearLayout) view.findViewById(R.id.llAdvert);

		initData();

		// Runs after initData because initBannerViews hands mViewPagerAdapter to the pager.
		initBannerViews(view);

		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		// The history is read again on every resume, so an entry opened or deleted elsewhere shows
		// up on return; auto-scroll restarts after the banner adapter is notified.
		updateHistory();
		mViewPagerAdapter.notifyDataSetChanged();
		mBannerViewPager.startAutoScroll();
		super.onResume();
	}

	@Override
	public void onPause() {
		mBannerViewPager.stopAutoScroll();
		super.onPause();
	}

	public void invalidate(HomeInfo result, List<Advert> adverts) {
		invalidateBanner(result.getSlide());

		invalidateAdvert(adverts);
	}

	private void invalidateAdvert(List<Advert> adverts) {

		// A null or empty advert list hides the whole container.
		if (adverts == null || adverts.size() == 0) {
			ViewUtil.goneView(mLlAdvert);
		} else {
			mAdvertAdapter.setData(adverts);
			// Rows are inflated through the adapter's getView with no recycled view and added
			// directly to the LinearLayout. Old children are removed first so that repeated
			// invalidate calls do not stack rows; 3 adverts give exactly 3 children.
			mLlAdvert.removeAllViews();
			for (int i = 0; i < mAdvertAdapter.getCount(); i++) {
				View itemView = mAdvertAdapter.getView(i, null, mLlAdvert);
				mLlAdvert.addView(itemView);
			}
			ViewUtil.showView(mLlAdvert);
		}
	}

	private PageReaderPresenter pageReaderPresenter;
	/**
	 * Position of the last tapped history row, -1 until the first tap; the delete callback reads
	 * it to find the entry to remove.
	 */
	int mNowClickItemIndex = -1;

	private void updateHistory() {
		List<PageInfo> jnInfo = QaApplication.getGuideManager().getJnLocalHistoryList();
		// Only the first entry of the local history list is shown: a list of 4 entries yields one
		// row, and an empty list hides the view.
		if (jnInfo.size() != 0) {
			List<PageInfo> data = new ArrayList<PageInfo>();
			data.add(jnInfo.get(0));
			ViewUtil.showView(mLlvGuideHistory);
			historyAdapter.setData(data);
			mLlvGuideHistory.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
		} else {
			ViewUtil.goneView(mLlvGuideHistory);
		}
	}

	private void initData() {
		mViewPagerAdapter = new HomeViewPagerPicAdapter();
		historyAdapter = new GuideHistoryAdapter();
		mAdvertAdapter = new MainHomeAdvertAdapter();
		mLlvGuideHistory.setAdapter(historyAdapter);

		mViewPagerAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				onClickBanner(position);
			}
		});

		historyAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				// The presenter and its delete callback are created once, on the first tap, and
				// reused afterward. The index is stored here so the shared callback knows which
				// row was opened.
				mNowClickItemIndex = position;
				PageInfo pageInfo = historyAdapter.getItem(position);

				if (pageReaderPresenter == null) {
					pageReaderPresenter = new PageReaderPresenter();
					pageReaderPresenter
							.setOnDeleteHistoryListener(new PageReaderPresenter.OnDeleteHistoryListener() {
								@Override
								public void deleteHistory() {
									// Removes the opened entry from the guide manager, refreshes
									// the single history row, and logs an event.
									QaApplication.getGuideManager().removeJnLocalHistory(historyAdapter.getItem(mNowClickItemIndex));
									updateHistory();
									UmengAgent.onEvent(getActivity(), "homeClickHistory");
								}
							});
				}
				pageReaderPresenter.startPageReaderActivity(getActivity(), null, pageInfo, -1);
			}
		});

		mAdvertAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				Advert advert = mAdvertAdapter.getItem(position);
				if (advert != null) {
					UmengAgent.onEvent(getActivity(), "homeClickBtns", advert.getName());
					ActivityUrlUtil.startActivityByHttpUrl(getActivity(), advert.getLink());
				}
			}
		});

		// Lets touches on banner pages pause and resume auto-scroll through
		// PageAdapterTouchListener.
		mViewPagerAdapter.setOnViewTouchListener(new PageAdapterTouchListener());
	}

	private void initBannerViews(View headView) {
		// The banner height is the screen width divided by 2.5, truncated; for example, a width of
		// 1080 gives 432.
		int bannerDivHeight = (int) (SCREEN_WIDTH / 2.5);
		FrameLayout flBannerDiv = (FrameLayout) headView.findViewById(R.id.flBannerDiv);
		flBannerDiv.getLayoutParams().height = bannerDivHeight;

		mBannerViewPager = (AutoScrollViewPager) headView.findViewById(R.id.asvpBanner);
		// Each slide animates over 800 ms, pages advance every 3000 ms, and setCycle lets
		// scrolling continue past the last page.
		ViewUtil.setViewPagerScrollDuration(mBannerViewPager, 800);
		mBannerViewPager.setInterval(3000);
		mBannerViewPager.setCycle(true);
		mBannerViewPager.setAdapter(mViewPagerAdapter);

		mViewPagerIndicator = (IconPageIndicator) headView.findViewById(R.id.ipiBanner);
		// Indicator icons are spaced three dp apart, converted to pixels.
		mViewPagerIndicator.setIndicatorSpace(DP_1_PX * 3);
		mViewPagerIndicator.setViewPager(mBannerViewPager);
	}

	private void invalidateBanner(List<HomeSlide> slide) {
		// Old slides are cleared before the new ones are set, and both the pager and the indicator
		// are notified so the indicator's icon count matches the new slide count.
		mViewPagerAdapter.clear();
		mViewPagerAdapter.setData(slide);
		mViewPagerAdapter.notifyDataSetChanged();
		mViewPagerIndicator.notifyDataSetChanged();
	}

	private void onClickBanner(int position) {
		// With no network, only a toast is shown and nothing is opened or logged.
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
		} else {
			HomeSlide homeSlide = mViewPagerAdapter.getItem(position);
			if (homeSlide != null) {
				// Slides of type "guide" open PageDetailActivity with their guide value. Other
				// slides are routed by URL prefix: the custom scheme checked here goes to
				// QaQyerIntent, "http" opens WebBrowserActivity, and any other URL opens nothing.
				if ("guide".equals(homeSlide.getType())) {
					String guide = homeSlide.getGuide();
					PageDetailActivity.startActivity(getActivity(), guide, null);
				} else {
					if (homeSlide.getUrl().startsWith("qyerguide://")) {
						QaQyerIntent.startActivity(getActivity(), homeSlide.getUrl(), false);
					} else if (homeSlide.getUrl().startsWith("http")) {
						String url = homeSlide.getUrl();
						WebBrowserActivity.startActivityFixTitle(getActivity(), url);
					}
				}
				// Both events are logged for every non-null slide, including one whose URL matched
				// no prefix.
				UmengAgent.onEvent(getActivity(), "homeClickBanner", "title", TextUtil.filterEmpty(homeSlide.getTitle(), " "));
				UmengAgent.onEvent(getActivity(), "QYER_TEST_TEST", "banner_title", TextUtil.filterEmpty(homeSlide.getTitle(), " "));
			}
		}

	}

	public void parentViewPagerChanged(boolean selected) {
		if (mBannerViewPager != null) {
			// Auto-scroll is started only when the page is selected and not yet scrolling, and
			// stopped only when it is deselected and still scrolling, so repeated calls with the
			// same flag change nothing.
			if (!mBannerViewPager.isAutoScroll() && selected) {
				mBannerViewPager.startAutoScroll();
			}

			if (mBannerViewPager.isAutoScroll() && !selected) {
				mBannerViewPager.stopAutoScroll();
			}
		}
	}

	/**
	 * Down and move stop auto-scroll, while up and cancel restart it. Returning false leaves the
	 * event unconsumed, so the pager still handles swipes and taps.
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
