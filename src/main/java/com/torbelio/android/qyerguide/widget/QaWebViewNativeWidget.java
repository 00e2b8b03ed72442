/*
 * Shows web content inside a native page. The web view gets JavaScript and DOM storage turned on
 * and zoom turned off, and it is returned inside a full-size frame as the widget's layout. The
 * base class's page-state hooks are left empty, so nothing in the view changes while pages load.
 */
package com.torbelio.android.qyerguide.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 原生页面中嵌的网页（如支付）：只有 WebView，不缩放、无进度条，加载状态由页面自己显示
 */
public class QaWebViewNativeWidget extends QaWebViewBaseWidget {

	public QaWebViewNativeWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onInflateLayout(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		FrameLayout frameView = new FrameLayout(getActivity());
		// -1 is MATCH_PARENT for width and height, so the web view fills the frame.
		frameView.addView(webView, new FrameLayout.LayoutParams(-1, -1));
		return frameView;
	}

	// 没有自己的加载视图，页面切换不需要改变视图

	@Override
	protected void switchViewOnPageStarted() {
	}

	@Override
	protected void switchViewOnProgressChanged(int newProgress) {
	}

	@Override
	protected void switchViewOnPageFinishedSuccess() {
	}

	@Override
	protected void switchViewOnPageFinishedError() {
	}
}
