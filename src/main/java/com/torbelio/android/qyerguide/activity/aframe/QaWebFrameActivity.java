/*
 * Base activity for pages built around one web widget. A subclass installs the widget with
 * setWebWidget or setContentFullScreenWebView. This class then acts as its listener, passes pause
 * on to it and destroys its WebView on destroy. Back exits fullscreen video first, then walks page
 * history, then closes the page. Link clicks open native screens when ActivityUrlUtil can handle
 * them and load in place otherwise. loadUrl and reloadUrl need a widget first, while the lifecycle
 * and Back handlers cope with none.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.widget.QaWebViewBaseWidget;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;
import com.torbelio.android.qyerguide.widget.QaWebViewPageWidget;

/**
 * 网页页面框架：持有一个 QaWebViewBaseWidget，接收它的网页事件。
 * 子类用 setWebWidget 设置自己的 widget，或用 setContentFullScreenWebView 让 widget 占满内容区。
 */
public abstract class QaWebFrameActivity extends QyerActivity implements QaWebViewBaseWidget.WebViewListener {

	private QaWebViewBaseWidget mWebWidget;

	/**
	 * 内容区只有一个网页
	 *
	 * @param browser true 用浏览器 widget（缩放、缓存、加载进度），false 用单页 widget
	 */
	protected void setContentFullScreenWebView(boolean browser) {
		QaWebViewBaseWidget widget = browser ? new QaWebViewBrowserWidget(this) : new QaWebViewPageWidget(this, null);
		setWebWidget(widget);
		setContentView(widget.getContentView());
	}

	protected void setWebWidget(QaWebViewBaseWidget widget) {
		mWebWidget = widget;
		mWebWidget.setWebViewListener(this);
		mWebWidget.setQyerActivity(this);
	}

	protected QaWebViewBaseWidget getWebWidget() {
		return mWebWidget;
	}

	protected void loadUrl(String url) {
		mWebWidget.loadUrl(url);
	}

	protected void reloadUrl() {
		mWebWidget.reloadUrl();
	}

	/**
	 * 移除标题栏右侧的按钮
	 */
	protected void removeRightView(ImageView view) {
		// The view is detached only when it has a ViewGroup parent; a null view, or one never
		// added, is ignored.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebWidget != null) {
			mWebWidget.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebWidget != null) {
			mWebWidget.getWebView().destroy();
		}
	}

	/**
	 * 全屏视频先退出全屏，网页能后退时后退，否则关闭页面
	 */
	@Override
	public void onBackPressed() {
		// Each press takes only one of the three branches, so a fullscreen video is closed before
		// any history navigation happens.
		if (mWebWidget != null && mWebWidget.isOpenVideo()) {
			mWebWidget.exitVideoFull();
		} else if (mWebWidget != null && mWebWidget.canGoBack()) {
			mWebWidget.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// ---------------------- WebViewListener，子类按需覆盖 ----------------------

	@Override
	public void onWebViewPageStarted(String url, Bitmap favicon) {
	}

	@Override
	public void onWebViewProgressChanged(int newProgress) {
	}

	@Override
	public void onWebViewReceivedError(int errorCode, String description, String failingUrl) {
		if (LogMgr.isDebug())
			LogMgr.e(simpleTag(), "onWebViewReceivedError " + errorCode + " " + description + " url = " + failingUrl);
	}

	@Override
	public void onWebViewReceiveTitle(String title) {
	}

	/**
	 * 能由原生页面打开的链接（类型 1006 除外）交给原生页面，其余在当前网页中加载
	 */
	@Override
	public boolean onWebViewShouldOverrideUrlLoading(String url) {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
			// With no network the link is consumed (true) after a toast, so the WebView does not
			// try to load it.
			return true;
		}
		// Returning true stops the WebView from loading the URL. TYPE_PAGE links always load in
		// place. Other types go to startActivityByHttpUrl, and the WebView skips loading only when
		// that call reports it opened a native page. For example, a TYPE_PAGE URL returns false
		// without calling startActivityByHttpUrl, because && short-circuits.
		return ActivityUrlUtil.getHttpUrlType(url) != ActivityUrlUtil.TYPE_PAGE
				&& ActivityUrlUtil.startActivityByHttpUrl(this, url, false, false);
	}

	@Override
	public void onWebViewPageFinished(String url, boolean isLoadUrlError) {
	}

	@Override
	public void onWebViewHtmlSource(String html) {
	}
}
