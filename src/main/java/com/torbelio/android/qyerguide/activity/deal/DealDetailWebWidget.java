/*
 * Shows a deal's detail web page inside an inflated layout, with a progress bar. invalidate stores
 * the target URL and configures the ScrollWebView. If the user is logged in, it first loads a
 * cookie URL built from the user token; that page's finish handler then loads the stored URL
 * through setWebView. Otherwise setWebView loads the URL directly. Link taps are routed to the
 * contact listener or to ActivityUrlUtil, and scrolls are reported through OnScrollChangeListener.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.LogMgr;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.deal.WebViewUrlUtil;
import com.torbelio.android.qyerguide.view.deal.ScrollWebView;
import com.torbelio.android.qyerguide.widget.QaWebViewBaseWidget;

public class DealDetailWebWidget extends ExLayoutWidget {

	private ProgressBar progresBar;
	private ScrollWebView contentWeb;
	/**
	 * Target page; setWebViewCookie reads it only once the cookie page finishes, so a setUrl call
	 * before then changes what gets loaded.
	 */
	private String mUrl;
	/**
	 * Becomes true only after the cookie page has finished loading while the activity was not
	 * finishing.
	 */
	private boolean hasSetCookie;
	public Activity activity;

	public DealDetailWebWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onCreateView(Activity activity, Object... params) {
		this.activity = activity;
		// The view and web view fields are only set here, so invalidate and the other loaders
		// assume onCreateView has already run.
		View viewContent = activity.getLayoutInflater().inflate(R.layout.view_deal_detail_web_content, null);
		progresBar = (ProgressBar) viewContent.findViewById(R.id.dealdetail_web_progbar);
		contentWeb = (ScrollWebView) viewContent.findViewById(R.id.dealdetail_web);

		return viewContent;
	}

	// 必须在activity或者fragment onDestory中调用此方法
	protected void onDestory() {
		// CookieManager is process-wide, so this clears every web cookie, including the login
		// cookie set through setWebViewCookie.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
	}

	protected void invalidate(String url) {
		mUrl = url;
		// Every call reapplies all settings and reinstalls the clients, so it can be called again
		// with a new URL.
		setWebCookieLoadDetail(url);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebCookieLoadDetail(String url) {
		contentWeb.getSettings().setJavaScriptEnabled(true);
		contentWeb.getSettings().setLoadWithOverviewMode(true);
		contentWeb.getSettings().setBuiltInZoomControls(false);
		contentWeb.getSettings().setSupportZoom(false);
		contentWeb.getSettings().setUseWideViewPort(true);
		contentWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWeb.getSettings().setDatabaseEnabled(true);
		contentWeb.getSettings().setDomStorageEnabled(true);
		contentWeb.getSettings().setSaveFormData(true);
		contentWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked until onPageFinished in setWebView clears the flag, so the
		// text shows before images load.
		contentWeb.getSettings().setBlockNetworkImage(true);
		// Appends the app version to the system user agent, so pages can tell this app's requests
		// apart.
		contentWeb.getSettings().setUserAgentString(contentWeb.getSettings().getUserAgentString() + "; QYER-GuideApp/v" + AppInfoUtil.getVersionName());

		// A logged-in user gets the cookie page first; the detail URL is loaded only after that
		// page's onPageFinished.
		if (QaApplication.getUserManager().isLogin()) {
			setWebViewCookie();
		} else {
			setWebView(url);
		}

		contentWeb.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// Stores the current vertical scroll offset in the public currentHeight before
				// notifying the scroll listener.
				currentHeight = contentWeb.getScrollY();
				callbackWidgetViewClickListener(contentWeb);
			}
		});
	}

	/** 加载网页Content */
	private void setWebView(String url) {
		LogMgr.d("logM_weburl:" + url);
		contentWeb.loadUrl(url);
		// Returning true consumes long presses, so the web view's default long-press handling does
		// not run.
		contentWeb.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		contentWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Below 100 the bar tracks progress; at 100 it plays the hide animation and tells
				// the owning activity to hide its loading view.
				if (progress < 100) {
					progresBar.setProgress(progress);
				} else {
					Animation mHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.browse_progressbar_hide);
					progresBar.startAnimation(mHideAnim);
					((DealDetailActivity) activity).hideLoading();
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		contentWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("lastminute://tel:") && mContactViewClicklistener != null) {
					mContactViewClicklistener.onContactViewClick(url.substring(url.lastIndexOf(":") + 1));
				} else {
					// Every other link, including a tel link when no contact listener is set, is
					// handed to ActivityUrlUtil. Returning true keeps this web view from
					// navigating itself.
					ActivityUrlUtil.startActivityByHttpUrl(activity, url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progresBar.setVisibility(View.VISIBLE);
				// The web view stays hidden while a page loads and reappears in onPageFinished.
				contentWeb.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progresBar.setVisibility(View.GONE);
				contentWeb.setVisibility(View.VISIBLE);
				contentWeb.getSettings().setBlockNetworkImage(false);
				if (mWebViewListener != null) {
					mWebViewListener.onWebViewPageFinished(url, false);
				}
			}
		});
	}

	private QaWebViewBaseWidget.WebViewListener mWebViewListener;

	public void setWebViewListener(QaWebViewBaseWidget.WebViewListener listener) {
		mWebViewListener = listener;
	}

	/** 为webview设置Cookie */
	protected void setWebViewCookie() {
		// This client handles only the cookie page; setWebView later installs its own client in
		// place of it.
		String setCookie_urls = WebViewUrlUtil.getCookieUrl(QaApplication.getUserManager().getUserToken());
		contentWeb.loadUrl(setCookie_urls);

		contentWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Skips redirects once the activity is finishing; otherwise it follows them inside
				// the same web view so the cookie page can complete.
				if (activity.isFinishing()) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!activity.isFinishing()) {
					super.onPageFinished(view, url);
					// Loads the detail page and swaps in the detail client, so later page events
					// no longer reach this handler.
					setWebView(mUrl);
					hasSetCookie = true;
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (LogMgr.isDebug()) {
					LogMgr.i("onReceivedError errorCode ==== " + errorCode + " ;description = " + description + "  ;failingUrl=  " + failingUrl);
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

		});
	}

	public void reLoadWebviewUrl(String url) {
		// Loads with whatever client is installed at the time and leaves mUrl unchanged.
		contentWeb.loadUrl(url);
	}

	public boolean hasSetCookie() {
		return hasSetCookie;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/***** 滑动监听 *****/

	public OnScrollChangeListener mClicker;

	public void setScrollChangeListener(OnScrollChangeListener lisn) {
		this.mClicker = lisn;
	}

	@Override
	protected void callbackWidgetViewClickListener(View v) {
		if (mClicker != null) {
			mClicker.changeTitle(v);
		}
	}

	/**
	 * 监听webview滚动事件
	 */
	public interface OnScrollChangeListener {
		public void changeTitle(View v);
	}

	/***** contact view 点击监听 *****/

	public int currentHeight;
	public OnContactViewClickListener mContactViewClicklistener;

	public void setOnContactViewClickListener(OnContactViewClickListener listener) {
		mContactViewClicklistener = listener;
	}

	public interface OnContactViewClickListener {
		void onContactViewClick(String phone);
	}
}
