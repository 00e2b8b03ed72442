/*
 * A pull-to-refresh WebView whose inner WebView comes from a QaWebViewBaseWidget instead of being
 * created directly. createRefreshableView builds the widget from the context, keeps it in
 * mWebWidget and returns its WebView. loadUrl and getWebWidget work through that widget.
 */
package com.torbelio.android.qyerguide.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalor.view.pulltorefresh.PullToRefreshBase;
import com.rentalor.view.pulltorefresh.PullToRefreshWebView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.widget.QaWebViewBaseWidget;

public class PullToRefreshWithCookieView extends PullToRefreshWebView {

	QaWebViewBaseWidget mWebWidget;

	public PullToRefreshWithCookieView(Context context) {
		super(context);
	}

	public PullToRefreshWithCookieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWithCookieView(Context context, PullToRefreshBase.Mode mode, boolean isPullRefreshTvTimeVisibility, boolean isPullRefreshTvDateVisibility) {
		super(context, mode, isPullRefreshTvTimeVisibility, isPullRefreshTvDateVisibility);
	}

	public PullToRefreshWithCookieView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// The context is cast to Activity, so building this view from any other kind of Context
		// throws ClassCastException.
		mWebWidget = new QaSimpleWebviewWidget((Activity) context);
		WebView webView = mWebWidget.getWebView();
		// This client only logs scale changes and then defers to the default handling.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onScaleChanged(WebView view,float oldScale,float newScale){
				Log.d("PullToRefresh", " oldScale = "+oldScale+" newScale = "+newScale);
				super.onScaleChanged(view, oldScale, newScale);
			}
		});
		// Gives the returned WebView the shared webview resource id.
		webView.setId(R.id.webview);
		return webView;
	}

	public void loadUrl(String url) {
		// Relies on mWebWidget having been set by createRefreshableView; before that it is null.
		mWebWidget.loadUrl(url);
	}

	public QaWebViewBaseWidget getWebWidget() {
		return mWebWidget;
	}

	/**
	 * The widget uses the bare WebView as its layout, and its page-start, progress and finish
	 * hooks do nothing, so no loading or error views are swapped in.
	 */
	class QaSimpleWebviewWidget extends QaWebViewBaseWidget {

		public QaSimpleWebviewWidget(Activity activity) {
			super(activity);
		}

		@Override
		protected View onInflateLayout(WebView webview) {
			return webview;
		}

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
}
