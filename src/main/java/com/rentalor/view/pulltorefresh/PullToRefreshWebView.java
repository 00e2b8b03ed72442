/*
 * Gives the pull-to-refresh container a WebView as its scrolling child. It tells the container
 * when a pull may begin: from the start only when the page is at its top, and from the end only
 * when the page is scrolled to its bottom.
 */
package com.rentalor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉/上拉的WebView，网页滚到顶或底时才能拉动。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public PullToRefreshWebView(Context context, Mode mode, boolean isFirst, boolean isLast) {
		super(context, mode, isFirst, isLast);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView webView = getRefreshableView();
		// The content height is in CSS pixels; the scale turns it into view pixels.
		float exactContentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
		// Example: content height 1000 at scale 2 gives 2000 view pixels, so with an 800-pixel
		// view a pull from the end is allowed once scrollY reaches 1200.
		return webView.getScrollY() >= exactContentHeight - webView.getHeight();
	}
}
