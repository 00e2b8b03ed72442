/*
 * A WebView that forwards each scroll change, with its new and old offsets, to an optional
 * callback after the base class handles it.
 */
package com.torbelio.android.qyerguide.view.deal;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时回调的WebView
 */
public class ScrollWebView extends WebView {

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Base handling runs first, so the callback sees the scroll already applied.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedCallback {
		void onScroll(int l, int t, int oldl, int oldt);
	}
}
