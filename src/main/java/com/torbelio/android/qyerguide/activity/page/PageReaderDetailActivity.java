/*
 * Shows a guide's pages as a vertical pager of pull-to-refresh web views, where pulling past the
 * top or bottom of a page turns to the neighbouring page. Each selection runs through
 * onPageSelect, which sets mCurrentPageInfo and mPosition, finds mCurrentView again by its pager
 * tag, saves reading history and updates the title and arrow buttons. Paid pages report through
 * onPaySchemeLoad. Purchase state is checked locally when offline or by an HTTP task when online,
 * and then the page is either unlocked by a script call or a pay dialog leads to order creation.
 * Login and payment broadcasts reload the current web view, and UrlHandler receives the results of
 * the page scripts this class injects.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.CopyUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.view.VerticalViewPager;
import com.rentalor.view.pulltorefresh.PullToRefreshBase;
import com.rentalor.view.pulltorefresh.PullToRefreshWebView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideCatalogueActivity;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailMvpView;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.CreateJnOrderWebActivity;
import com.torbelio.android.qyerguide.adapter.page.PageReaderAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.bean.purchase.PayWebAndPurcahseInfo;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseOrderInfo;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.bean.user.UserPlanBean;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.httptask.UserHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.share.beanutil.App2ShareInfo;
import com.torbelio.android.qyerguide.share.beanutil.Page2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaAddToDoDialog;
import com.torbelio.android.qyerguide.share.dialog.QaPageDialog;
import com.torbelio.android.qyerguide.share.dialog.QaPoiDialog;
import com.torbelio.android.qyerguide.share.util.Bean2ShareInfo;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.utils.deal.WebViewUrlUtil;
import com.torbelio.android.qyerguide.view.InterceptGuideFrameLayout;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;
import com.torbelio.android.qyerguide.window.dialog.page.PagePayDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PageReaderDetailActivity extends QyerActivity implements PoiDetailMvpView<UserPlanBean>, ViewPager.OnPageChangeListener,
	PageReaderAdapter.OnRefreshListener, View.OnClickListener, VerticalViewPager.OnPageScrollEndListener, UmengEvent, QaPageDialog.OnItemClickListener, PageReaderAdapter.PaySchemeLoadListener {

	/**
	 * Request code used when a paid page is opened while logged out and the login screen is
	 * started for a result.
	 */
	private final int REQ_CODE_START_LGOIN = 10;

	/**
	 * Task ids given to executeHttpTask so the combined price and purchase lookup and the order
	 * creation are kept apart.
	 */
	private final int HT_TASK_GET_INFO_CHECK_PURCHASE = 100;
	private final int HT_TASK_CREAT_DEAL = 101;

	/**
	 * Pages of the guide as passed by the caller; a pager position is an index into this list, and
	 * mSize is its length captured in initData.
	 */
	private List<PageInfo> pageInfos;
	private int mSize;
	private String mJnName;
	private String mCoverUrl;
	private int mJnId;
	/**
	 * Index of the page now shown. It starts from the intent extra and changes on each selection,
	 * and it builds the lookup tag "verticalViewPager" + mPosition.
	 */
	private int mPosition;

	private TextView mMiddleTextView;

	private VerticalViewPager verticalViewPager;
	private ImageView ivPrevious;
	private ImageView ivNext;
	private ImageView ivMenu;
	private ImageView ivMore;

	private PageReaderAdapter mPageReaderAdapter;
	/**
	 * Page passed in the intent; only its offline flag and English name are read, when the menu
	 * button opens a catalogue.
	 */
	private PageInfo mPageInfo;
	/**
	 * Page at mPosition, read by the share, feedback, favourite and network checks; it must be
	 * non-null before any button is handled.
	 */
	private PageInfo mCurrentPageInfo;
	/**
	 * True when the caller passed isHasMenu; the menu button then just goes back instead of
	 * opening a catalogue.
	 */
	private boolean mIsHasMenu;
	private QaPageDialog mPageDialog;
	/**
	 * Pull-to-refresh wrapper of the current page, re-found by tag in resetRefreshView; it stays
	 * null until the pager has created that page's view.
	 */
	private PullToRefreshBase mCurrentView;

	private GuideManager guideManager;
	private InterceptGuideFrameLayout mInterceptGuideFrameLayout;
	/**
	 * Created once together with the page dialog, so its concrete type (Page2ShareInfo online,
	 * App2ShareInfo offline) follows the page that first opened the dialog.
	 */
	private Bean2ShareInfo mPage2ShareInfo;
	/**
	 * Views that last started a pull-up or pull-down; onPageScrollEnd completes their refresh so
	 * the spinners stop once the page has turned.
	 */
	private PullToRefreshBase mPreviousView;
	private PullToRefreshBase mNextView;
	private PoiDetailPresenter mPoiPresenter;
	private QaPoiDialog mPoiDialog;
	private List<UserPlan> mPlanList;
	private QaAddToDoDialog mAddDialog;

	private QaPageLoadingDialog mPageLoadingDialog;
	private PagePayDialog mPayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field so UrlHandler can add the first-use guide overlay
		// to it as a second child.
		mInterceptGuideFrameLayout = (InterceptGuideFrameLayout) getLayoutInflater().inflate(R.layout.act_page_reader_detail, null);
		setContentView(mInterceptGuideFrameLayout);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// lifetime of the activity.
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.qa.action.guide.login");
		filter.addAction("page_pay_success");
		filter.addAction("page_pay_check");

		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a login the current page is reloaded to pick up the new session. After a
			// payment success or check, the pay dialog is closed first so the reloaded, unlocked
			// page is visible.
			if (intent.getAction().equals("android.intent.qa.action.guide.login")) {
				reloadCurrentPage();

			} else if (intent.getAction().equals("page_pay_success") || intent.getAction().equals("page_pay_check")) {
				if (mPayDialog != null && mPayDialog.isShowing()) {
					mPayDialog.dismiss();
				}
				reloadCurrentPage();
			}
		}
	};

	/**
	 * Casts on the assumption that every pager page is a PullToRefreshWebView; returns null while
	 * no current view has been found.
	 */
	private WebView getNowWebView() {
		return mCurrentView != null ? ((PullToRefreshWebView) mCurrentView).getRefreshableView() : null;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Finds the current view again before resuming, because the pager may have rebuilt page
		// views while the activity was in the background.
		resetRefreshView();
		if (mCurrentView != null) {
			WebView webview = ((PullToRefreshWebView) mCurrentView).getRefreshableView();
			if (webview != null) {
				webview.onResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resetRefreshView();
		pauseWebView();
	}

	private void pauseWebView() {
		if (mCurrentView != null) {
			WebView webview = ((PullToRefreshWebView) mCurrentView).getRefreshableView();
			if (webview != null) {
				webview.onPause();
			}
		}
	}

	@Override
	protected void initData() {
		// The pageInfos extra is required, since mSize reads its size. Position defaults to 0 and
		// jnId to -1 when the extras are absent.
		pageInfos = (List<PageInfo>) getIntent().getSerializableExtra("pageInfos");
		mPageInfo = (PageInfo) getIntent().getSerializableExtra("pageInfo");
		mPosition = getIntent().getIntExtra("position", 0);
		mJnName = getIntent().getStringExtra("jnName");
		mCoverUrl = getIntent().getStringExtra("coverUrl");
		mJnId = getIntent().getIntExtra("jnId", -1);
		mIsHasMenu = getIntent().getBooleanExtra("isHasMenu", false);
		mSize = pageInfos.size();
	}

	@Override
	protected void initTitleView() {
		// For example, mPosition 2 in a 10-page guide gives "3/10". updateTitle later replaces
		// this text with the page name.
		String title = (mPosition + 1) + "/" + mSize;
		mMiddleTextView = addTitleMiddleTextView(title);
		addTitleLeftBackView();
		addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkNetWork blocks only when the current page is online and the network is
				// down, so offline pages always open the menu.
				if (checkNetWork()) {
					UmengAgent.onEvent(PageReaderDetailActivity.this, "readClickMore", "titlebar");
					moreClick();
				}
			}
		});
	}


	@Override
	protected void initContentView() {
		verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager);
		ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
		ivNext = (ImageView) findViewById(R.id.ivNext);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMore = (ImageView) findViewById(R.id.ivMore);


		ivPrevious.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ivMore.setOnClickListener(this);

		mPoiPresenter = new PoiDetailPresenter(this, this);
		mPageReaderAdapter = new PageReaderAdapter(this, mPoiPresenter);
		// UrlHandler defines the show and getToDoListSize methods that this class's javascript:
		// URLs call on window.handler.
		mPageReaderAdapter.setUrlHandler(new UrlHandler());
		mPageReaderAdapter.setJnNameEn(getIntent().getStringExtra("jnEnName"));
		mPageReaderAdapter.setOnRefreshListener(this);
		mPageReaderAdapter.setToPayListener(this);
		verticalViewPager.setAdapter(mPageReaderAdapter);
		verticalViewPager.setOnPageScrollEndListener(this);
		verticalViewPager.setOnPageChangeListener(this);
		verticalViewPager.setPageMargin(0);
		guideManager = QaApplication.getGuideManager();

		mPageReaderAdapter.setData(pageInfos);
		mPageReaderAdapter.notifyDataSetChanged();
		// Selecting item 0 leaves the pager on the item it already has, so onPageSelect is called
		// directly for that case; other start positions reach it through onPageSelected.
		verticalViewPager.setCurrentItem(mPosition);

		if (mPosition == 0) {
			onPageSelect(mPosition);
		}
		// Set here as well, because for a non-zero start the selection callback may not have run
		// yet, and checkNetWork and moreClick read this field.
		mCurrentPageInfo = pageInfos.get(mPosition);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollEnd() {
		// Scrolls the neighbouring pages back to the top so that returning to one starts at its
		// beginning. The indexes are clamped to 0 and getCount() - 1; at mPosition 0 the
		// "previous" tag is "verticalViewPager0", the current page itself.
		PullToRefreshBase view = (PullToRefreshBase) verticalViewPager.findViewWithTag("verticalViewPager" + ((mPosition - 1) < 0 ? 0 : mPosition - 1));
		if (view != null) {
			view.getRefreshableView().scrollTo(0, 0);
		}
		PullToRefreshBase lastView = (PullToRefreshBase) verticalViewPager.findViewWithTag("verticalViewPager" + ((mPosition + 1) > (mPageReaderAdapter.getCount() - 1) ? (mPageReaderAdapter.getCount() - 1) : mPosition + 1));
		if (lastView != null) {
			lastView.getRefreshableView().scrollTo(0, 0);
		}
		// Ends any pull spinners still running from the pull that turned the page.
		if (mNextView != null)
			mNextView.onRefreshComplete();
		if (mPreviousView != null)
			mPreviousView.onRefreshComplete();
		if (mCurrentView != null)
			mCurrentView.onRefreshComplete();
	}

	@Override
	public void onPageSelected(int position) {
		onPageSelect(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView, int position) {
		if (!checkNetWork()) {
			refreshView.onRefreshComplete();
		} else {
			UmengAgent.onEvent(this, "readScroll");
			mNextView = refreshView;
			int item = position - 1 < 0 ? 0 : position - 1;
			if (position == 0) {
				refreshView.onRefreshComplete();
			} else {
				verticalViewPager.setCurrentItem(item, true);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView, int position) {
		if (!checkNetWork()) {
			refreshView.onRefreshComplete();
		} else {
			UmengAgent.onEvent(this, "readScroll");
			mPreviousView = refreshView;
			int item = position + 1;
			int count = mPageReaderAdapter.getCount();
			item = item >= count ? count - 1 : item;
			if (position == count - 1) {
				refreshView.onRefreshComplete();
			} else {
				verticalViewPager.setCurrentItem(item, true);
			}
		}
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		PageInfo pageInfo = pageInfos.get(mPosition);
		String infoUrl = ShareConst.groupRa4Link(pageInfo.getUrl() + "?source=app");
		if (infoUrl.equals(url) && webview != null) {
			webview.loadUrl("javascript:window.handler.getToDoListSize(document.getElementsByClassName('addtolist').length)");
		}
	}

	@Override
	public void onItemClick(View v) {
		// Finds the current view again first, since the dialog may have been opened before a page
		// turn.
		resetRefreshView();
		if (v.getId() == R.id.ivLink) {
			UmengAgent.onEvent(this, "readClickShare");
			String copyUrl;
			// Offline pages copy the app's share link; online pages copy the share title followed
			// by the page link.
			if (mCurrentPageInfo.isOffline()) {
				copyUrl = ShareConst.getShareAPPUrl();
			} else {
				copyUrl = ShareConst.getShareTitle(mCurrentPageInfo.getJn_name(), mCurrentPageInfo.getName()) + ShareConst.groupShareLink(mCurrentPageInfo.getUrl());
			}
			CopyUtil.copy(copyUrl, this);
			ToastUtil.showToast(R.string.share_copy_success);
			HashMap<String, String> map = new HashMap<>();
			map.put("ShareWay", "复制链接");
			map.put("title", mCurrentPageInfo.getName());
			UmengAgent.onEvent(this, "readShareSuc", map);
		} else if (v.getId() == R.id.ivError) {
			if (DeviceUtil.isNetworkDisable()) {
				ToastUtil.showToast(R.string.toast_common_no_network);
			} else {
				// Extra feedback info always carries the device model, OS release and app version,
				// plus user fields when logged in and page fields when a page is current. A
				// JSONException skips setting this info, but the feedback screen still opens.
				JSONObject jsonObject = new JSONObject();
				try {
					if (QaApplication.getUserManager().isLogin()) {
						jsonObject.put("uid", QaApplication.getUserManager().getUserId());
						jsonObject.put("username", QaApplication.getUserManager().getUserName());
					}
					if (mCurrentPageInfo != null) {
						jsonObject.put("guideId", mCurrentPageInfo.getJn_id());
						jsonObject.put("pageId", mCurrentPageInfo.getPage_id());
						jsonObject.put("guideName", mCurrentPageInfo.getJn_name());
						jsonObject.put("pageName", mCurrentPageInfo.getName());
					}
					jsonObject.put("platform", Build.MODEL);
					jsonObject.put("systemVersion", Build.VERSION.RELEASE);
					jsonObject.put("applicationVersion", AppInfoUtil.getVersionName());
					FeedbackAPI.setAppExtInfo(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FeedbackAPI.openFeedbackActivity();
			}
		} else if (v.getId() == R.id.ivRefresh) {
			UmengAgent.onEvent(this, "readClickRefresh");
			// Reloads the URL of the pager's current item with the same source query that is used
			// elsewhere.
			WebView webview = ((PullToRefreshWebView) mCurrentView).getRefreshableView();
			webview.loadUrl(mPageReaderAdapter.getItem(verticalViewPager.getCurrentItem()).getUrl() + "?source=app");
		} else if (v.getId() == R.id.ivFavorite) {
			// Adding a favourite needs the user id. When logged out this only opens the login
			// screen, and the favourite is not retried afterwards.
			if (QaApplication.getUserManager().isLogin()) {
				String uid = QaApplication.getUserManager().getUserId();
				HttpTask httpTask = new HttpTask(UserHtpUtil.addUserFavorite(mCurrentPageInfo.getJn_id() + "",
																			 mCurrentPageInfo.getPage_id() + "",
																			 uid));
				httpTask.setListener(new QyerJsonListener<String>(String.class) {
					@Override
					public void onTaskResult(String result) {
						try {
							// The reply must hold a boolean "favorite". False shows no toast, and
							// a reply without it only prints the stack trace.
							boolean success = new JSONObject(result).getBoolean("favorite");
							if (success) {
								ToastUtil.showToast(R.string.favorite_success);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTaskFailed(int failedCode, String msg) {
						ToastUtil.showToast(R.string.favorite_fail);
					}
				});
				httpTask.execute();
			} else {
				LoginActivity.startActivity(this);

			}
		} else {
			// Any other dialog item only records the share-click analytics event here.
			UmengAgent.onEvent(this, "readClickShare");
		}

	}


	@Override
	public void onClick(View v) {
		// Every toolbar button is ignored when checkNetWork fails; checkNetWork shows its own
		// toast.
		if (checkNetWork()) {
			switch (v.getId()) {
			case R.id.ivMenu:
				// With isHasMenu the reader returns to the screen that opened it. Otherwise an
				// offline guide opens GuideCatalogueActivity with download info and the page list,
				// and an online guide opens PageDetailActivity by guide id.
				if (mIsHasMenu) {
					super.onBackPressed();
				} else {
					if (mPageInfo.isOffline()) {
						JnDownloadInfo jnDownloadInfo = new JnDownloadInfo();
						jnDownloadInfo.setJnId(mJnId);
						jnDownloadInfo.setNameCn(mJnName);
						jnDownloadInfo.setNameEn(mPageInfo.getJn_enname());
						jnDownloadInfo.setW260h390(mCoverUrl);
						GuideCatalogueActivity.startActivity(this, jnDownloadInfo, pageInfos);
					} else {
						JnInfoJson jnInfo = new JnInfoJson();
						jnInfo.setJnId(mJnId);
						jnInfo.setNameCn(mJnName);
						PageDetailActivity.startActivity(this, mJnId + "", jnInfo);
					}
				}
				UmengAgent.onEvent(this, "readClickMenu");
				break;
			case R.id.ivPrevious:
				// The arrow buttons imitate a pull: they set the pull mode and call setRefreshing,
				// so the same pull handlers turn the page. The previous and next buttons differ
				// only in the mode they set.
				mPageReaderAdapter.resetCurrentPageHasLoadMedio();
				UmengAgent.onEvent(this, "readClickUPDOWN");
				resetRefreshView();
				mCurrentView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mCurrentView.setRefreshing();
				break;
			case R.id.ivNext:
				mPageReaderAdapter.resetCurrentPageHasLoadMedio();
				UmengAgent.onEvent(this, "readClickUPDOWN");
				resetRefreshView();
				mCurrentView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mCurrentView.setRefreshing();
				break;
			case R.id.ivMore:
				UmengAgent.onEvent(this, "readClickMore", "toolbar");
				moreClick();
				break;
			}
		}

	}

	/**
	 * The dialog is built once and reused; for online pages the share info is refreshed with the
	 * current page each time the menu opens.
	 */
	private void moreClick() {
		if (mPageDialog == null) {
			if (!mCurrentPageInfo.isOffline()) {
				mPage2ShareInfo = new Page2ShareInfo();
			} else {
				mPage2ShareInfo = new App2ShareInfo();
			}
			mPageDialog = new QaPageDialog(this, mPage2ShareInfo, true, !mCurrentPageInfo.isOffline(), !mCurrentPageInfo.isOffline(), false);
			mPageDialog.setOnItemClickListener(this);
			mPageDialog.setUmengSuccessKey("readShareSuc");
			mPageDialog.setUmengClickKey("readClickShare");
			mPageDialog.setShareTitle(mCurrentPageInfo.getName());
		}
		if (!mCurrentPageInfo.isOffline()) {
			// The share info is first set with an empty image. The injected script then reports
			// the first image inside 'overfill' to UrlHandler.show, which sets it again with that
			// image URL.
			addJavascript();
			((Page2ShareInfo) mPage2ShareInfo).setPageInfo(mCurrentPageInfo, "", mCoverUrl);
		}
		mPageDialog.show();
	}

	private void addJavascript() {
		resetRefreshView();
		try {
			// Any exception, for example from a missing web view, is caught and logged, so the
			// dialog still shows.
			getNowWebView().loadUrl("javascript:window.handler.show(document.getElementsByClassName('overfill')[0].getElementsByTagName('img')[0].getAttribute('src'))");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showLoadingView() {
		// Created lazily and made not cancelable, so the user cannot dismiss it while a request
		// runs.
		if (mPageLoadingDialog == null) {
			mPageLoadingDialog = new QaPageLoadingDialog(this, 0);
			mPageLoadingDialog.setCancelable(false);
		}
		mPageLoadingDialog.show();
	}

	@Override
	public void hideLoadingView() {
		mPageLoadingDialog.dismiss();
	}

	@Override
	public void invalidatePlanList(UserPlanBean userPlanBean) {
		// Called by the presenter with the user's plans; a new poi dialog is built for each call
		// and filled with the to-do lists.
		mPlanList = userPlanBean.getPlans().getTodo_list();
		mPoiDialog = new QaPoiDialog(this, mPoiPresenter);
		mPoiDialog.invalidateContent(mPlanList);
		mPoiDialog.show();
	}

	@Override
	public void hidePoiDialog() {
		mPoiDialog.dismiss();
	}

	@Override
	public String getPoiId() {
		return mPageReaderAdapter.getPoiId();
	}

	@Override
	public void createToDoListClick() {
		// The add dialog is reused; hideAddToDoDialog clears its text only when asked to.
		if (mAddDialog == null) {
			mAddDialog = new QaAddToDoDialog(this, mPoiPresenter);
		}
		mAddDialog.show();
	}

	@Override
	public void hideAddToDoDialog(boolean isClear) {
		if (isClear) {
			mAddDialog.clearText();
		}
		mAddDialog.dismiss();
	}


	@Override
	public void onPaySchemeLoad(final WebView webView, final String jnId, final String pageId) {
		// A logged-out user is sent to login for a result before any purchase check is made.
		if (QaApplication.getUserManager().isLoginOut()) {
			LoginActivity.startLoginActivityForResult(this, REQ_CODE_START_LGOIN);
		} else {
			if (DeviceUtil.isNetworkDisable()) {
				// With no network, only the locally stored purchase state decides. A paid page is
				// unlocked by the page script; an unpaid one shows the no-network toast, since
				// buying needs a connection.
				Observable.just(GuidePurchaseManager.getInstance(this).isPayedPage(QaApplication.getUserManager().getUserId(), jnId, pageId))
						  .subscribeOn(Schedulers.io())
						  .observeOn(AndroidSchedulers.mainThread())
						  .doOnSubscribe(new Action0() {
							  @Override
							  public void call() {
								  showLoadingView();
							  }
						  })
						  .subscribe(new Action1<Boolean>() {
							  @Override
							  public void call(Boolean isPayed) {
								  hideLoadingView();
								  if (isPayed) {
									  webView.loadUrl("javascript:{window.unLockPage()}");
								  } else {
									  showToast(R.string.toast_common_no_network);
								  }
							  }
						  }, new Action1<Throwable>() {
							  @Override
							  public void call(Throwable throwable) {
								  hideLoadingView();
								  if (LogMgr.isDebug()) {
									  throwable.printStackTrace();
								  }
							  }
						  });
			} else {
				// Online, the prices and the purchase state come back in one request. Paid pages
				// are unlocked through the script; otherwise the pay dialog opens, and the result
				// is ignored if the activity is finishing.
				executeHttpTask(HT_TASK_GET_INFO_CHECK_PURCHASE, PageHtpUtil.getJnAndPagePrcie(QaApplication.getUserManager().getUserId(), jnId, pageId),
						new QyerJsonListener<PayWebAndPurcahseInfo>(PayWebAndPurcahseInfo.class) {

							@Override
							public void onTaskPre() {
								showLoadingView();
							}

							@Override
							public void onTaskResult(PayWebAndPurcahseInfo result) {
								hideLoadingView();
								if (!isFinishing()) {
									if (isPayedPage(result.getPurchase(), jnId, pageId)) {
										webView.loadUrl("javascript:{window.unLockPage()}");
									} else {
										showPayDialog(result);
									}
								}
							}

							@Override
							public void onTaskFailed(int failedCode, String msg) {
								hideLoadingView();
								if (TextUtil.isNotEmpty(msg)) {
									showToast(msg);
								}
							}
						});
			}
		}
	}

	private void showPayDialog(PayWebAndPurcahseInfo info) {
		// Nothing is shown without a page price. The guide price comes from the first updateguide
		// entry, or from an empty JnInfoJson when that list is empty. The page price id must parse
		// as an int.
		if (info != null && info.getPageprice() != null) {
			JnInfoJson jnInfo;
			if (!CollectionUtil.isEmpty(info.getUpdateguide())) {
				jnInfo = info.getUpdateguide().get(0);
			} else {
				jnInfo = new JnInfoJson();
			}

			// The dialog is created once with its buy listener; later calls only refresh its
			// values.
			if (mPayDialog == null) {
				mPayDialog = new PagePayDialog(this, jnInfo.getJnId(),
											   Integer.parseInt(info.getPageprice().getId()), jnInfo.getPurchaseEnum(), jnInfo.getPrice(), info.getPageprice().getPrice());
				mPayDialog.setBuyBtnClickListner(new PagePayDialog.BuyBtnClickListener() {
					@Override
					public void onBuyBtnClick(PagePayDialog.JnPayInfo jnPayInfo, boolean isBuyJn) {
						if (QaApplication.getUserManager().isLogin()) {
							createDeal(jnPayInfo, isBuyJn);
						} else {
							LoginActivity.startActivity(PageReaderDetailActivity.this);
						}
					}
				});
			} else {
				mPayDialog.invalidateView(jnInfo.getJnId(), Integer.parseInt(info.getPageprice().getId()),
										  jnInfo.getPurchaseEnum(), jnInfo.getPrice(), info.getPageprice().getPrice());
			}

			mPayDialog.show();
		}
	}

	/**
	 * Returns false for null info. It returns true when the page id is in the page list, or when
	 * the first guide entry matches jnId and the whole guide is bought. Otherwise the answer is
	 * whether that entry's page list holds the page. Example: entry id "5" not bought with pages
	 * ["7"], pageId "8", gives false.
	 */
	private boolean isPayedPage(PurchaseCheckBean purchaseInfo, String jnId, String pageId) {
		boolean result = true;
		if (purchaseInfo != null) {
			if (TextUtil.isNotEmpty(pageId) && CollectionUtil.size(purchaseInfo.getPage()) > 0) {
				if (purchaseInfo.getPage().contains(pageId)) {
					return result;
				}
			}

			if (CollectionUtil.size(purchaseInfo.getJn()) > 0) {
				PurchaseCheckBean.JNBean jn = purchaseInfo.getJn().get(0);
				if (jn.getJn_id().equals(jnId)) {
					if (jn.isJn_purchased()) {
						return result;
					} else {
						List<String> pages = jn.getPages();
						if (CollectionUtil.size(pages) > 0) {
							return pages.contains(pageId);
						}
					}
				}
			}

		}

		return false;
	}

	/**
	 * Loads the cookie URL for the user's token instead of the page itself, and stores the
	 * previous page URL and a setting-cookie flag as tags on the same web view.
	 */
	private void reloadCurrentPage() {
		WebView view = getNowWebView();
		if (view != null) {
			String pageUrl = view.getUrl();
			view.setTag(R.id.tag_webview_is_setting_cookie, true);
			view.setTag(R.id.tag_webview_page_url, pageUrl);
			view.loadUrl(WebViewUrlUtil.getCookieUrl(QaApplication.getUserManager().getUserToken()));
		}
	}

	/**
	 * The order type is "jn" to buy the whole guide and "page" for a single page. On success the
	 * order web activity opens with the order URL and the form-encoded params.
	 */
	private void createDeal(final PagePayDialog.JnPayInfo jnPayInfo, final boolean isBuyJn) {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			executeHttpTask(HT_TASK_CREAT_DEAL,
							PageHtpUtil.createPurchaseOrder(isBuyJn ? "jn" : "page", QaApplication.getUserManager().getUserId(), "" + jnPayInfo.getJnId(), "" + jnPayInfo.getPageId())
					, new QyerJsonListener<PurchaseOrderInfo>(PurchaseOrderInfo.class) {

						@Override
						public void onTaskPre() {
							showLoadingView();
						}

						@Override
						public void onTaskResult(PurchaseOrderInfo result) {
							hideLoadingView();
							CreateJnOrderWebActivity.startActivity(PageReaderDetailActivity.this,
																   result.getPurchaseorder().getUrl(), getPostKeyValues(result.getPurchaseorder().getParams()), "" + jnPayInfo.getJnId(), "" + jnPayInfo.getPageId());
						}

						@Override
						public void onTaskFailed(int failedCode, String msg) {
							hideLoadingView();
							if (TextUtil.isNotEmpty(msg)) {
								showToast(msg);
							} else {
								showToast("创建订单失败");
							}
						}

						@Override
						public void onTaskAbort() {
							hideLoadingView();
						}
					});
		}
	}

	/**
	 * Turns a JSON object into key=value pairs joined by "&", with each value URI-encoded and the
	 * trailing "&" removed. For example, {"a":"1 2"} becomes "a=1%202", with pairs in keySet
	 * order. Null or empty params are returned unchanged.
	 */
	private String getPostKeyValues(String params) {
		if (!TextUtil.isEmpty(params)) {
			StringBuilder builder = new StringBuilder();
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(params);
			for (String key : jsonObject.keySet()) {
				String value = jsonObject.getString(key);
				builder.append(key + "=" + Uri.encode(value) + "&");
			}
			builder.deleteCharAt(builder.length() - 1);
			LogMgr.d("CreateOrder", "key value : " + builder.toString());
			params = builder.toString();
		}
		return params;
	}


	private void onPageSelect(int position) {
		// The order of these steps matters: the old web view is paused while mCurrentView still
		// points to it, and mPosition must be updated before history, title and resetRefreshView
		// read it.
		mCurrentPageInfo = pageInfos.get(position);
		pauseWebView();
		mPosition = position;
		updateHistory(position);
		updateTitle();
		resetRefreshView();
		if (mCurrentView != null) {
			WebView webview = ((PullToRefreshWebView) mCurrentView).getRefreshableView();
			// A page that earlier fell back to the bundled error page retries its real URL once it
			// is selected.
			if (webview != null && "file:///android_asset/html/error.html".equals(webview.getUrl())) {
				webview.loadUrl(mCurrentPageInfo.getUrl() + "?source=app");
			}
		}
		// The arrow buttons are disabled at the first and last page, so a tap cannot turn past
		// either end.
		if (position == 0) {
			ivPrevious.setEnabled(false);
		} else {
			ivPrevious.setEnabled(true);
			ivPrevious.setClickable(true);
		}
		if (position == mPageReaderAdapter.getCount() - 1) {
			ivNext.setEnabled(false);
		} else {
			ivNext.setEnabled(true);
			ivNext.setClickable(true);
		}

		// Only while the first-use flag is set, the page script is asked for its add-to-list count
		// so the guide overlay can appear.
		if (QaApplication.getCommonPrefs().isFirstEnterPageReader() && mCurrentView != null) {
			WebView webview = ((PullToRefreshWebView) mCurrentView).getRefreshableView();
			if (webview != null) {
				webview.loadUrl("javascript:window.handler.getToDoListSize(document.getElementsByClassName('addtolist').length)");
			}
		}
	}

	private boolean checkNetWork() {
		// Returns true for offline pages whatever the network state.
		if (!mCurrentPageInfo.isOffline() && DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
			return false;
		} else {
			return true;
		}
	}

	public void resetRefreshView() {
		// Pager pages are found by the tag "verticalViewPager" plus their index; this gives null
		// when that page has no view yet.
		mCurrentView = (PullToRefreshBase) verticalViewPager.findViewWithTag("verticalViewPager" + mPosition);
	}

	private void updateTitle() {
		String title = (mPosition + 1) + "/" + mSize;
		PageInfo info = mPageReaderAdapter.getItem(mPosition);

		// Shows the page name in place of the "n/total" text; if the adapter has no item at
		// mPosition, the old text stays.
		if (info != null)

			mMiddleTextView.setText(info.getName());

	}


	private void updateHistory(int position) {
		// Stamps the shared PageInfo with its position and the guide's name, id and cover before
		// saving it to local history; mPosition already equals position when onPageSelect calls
		// this.
		PageInfo pageInfo = pageInfos.get(position);
		pageInfo.setPosition(mPosition);
		pageInfo.setJn_name(mJnName);
		pageInfo.setJn_id(mJnId);
		pageInfo.setJn_coverUrl(mCoverUrl);
		guideManager.saveJnLocalHistoryList(pageInfo);
	}


	/**
	 * Puts every value initData reads into the intent; the page list and page are passed as
	 * Serializable extras and the open is recorded as an analytics event.
	 */
	public static void startActivity(Activity activity, List<PageInfo> catalogs, PageInfo pageInfo, String jnName, String jnEnName, String coverUrl, int mJnId, int position, boolean isHasMenu) {
		LogMgr.i(PageReaderDetailActivity.class.getSimpleName(), "startActivity");
		Intent intent = new Intent();
		intent.setClass(activity, PageReaderDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("jnName", jnName);
		intent.putExtra("jnEnName", jnEnName);
		intent.putExtra("jnId", mJnId);
		intent.putExtra("coverUrl", coverUrl);
		intent.putExtra("isHasMenu", isHasMenu);
		intent.putExtra("pageInfos", (Serializable) catalogs);
		intent.putExtra("pageInfo", (Serializable) pageInfo);
		activity.startActivity(intent);
		UmengAgent.onEvent(activity, "readOpen");
	}

	/**
	 * Methods called from page scripts. Calls through JavascriptInterface arrive off the UI
	 * thread, which is why view changes are posted with runOnUiThread.
	 */
	public class UrlHandler {
		@JavascriptInterface
		public void show(String data) {
			// Receives the image src asked for in addJavascript and, for online pages, puts it
			// into the share info.
			LogMgr.d("html=" + data);
			if (!mCurrentPageInfo.isOffline()) {
				((Page2ShareInfo) mPage2ShareInfo).setPageInfo(mCurrentPageInfo, data, mCoverUrl);
			}
		}

		@JavascriptInterface
		public void getToDoListSize(int size) {
			// Adds the first-use overlay only when the page has add-to-list items and the root has
			// fewer than two children. The child count is checked again on the UI thread, because
			// two calls may queue runnables before either adds the view.
			if (size > 0) {
				synchronized (PageReaderDetailActivity.class) {
					if (mInterceptGuideFrameLayout.getChildCount() < 2) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								View view = getLayoutInflater().inflate(R.layout.view_page_reader_guide, null);
								view.setBackgroundColor(getResources().getColor(R.color.black_trans20));
								ImageView ivGuide = (ImageView) view.findViewById(R.id.ivPageGuide);
								ImageView close = (ImageView) view.findViewById(R.id.ivClose);
								ivGuide.setBackgroundResource(R.drawable.ic_page_reader_guide);
								close.setBackgroundResource(R.drawable.ic_guide_close);

								// The close button becomes the hole through which touches pass
								// while the overlay intercepts everything else.
								mInterceptGuideFrameLayout.setViewHole(close);
								mInterceptGuideFrameLayout.setIsIntercept(true);
								if (mInterceptGuideFrameLayout.getChildCount() < 2) {
									mInterceptGuideFrameLayout.addView(view);

								}
								// Clears the first-use flag, so onPageSelect stops asking pages
								// for the count.
								QaApplication.getCommonPrefs().saveFirstEnterPageReader(false);
							}
						});
					}
				}
			}
		}
	}
}
