/*
 * Forwards each scroll position change of the WebView to one optional listener, after the base
 * class has handled it, passing the new and old left and top offsets.
 */
package com.rentalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to a listener.
 */
public class ExWebView extends WebView {

	private OnScrollListener mOnScrollListener;

	public ExWebView(Context context) {
		super(context);
	}

	public ExWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One listener at a time: a later call replaces the earlier one, and null stops reporting.
	 */
	public void setOnScrollListener(OnScrollListener lisn) {
		mOnScrollListener = lisn;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
