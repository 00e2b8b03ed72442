/*
 * An in-app browser for deal pages that adds tracking parameters to non-payment URLs. initData
 * keeps the raw URL for sharing and builds the loaded URL with configUrl. Each link the page
 * follows is first offered to a native screen; otherwise setShare updates the share button and the
 * configured URL is loaded. The title follows the page unless fixedTitle was requested. The back
 * key walks the web history before closing the screen.
 */
package com.torbelio.android.qyerguide.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.bean.share.BaseShare;
import com.torbelio.android.qyerguide.httptask.HttpApi;
import com.torbelio.android.qyerguide.share.beanutil.DealShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;

/**
 * @Description: 打开内置浏览器
 */
@Deprecated
public class DealWebViewActivity extends QaWebFrameActivity implements QaDimenConstant, HttpApi, View.OnClickListener {

	private ImageView           mIvOutSideBrowser, mIvBack, mIvForward, mIvRefresh;
	private String              mUrl;
	private TextView 			mTvTitle;
	private String				mShareUrl;
	private ImageView 			mShareView;

	private boolean mFixedTitle ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(true);
		setContentView(R.layout.act_web_browser);
		// mUrl is the configured URL that initData built.
		loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initData() {
		// mShareUrl keeps the URL without tracking parameters, while mUrl gets them from
		// configUrl.
		mShareUrl = TextUtil.filterNull(getIntent().getStringExtra("url"));
		mUrl = configUrl(mShareUrl);
		mFixedTitle = getIntent().getBooleanExtra("fixedTitle", false);
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView();
		mTvTitle = this.addTitleMiddleTextView(TextUtil.filterNull(getIntent().getStringExtra("title")));
		// The right padding of half the title-bar height offsets the left back view so the title
		// stays visually centred.
		mTvTitle.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.qa_title_bar_height) / 2, 0);


	}

	public void setShare(String url){
		// Only urls with "/z/deal/" after their first character get a share button, and that url
		// becomes the share target. The button is created when missing and dropped when removed.
		if (url.indexOf("/z/deal/") > 0) {
			mShareUrl = url;
		    if (mShareView == null) {
				mShareView = this.addTitleRightImageView(R.drawable.ic_share_white, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShareClick();
					}
				});
			}
		}else{
			removeRightView(mShareView);
			mShareView = null;
		}
	}

	@Override
	protected void initContentView() {
		if (getExDecorView().isHardwareAccelerated()) {
			LogMgr.v("WebBrowserActivity1", "view in hardware");
		}

		QaWebViewBrowserWidget webWidget = new QaWebViewBrowserWidget(this);
		setWebWidget(webWidget);
		LinearLayout llRoot = (LinearLayout) this.findViewById(R.id.llRoot);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lllp.weight = 1;
		llRoot.addView(webWidget.getContentView(), 0, lllp);
	}

	@Override
	public void onWebViewReceiveTitle(String title) {
		if (!mFixedTitle) {
			mTvTitle.setText(title);
		}
	}

	@Override
	public boolean onWebViewShouldOverrideUrlLoading(String url) {
		if (LogMgr.isDebug()) {
			LogMgr.d(simpleTag(), "onWebViewShouldOverrideUrlLoading url  = " + url);
		}
		// A true result means a native screen took the URL. Because true is always returned, the
		// WebView itself never navigates.
		boolean isStartActivitySuccess = ActivityUrlUtil.startActivityByHttpUrl(this, url, false, false);
		if (!isStartActivitySuccess) {
			setShare(url);
			loadUrl(configUrl(url));
		}
		return true;
	}

	@Override
	public void onWebViewPageFinished(String url, boolean isUrlLoadError) {
		super.onWebViewPageFinished(url,isUrlLoadError);

		// Running setShare again on page finish lets redirects that land on or leave a deal URL
		// update the button.
		setShare(url);

		if (mIvBack != null) {
			if (getWebWidget().canGoBack()) {
				mIvBack.setEnabled(true);
				mIvBack.setClickable(true);
			} else {
				mIvBack.setEnabled(false);
			}
		}
		if (mIvForward != null) {
			if (getWebWidget().canForward()) {
				mIvForward.setEnabled(true);
			} else {
				mIvForward.setEnabled(false);
			}
		}
	}

	private void onShareClick() {
		BaseShare shareBean = new BaseShare();
		shareBean.setTitle(mTvTitle.getText().toString());
		// The shared link carries only client_id, not the tracking parameters configUrl adds.
		shareBean.setUrl(ActivityUrlUtil.addParamToUrlString(mShareUrl,"client_id", "YOUR_CLIENT_ID"));
		QaShareDialog.showShareDialog(DealWebViewActivity.this, new DealShareInfo(shareBean), true);
	}

	@Override
	public void onClick(View v) {
	}

	/** 后退事件按键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key is consumed on ACTION_DOWN, whether the page goes back or the screen
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onGoBackClick(true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private String configUrl(String urlOld) {
		// Alipay gateway and WeChat pay URLs are returned untouched. Any other URL gets source,
		// client_id, track_user_id, track_deviceid and track_app_version appended, in that order.
		if(urlOld.indexOf("wappaygw.alipay.com/service/rest.htm") >= 0 ||urlOld.indexOf("weixin://wap/pay?") >= 0){//支付宝、微信支付url
			return urlOld;
		}else{
			String ret = urlOld;
			ret = ActivityUrlUtil.addParamToUrlString(ret,"source", "app");
			ret = ActivityUrlUtil.addParamToUrlString(ret,"client_id", "YOUR_CLIENT_ID");
			ret = ActivityUrlUtil.addParamToUrlString(ret,"track_user_id",QaApplication.getUserManager().getUser().getUid());
			ret = ActivityUrlUtil.addParamToUrlString(ret,"track_deviceid",DEVICE_IMEI);
			ret = ActivityUrlUtil.addParamToUrlString(ret,"track_app_version",APP_VERSION_NAME);
			return ret;
		}
	}

	/**
	 * When the cookie status is not "none", going back also needs more than one history entry.
	 * Example: a history of size 1 finishes the screen when isEnableFinish is true, instead of
	 * going back.
	 */
	private void onGoBackClick(boolean isEnableFinish) {
		if (getWebWidget().canGoBack()) {
			if (getWebWidget().isCookieStatusNone()) {
				getWebWidget().goBack();
			} else {
				WebBackForwardList list = getWebWidget().copyBackForwardList();
				if (null != list && list.getSize() > 1) {
					getWebWidget().goBack();
				} else if (isEnableFinish) {
					finish();
				}
			}
		} else if (isEnableFinish) {
			finish();
		}
	}

	public static void startActivity(Activity activity, String url) {
		startActivity(activity, url, "", false);
	}

	/**
	 * The public overload passes an empty title and fixedTitle false, so the title is taken from
	 * the page.
	 */
	private static void startActivity(Activity activity, String url, String title, boolean fixedTilte) {
		Intent intent = new Intent(activity, DealWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("fixedTitle", fixedTilte);
		activity.startActivity(intent);
	}
}
