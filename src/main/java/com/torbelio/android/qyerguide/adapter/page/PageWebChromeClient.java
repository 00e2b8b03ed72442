/*
 * Video-capable chrome client that also shows the page's load progress on a bar set through
 * setLoadProgress.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rentalor.util.ViewUtil;

public class PageWebChromeClient extends VideoWebChromClient {

  private ProgressBar mPbLoading;

  public PageWebChromeClient(Activity activity, WebView webView) {
    super(activity, null, null, webView);
  }

  public PageWebChromeClient(Activity activity, View activityNonVideoView, View loadingView) {
    super(activity, activityNonVideoView, loadingView);
  }

  public PageWebChromeClient(Activity activity, View activityNonVideoView, View loadingView, WebView webView) {
    super(activity, activityNonVideoView, loadingView, webView);

  }

  public void setLoadProgress(ProgressBar progress) {
    mPbLoading = progress;
  }

  /**
   * mPbLoading is used without a null check, so setLoadProgress must be called before loading
   * starts.
   */
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    ViewUtil.showView(mPbLoading);
    mPbLoading.setProgress(newProgress);
  }
}
