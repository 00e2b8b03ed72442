/*
 * Hosts a payment web page and works out afterwards whether the purchase went through. onCreate
 * POSTs the "params" extra to the "url" extra. Links the page follows are either handed to the
 * WeChat app, opened as native screens, or reloaded in the WebView with a Referer header. Each
 * onResume after the first asks the server for the purchase state of mJnId/mPageId. A confirmed
 * purchase broadcasts INTENT_ACTION_PAGE_PAY_SUCCESS and finishes. Any finish without that
 * confirmation broadcasts INTENT_ACTION_PAGE_PAY_CHECK, so listeners always get one of the two.
 */
package com.torbelio.android.qyerguide.activity.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckInfo;
import com.torbelio.android.qyerguide.httptask.PageHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.widget.QaWebViewNativeWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateJnOrderWebActivity extends QaWebFrameActivity {

	public static final String INTENT_ACTION_PAGE_PAY_SUCCESS = "page_pay_success";
	public static final String INTENT_ACTION_PAGE_PAY_CHECK   = "page_pay_check";
	/**
	 * The same id is used to start the check and to abort it in onPause, so at most one check is
	 * tracked at a time.
	 */
	private final int 			HT_TASK_PURCHASE_CHECK   = 100;

	private QaWebViewNativeWidget 				mWebWidget;
	private TextView 							mTvTitle;
	private String mJnId;
	private String mPageId;
	private Map<String, String> header;
	/**
	 * The first onResume follows creation, so the purchase check runs only when the user comes
	 * back, for example from the WeChat app.
	 */
	private boolean             mFirstResume = true;
	private FrameLayout mFlFrame;
	private GuideLodingView     mLoadingView;
	/**
	 * This is set only by a successful check, and it decides in finish() whether the PAY_CHECK
	 * broadcast is sent.
	 */
	private boolean isPaySuccessConfirmed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebWidget = new QaWebViewNativeWidget(this);
		// With LOAD_NO_CACHE, every load of the payment page comes from the network.
		mWebWidget.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setWebWidget(mWebWidget);
		mLoadingView = QaViewUtil.getLoadingViewBig(this);
		mLoadingView.hide();
		mFlFrame = new FrameLayout(this);
		// A width and height of -1 are MATCH_PARENT, so the web content fills the frame and the
		// 80dp loader sits centred above it.
		mFlFrame.addView(mWebWidget.getContentView(), new FrameLayout.LayoutParams(-1, -1));
		mFlFrame.addView(mLoadingView, new FrameLayout.LayoutParams(QaDimenConstant.DP_80_PX, QaDimenConstant.DP_80_PX,
				Gravity.CENTER));
		setContentView(mFlFrame);
		String url = getIntent().getStringExtra("url");
		String postParmas = getIntent().getStringExtra("params");

		header = new HashMap<String, String>();
		// This header is applied only to later loadUrl calls in onWebViewShouldOverrideUrlLoading,
		// not to the initial POST below.
		header.put("Referer", "https://pay.example/");

		// The "params" extra must be present, because its bytes form the POST body.
		getWebWidget().getWebView().postUrl(url, postParmas.getBytes());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getWebWidget().getWebView().saveState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWebWidget().getWebView().onResume();
		if(!mFirstResume)
			checkJnPurchased(mJnId, mPageId);
		
		mFirstResume = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Aborting here keeps a pending check from calling back while paused; onResume starts a
		// fresh one.
		abortHttpTask(HT_TASK_PURCHASE_CHECK);
		getWebWidget().getWebView().onPause();
	}

	@Override
	public void finish() {
		GuidePurchaseManager.getInstance(QaApplication.getContext()).refreshPurchaseListFromNetwork(QaApplication.getUserManager().getUserId());
		try {
			// Blanking the page stops its scripts, and any exception is swallowed so finish still
			// completes.
			getWebWidget().loadUrl("about:blank");
		} catch (Exception e) {}

		if (!isPaySuccessConfirmed) {
			Intent intent = new Intent();
			intent.setAction(INTENT_ACTION_PAGE_PAY_CHECK);
			intent.putExtra("jnId", mJnId);
			sendBroadcast(intent);
		}
		super.finish();
	}

	@Override
	protected void initData() {
		mJnId = getIntent().getStringExtra("jnId");
		mPageId = getIntent().getStringExtra("pageId");
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView();
		mTvTitle = this.addTitleMiddleTextView("购买");
	}

	@Override
	protected void initContentView() {

	}

	@Override
	public void onWebViewReceiveTitle(String title) {
		if (TextUtil.isNotEmpty(title)) {
			mTvTitle.setText(title);
		}
	}

	@Override
	public boolean onWebViewShouldOverrideUrlLoading(String url) {
		boolean handleUrl = false;
		// A WeChat pay link goes to whichever app handles the scheme, with a toast if none is
		// installed; it is consumed either way.
		if (url.startsWith("weixin://wap/pay?")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {//没有安装微信
				showToast(R.string.toast_share_weixin);
			}

			handleUrl = true;
		} else {
			boolean isStartActivitySuccess = false;
			// TYPE_PAGE links never try a native screen. Other links that no screen accepts fall
			// through to the WebView with the Referer header. Every branch returns true, so the
			// WebView never loads a URL by itself.
			if (ActivityUrlUtil.getHttpUrlType(url) != ActivityUrlUtil.TYPE_PAGE) {
				isStartActivitySuccess = ActivityUrlUtil.startActivityByHttpUrl(this, url, false, false);
			}
			if (!isStartActivitySuccess) {
				getWebWidget().getWebView().loadUrl(url, header);
			}
			handleUrl = true;
		}
		return handleUrl;
	}

	private void showLoading() {
		mLoadingView.show();
	}

	private void hideLoading() {
		mLoadingView.hide();
	}

	private void checkJnPurchased(final String jnId, final String pageId) {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
			return;
		}

		// The check is skipped only when both ids are empty, although the request itself sends
		// only jnId.
		if (TextUtil.isEmpty(jnId) && TextUtil.isEmpty(pageId)) {
			return;
		}

		executeHttpTask(HT_TASK_PURCHASE_CHECK, PageHtpUtil.getJnPurchaseCheckInfo(QaApplication.getUserManager().getUserId(), jnId), 
				new QyerJsonListener<PurchaseCheckInfo>(PurchaseCheckInfo.class) {

			@Override
			public void onTaskPre() {
				showLoading();
			}

			@Override
			public void onTaskResult(PurchaseCheckInfo result) {
				hideLoading();
				// Payment counts as failed when the purchase block is null, its jn list is empty,
				// or isPayedPage rejects it.
				if (result.getPurchase() == null || CollectionUtil.isEmpty(result.getPurchase().getJn()) || !isPayedPage(jnId, pageId, result.getPurchase())) {
					showToast("支付失败");
				} else {
					isPaySuccessConfirmed = true;
					showToast("支付成功");
					Intent intent = new Intent();
					intent.setAction(INTENT_ACTION_PAGE_PAY_SUCCESS);
					intent.putExtra("jnId", jnId);
					sendBroadcast(intent);
					// isPaySuccessConfirmed is already true here, so this finish() sends no
					// PAY_CHECK broadcast.
					finish();
				}
			}
			
			@Override
			public void onTaskFailed(int failedCode, String errorInfo) {
				hideLoading();
				if (TextUtil.isNotEmpty(errorInfo)) {
					showToast(errorInfo);
				}else{
					showToast("支付失败");
				}
			}
		});
	}
	
	/**
	 * A page matches directly if pageId is in the page list. Otherwise only the first jn entry is
	 * examined. Example: jn[0] has id "5", is not wholly purchased and lists pages ["p2"]; with
	 * jnId "5" and pageId "p1" the result is false, and with pageId "p2" it is true.
	 */
	private boolean isPayedPage(final String jnId, final String pageId, PurchaseCheckBean purchaseInfo) {
		if (purchaseInfo != null) {
			if (TextUtil.isNotEmpty(pageId) && CollectionUtil.size(purchaseInfo.getPage()) > 0 && purchaseInfo.getPage().contains(pageId)) {
				return true;
			}
			if (CollectionUtil.size(purchaseInfo.getJn()) > 0) {
				PurchaseCheckBean.JNBean jnBean = purchaseInfo.getJn().get(0);
				if(jnBean.getJn_id().equals(jnId)){
					if (jnBean.isJn_purchased()) {
						return true;
					}
					List<String> listPages = jnBean.getPages();
					if (CollectionUtil.size(listPages) > 0) {
						return listPages.contains(pageId);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The extra keys here are the ones onCreate and initData read back.
	 */
	public static void startActivity(Activity activity, String url, String params, String jnId, String pageId) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateJnOrderWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("params", params);
		intent.putExtra("jnId", jnId);
		intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }
}
