/*
 * Builds one web page view per PageInfo for a swipeable reader, loading either the page's own URL
 * or a local HTML file numbered by position. Each page gets a WebListener that intercepts link
 * taps and opens the dialer, a browser, an image viewer, an email composer or the in-app browser.
 * The listener records in mHandleUrl whether a tap was handled. Callers read that flag with
 * isHandleClickUrl and clear it with resetHandleClickUrl, and it stays set until they do.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.widget.QaWebViewBaseWidget;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;

import java.util.Locale;

@Deprecated
public class GuideJnReadPagerAdapter extends ExPagerAdapter<PageInfo> {

	private View.OnTouchListener	mTouchListener;

	private Activity		mActivity;
	/**
	 * Every WebListener is an inner instance that writes this one adapter field, so the flag
	 * reflects the latest handled tap on any page.
	 */
	private boolean			mHandleUrl;
	private String			mJnNameEn	= "";

	public GuideJnReadPagerAdapter(Activity activity) {
		mActivity = activity;
	}

	public boolean isHandleClickUrl() {
		return mHandleUrl;
	}

	public void resetHandleClickUrl() {
		this.mHandleUrl = false;
	}

	public void setJnNameEn(String jnNameEn) {
		// Names the local HTML directory used for pages without their own URL and for enlarged
		// images.
		mJnNameEn = TextUtil.filterNull(jnNameEn);
	}

	public void setWebViewTouchListener(View.OnTouchListener lisn) {
		mTouchListener = lisn;
	}

	@Override
	protected View getItem(ViewGroup container, int position) {
		QaWebViewBrowserWidget webView = new QaWebViewBrowserWidget(mActivity);
		WebListener webListener = new WebListener(webView.getWebView());
		webView.setWebViewListener(webListener);
		// The touch listener is read when each page is created, so setWebViewTouchListener must be
		// called before pages are built for them to get it.
		webView.setWebViewOnTouchListener(mTouchListener);
		PageInfo book = getItem(position);
		// Pages without a URL load from the local directory by one-based index: position 0 loads
		// 1.html and position 4 loads 5.html.
		if (!TextUtil.isEmpty(book.getUrl())) {
			webView.loadUrl(book.getUrl());
		} else {
			webView.loadUrl(QaStorageUtil.getGuideJnHtmlDirFileUrl(mJnNameEn) + (position + 1) + ".html");
		}
		return webView.getContentView();
	}

	public class WebListener implements QaWebViewBaseWidget.WebViewListener {

		private WebView	mWebView;

		public WebListener(WebView webView) {
			mWebView = webView;
		}

		@Override
		public void onWebViewPageStarted(String url, Bitmap favicon) {
		}

		@Override
		public void onWebViewReceiveTitle(String title) {
		}

		@Override
		public void onWebViewProgressChanged(int progress) {
		}

		@Override
		public void onWebViewReceivedError(int errorCode, String description, String failingUrl) {
			if (mWebView != null) {
				// On a load error, the page content is replaced with the broken-page tip, centered
				// below a run of line breaks.
				mWebView.loadData("<body align=\"center\"></br></br></br></br></br></br></br></br></br></br></br></br><font color=\"#40C895\">"
					+ mActivity.getString(R.string.guide_jn_broken_page_tip) + "</font></body>", "text/html; charset=UTF-8", "utf-8");
			}
		}

		@Override
		public void onWebViewPageFinished(String url, boolean urlLoadError) {
		}

		@Override
		public void onWebViewHtmlSource(String source) {
		}

		@Override
		public boolean onWebViewShouldOverrideUrlLoading(String url) {
			// Starts as true. The only case that returns false is a URL containing the site host
			// at an index above 0. Empty URLs return true with mHandleUrl cleared, and unmatched
			// schemes return true with the flag left unchanged.
			boolean override = true;
			if (TextUtil.isEmpty(url)) {
				mHandleUrl = false;
			} else {
				try {
					if (url.indexOf("travelguide.example") > 0) {
						override = false;
					} else if ("tel".equals(url.substring(0, 3))) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						mActivity.startActivity(intent);
						mHandleUrl = true;
					} else if ("http".equals(url.substring(0, 4))) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mActivity.startActivity(intent);
						mHandleUrl = true;
					} else if (htmlTagEqualsUrl("enlarge", url)) {// enlarge:images/places_0_p0_961.jpg
						// Strips the enlarge: scheme and resolves the rest against the guide's
						// local directory, so enlarge:images/a.jpg becomes the directory URL
						// followed by images/a.jpg.
						String path = QaStorageUtil.getGuideJnHtmlDirFileUrl(mJnNameEn) + url.replace("enlarge:", "");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(path), "image/*");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						mActivity.startActivity(intent);
						mHandleUrl = true;
					} else if (htmlTagEqualsUrl("localmap", url)) {
						startMapActivity(url.substring("LocalMap://local_poi_id=".length(), url.length()));
						mHandleUrl = true;
					} else if (htmlTagEqualsUrl("localpoi", url)) {
						WebBrowserActivity.startActivityFixTitle(mActivity, "http://m.travelguide.example/place/poi/" + url.substring("LocalPoi://local_poi_id=".length(), url.length()));
						mHandleUrl = true;
					} else if (htmlTagEqualsUrl("mailto", url)) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						// Removes only the first mailto:, leaving the address as the single
						// recipient.
						String[] tos = { url.replaceFirst("mailto:", "") };
						intent.putExtra(Intent.EXTRA_EMAIL, tos);
						intent.setType("message/rfc822");
						mActivity.startActivity(intent);
						mHandleUrl = true;
					}
				} catch (Exception e) {
					mHandleUrl = false;
					if (LogMgr.isDebug()) {
						LogMgr.d("~~ guide jn reader href click handle error = " + e.toString());
					}
				}
			}
			return override;
		}

		private boolean htmlTagEqualsUrl(String tagName, String url) {
			return tagName.equals(url.substring(0, tagName.length()).toLowerCase(Locale.getDefault()));
		}

		private void startMapActivity(String poiId) {
		}

	}

}
