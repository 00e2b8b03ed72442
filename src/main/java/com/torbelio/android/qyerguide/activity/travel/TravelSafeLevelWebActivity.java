/*
 * Shows a travel country's web page inside an embedded web widget, with a close button, a title,
 * and an optional share menu. A caller starts it through the static startActivity methods, which
 * pack the country and display flags into intent extras. initData and initTitleView read those
 * extras, and onCreate relies on mTravelCountry already being set when it loads the country's page
 * URL. Link clicks are caught and either opened as native screens or reloaded inside the widget.
 * The back key walks the web history before it closes the activity. The share button stays hidden
 * until a page has finished loading.
 */
package com.torbelio.android.qyerguide.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.util.ActivityUtil;
import com.rentalor.util.CopyUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.share.beanutil.TravelSafeLevelShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaPageDialog;
import com.torbelio.android.qyerguide.share.util.ResLoader;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;

public class TravelSafeLevelWebActivity extends QaWebFrameActivity implements QaDimenConstant, QaPageDialog.OnItemClickListener, UmengEvent {

	/**
	 * When true, titles reported by the page replace the title text; when false, the intent's
	 * "title" extra stays.
	 */
	private boolean				mFixedTitle;
	private TextView			mTvTitle;
	/**
	 * Created only when the "share" extra is true; otherwise it stays null.
	 */
	private ImageView			mShareImagView;
	private QaPageDialog		mPageDialog;
	private TravelCountry		mTravelCountry;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_browser);
		// A null mTravelCountry fails here with a NullPointerException, because the country is
		// read without a check.
		loadUrl(TextUtil.filterNull(mTravelCountry.getPage_url()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's own history and state in the same bundle as the activity state.
		getWebWidget().getWebView().saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle so the WebView resumes work it suspended in onPause.
		getWebWidget().getWebView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWebWidget().getWebView().onPause();
	}

	@Override
	public void finish() {
		try {
			// Swaps in a blank page so the current page stops before the activity goes. Any
			// exception is swallowed so that super.finish() always runs.
			getWebWidget().loadUrl("about:blank");
		} catch (Exception e) {
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// Each flag defaults to false when its extra is absent.
		mFixedTitle = getIntent().getBooleanExtra("fixedTitle", false);
		mTravelCountry = (TravelCountry)getIntent().getSerializableExtra("travelCountry");
	}

	@Override
	protected void initTitleView() {
		addTitleLeftImageView(R.drawable.ic_close_white, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle = addTitleMiddleTextView(TextUtil.filterNull(getIntent().getStringExtra("title")));

		if (getIntent().getBooleanExtra("share", false)) {
			mShareImagView = addTitleRightImageView(R.drawable.ic_browser_more, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onShareClick();
				}
			});
			// Added hidden; onWebViewPageFinished reveals it once a page has loaded.
			ViewUtil.hideView(mShareImagView);
		}
	}

	@Override
	protected void initContentView() {
		if (getExDecorView().isHardwareAccelerated()) {
			LogMgr.v("WebBrowserActivity1", "view in hardware");
		}

		QaWebViewBrowserWidget webWidget = new QaWebViewBrowserWidget(this);
		setWebWidget(webWidget);

		LinearLayout llRoot = (LinearLayout)findViewById(R.id.llRoot);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lllp.weight = 1;
		// Inserted at index 0 with weight 1, so the web content takes the top slot and fills
		// whatever height the other children of llRoot leave.
		llRoot.addView(webWidget.getContentView(), 0, lllp);
	}

	@Override
	public void onWebViewReceiveTitle(String title) {
		if (mFixedTitle) {
			mTvTitle.setText(title);
		}
	}

	@Override
	public boolean onWebViewShouldOverrideUrlLoading(String url) {
		if (LogMgr.isDebug()) {
			LogMgr.d(simpleTag(), "onWebViewShouldOverrideUrlLoading url  = " + url);
		}
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
		}
		else {
			boolean result = false;
			if (getWebWidget().getIsLoadFinish() && ActivityUrlUtil.getHttpUrlType(url) != ActivityUrlUtil.TYPE_PAGE) {
				result = ActivityUrlUtil.startActivityByHttpUrl(this, url, false, false);
			}
			if (!result) {
				loadUrl(ShareConst.groupRa4Link(ActivityUrlUtil.addSourceApp(url)));
			}
		}
		return true;
	}

	@Override
	public void onWebViewPageFinished(String url, boolean isUrlLoadError) {
		super.onWebViewPageFinished(url, isUrlLoadError);
		ViewUtil.showView(mShareImagView);
	}

	/**
	 * When cookies must be set, this returns true only if the history list is available and holds
	 * more than one entry.
	 */
	public boolean canGoBack() {
		boolean result = false;
		if (getWebWidget().canGoBack()) {
			// With no cookie handling, the widget's own answer stands. Otherwise the copied
			// history must hold at least two entries, so a history of one entry returns false.
			if (getWebWidget().isCookieStatusNone()) {
				result = getWebWidget().canGoBack();
			}
			else {
				WebBackForwardList backForwardList = getWebWidget().copyBackForwardList();
				if (backForwardList != null && backForwardList.getSize() > 1) {
					result = true;
				}
			}
		}
		return result;
	}

	private void onShareClick() {
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
		}
		else if (!TextUtil.isEmpty(getWebWidget().getUrl())) {
			// A new dialog is built on each click, sharing the country's info under the title
			// currently shown.
			mPageDialog = new QaPageDialog(this, new TravelSafeLevelShareInfo(mTravelCountry), false, true, false, true);
			mPageDialog.setShareTitle(mTvTitle.getText().toString());
			mPageDialog.setUmengSuccessKey("webviewShareSuc");
			mPageDialog.setUmengClickKey("webviewClickShare");
			mPageDialog.setOnItemClickListener(this);
			mPageDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the back key is handled here; its key-down press goes back and is consumed.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				onGoBackClick(true);
				break;
			default:
				// Key-up and other back-key actions fall through to the default handling.
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	/**
	 * When no earlier web page is available, the activity closes only if finishActivity is true;
	 * onKeyDown always passes true.
	 */
	private void onGoBackClick(boolean finishActivity) {
		if (getWebWidget().canGoBack()) {
			if (getWebWidget().isCookieStatusNone()) {
				getWebWidget().goBack();
			}
			else {
				// 需要设置cookie时，history 大于1才后退
				// 因为复制一份，影响效率
				WebBackForwardList backForwardList = getWebWidget().copyBackForwardList();
				if (backForwardList != null && backForwardList.getSize() > 1) {
					getWebWidget().goBack();
				}
				else {
					if (finishActivity) {
						finish();
					}
				}
			}
		}
		else {
			if (finishActivity) {
				finish();
			}
		}
	}

	@Override
	public void onItemClick(View clickView) {
		if (clickView.getId() == R.id.ivLink) {
			// Copies a text formatted from share_travel_copy with the country's getCnname() and
			// its page URL, not the page currently shown.
			CopyUtil.copy(ResLoader.getStringById(R.string.share_travel_copy,mTravelCountry.getCnname(),mTravelCountry.getPage_url()), this);
			ToastUtil.showToast(R.string.share_copy_success);
		}
		else if (clickView.getId() == R.id.ivRefresh) {
			getWebWidget().reloadUrl();
		}
		else if (clickView.getId() == R.id.ivBrowser) {
			// Opens the current URL, with parameters stripped by removeParams, outside the app.
			String url = ShareConst.removeParams(getWebWidget().getUrl());
			ActivityUtil.startUriActivity(this, url, true);
		}
	}

	/**
	 * 启动普通web
	 */
	public static void startActivity(Activity act, TravelCountry travelCountry) {
		// Passes an empty title with sharing on, so the title bar starts empty.
		startActivity(act, travelCountry, "", false, true);
	}

	/**
	 * 启动web，参数进行了配置
	 */
	public static void startActivityFixTitle(Activity act,  TravelCountry travelCountry) {
		// Sets fixedTitle to true, so the title is filled in from each loaded page.
		startActivity(act, travelCountry, "", true, true);
	}


	/**
	 * The extra keys must match those read in initData and initTitleView. The "webviewOpen" event
	 * is recorded after the launch request.
	 */
	public static void startActivity(Activity act,  TravelCountry travelCountry, String title, boolean fixedTitle, boolean share) {
		Intent intent = new Intent(act, TravelSafeLevelWebActivity.class);
		intent.putExtra("travelCountry", travelCountry);
		intent.putExtra("title", title);
		intent.putExtra("fixedTitle", fixedTitle);
		intent.putExtra("share", share);
		act.startActivity(intent);

		UmengAgent.onEvent(act, "webviewOpen");
	}


}
