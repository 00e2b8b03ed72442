/*
 * Builds one vertically pageable WebView per PageInfo, each wrapped in a pull-to-refresh container
 * whose header and footer name the previous and next page, plus a thin progress bar. When the
 * network is up and the user is logged in, a cookie URL is loaded first and the real page is
 * loaded from onPageFinished. After that, a purchase check runs in the page's JavaScript. Link
 * taps, pay links and image enlargement are intercepted and sent to native screens or listeners. A
 * 24-second timeout swaps in a local error page.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.pulltorefresh.PullToRefreshBase;
import com.rentalor.view.pulltorefresh.PullToRefreshWebView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.page.PageReaderDetailActivity;
import com.torbelio.android.qyerguide.activity.photo.QaListPhotoViewActivity;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;
import com.torbelio.android.qyerguide.share.util.ShareConst;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.utils.deal.WebViewUrlUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pager adapter whose getItem(ViewGroup, int) builds each page view; the handler, listeners and
 * guide name set through the setters are read when pages are built or when their WebViews raise
 * events.
 */
public class PageReaderAdapter extends ExPagerAdapter<PageInfo> implements QaDimenConstant {
  private QyerActivity mActivity;
  private PageReaderDetailActivity.UrlHandler mUrlHandler;
  private PoiDetailPresenter mPoiPresenter;
  private OnRefreshListener mOnRefreshListener;
  private PaySchemeLoadListener mPaySchemeListener;
  private View.OnTouchListener mTouchListener;
  /**
   * Guide directory name, passed through TextUtil.filterNull; it locates local images for enlarge:
   * links.
   */
  private String mJnNameEn = "";
  private boolean mHandleUrl;
  private boolean mCurrentPageHasLoadMedio = false;

  /**
   * Receives pull gestures tagged with the page position, so the host can move to the neighbouring
   * page; onPageFinished is only forwarded while the first-entry preference is set.
   */
  public interface OnRefreshListener {
    void onPullUpToRefresh(PullToRefreshBase refreshView, int position);

    void onPullDownToRefresh(PullToRefreshBase refreshView, int position);

    void onPageFinished(WebView view, String url);
  }

  /**
   * Called when a page link with the pay host is tapped, with the guideid and pageid query values.
   */
  public interface PaySchemeLoadListener {
    void onPaySchemeLoad(WebView view, String tourID, String pageID);
  }

  public PageReaderAdapter(QyerActivity activity, PoiDetailPresenter poiPresenter) {
    this.mActivity = activity;
    this.mPoiPresenter = poiPresenter;
  }

  /**
   * Must be set before pages are built, because setBrowserWebViewAttr registers this object as the
   * "handler" JavaScript interface for each new WebView.
   */
  public void setUrlHandler(PageReaderDetailActivity.UrlHandler mUrlHandler) {
    this.mUrlHandler = mUrlHandler;
  }

  public void setJnNameEn(String mJnNameEn) {
    this.mJnNameEn = TextUtil.filterNull(mJnNameEn);
  }

  @Override
  protected View getItem(ViewGroup container, final int position) {
    // Neighbour indexes are clamped to the list bounds, e.g. with 5 pages position 0 gives pre 0
    // and position 4 gives next 4; the clamped neighbour is never shown, because the matching
    // label block below is skipped at the first and last page.
    int position_pre = ((position - 1) < 0) ? 0 : (position - 1);
    int position_next = ((position + 1) >= getCount()) ? (getCount() - 1) : (position + 1);

    PageInfo info = getItem(position);
    PageInfo info_pre = getItem(position_pre);
    PageInfo info_next = getItem(position_next);
    // Pull is enabled in both directions; the two booleans mark whether this is the first or the
    // last page.
    final PullToRefreshBase<WebView> pullToRefreshWebView = new PullToRefreshWebView(mActivity, PullToRefreshBase.Mode.BOTH, position == 0, position == getCount() - 1);

    // The header invites pulling to the previous page and shows that page's name; the refreshing
    // label is blanked.
    if (position != 0) {
      pullToRefreshWebView.getheaderLayout().setPullLabel(mActivity.getString(R.string.previous));
      pullToRefreshWebView.getheaderLayout().setLastUpdatedLabel(info_pre.getName());
      pullToRefreshWebView.getheaderLayout().setPullSubLabel(info_pre.getName());
      pullToRefreshWebView.getheaderLayout().setReleaseSubLabel(info_pre.getName());
      pullToRefreshWebView.getheaderLayout().setReleaseLabel(mActivity.getString(R.string.previous));
      pullToRefreshWebView.getheaderLayout().setRefreshingLabel("");
    }
    if (position != getCount() - 1) {
      pullToRefreshWebView.getfooterLayout().setPullLabel(mActivity.getString(R.string.nexts));
      pullToRefreshWebView.getfooterLayout().setLastUpdatedLabel(info_next.getName());
      pullToRefreshWebView.getfooterLayout().setPullSubLabel(info_next.getName());
      pullToRefreshWebView.getfooterLayout().setReleaseSubLabel(info_next.getName());
      pullToRefreshWebView.getfooterLayout().setReleaseLabel(mActivity.getString(R.string.nexts));
      pullToRefreshWebView.getfooterLayout().setRefreshingLabel("");
    }
    // Gives each page view a position-based tag, e.g. verticalViewPager3, so it can be found later
    // with findViewWithTag.
    pullToRefreshWebView.setTag("verticalViewPager" + position);
    // Both pull directions go to mOnRefreshListener together with the captured position; nothing
    // happens if no listener is set.
    pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        if (PageReaderAdapter.this.mOnRefreshListener != null) {
          PageReaderAdapter.this.mOnRefreshListener.onPullDownToRefresh(refreshView, position);
        }
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        if (PageReaderAdapter.this.mOnRefreshListener != null) {
          PageReaderAdapter.this.mOnRefreshListener.onPullUpToRefresh(refreshView, position);
        }
      }

    });

    WebView webView = pullToRefreshWebView.getRefreshableView();
    webView.setId(R.id.webview);
    View view = onInflateLayout(webView, pullToRefreshWebView, position);
    webView.setOnTouchListener(mTouchListener);
    // The page URL always gets the source=app query appended before ShareConst.groupRa4Link
    // processes it.
    String logoutTfHeader = ShareConst.groupRa4Link(info.getUrl() + "?source=app");
    // Logged-in loads happen in two steps: the tags keep the real URL while the cookie URL loads,
    // and onPageFinished then loads the kept URL.
    if (DeviceUtil.isNetworkEnable() && QaApplication.getUserManager().isLogin()) {
      webView.setTag(R.id.tag_webview_is_setting_cookie, true);
      webView.setTag(R.id.tag_webview_page_url, logoutTfHeader);
      webView.loadUrl(WebViewUrlUtil.getCookieUrl(QaApplication.getUserManager().getUserToken()));
    } else {
      webView.loadUrl(logoutTfHeader);
    }
    return view;
  }

  /**
   * Stacks the refresh view at full size and then the progress bar, 2 * DP_1_PX high, in a
   * FrameLayout; the bar is added last, so it draws on top of the page.
   */
  protected View onInflateLayout(WebView webview, PullToRefreshBase refreshView, int position) {
    FrameLayout frameView = new FrameLayout(mActivity);
    ProgressBar mPbLoading = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
    mPbLoading.setBackgroundColor(Color.WHITE);
    mPbLoading.setIndeterminate(false);
    mPbLoading.setMax(100);
    mPbLoading.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.layer_webview_progress_bar));
    setBrowserWebViewAttr(frameView, refreshView, webview, mPbLoading, position);
    frameView.addView(refreshView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    frameView.addView(mPbLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2 * DP_1_PX));
    return frameView;
  }

  public boolean getCurrentPageHasLoadMedio(){
    return mCurrentPageHasLoadMedio;
  }

  public void resetCurrentPageHasLoadMedio(){
    mCurrentPageHasLoadMedio = false;
  }
  @SuppressLint("JavascriptInterface")
  private void setBrowserWebViewAttr(FrameLayout frameLayout, PullToRefreshBase refreshView, final WebView webView, final ProgressBar mPbLoading, int position) {
    WebSettings settings = webView.getSettings();
    // Mixed-content mode exists only from Lollipop on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    settings.setJavaScriptEnabled(true);
    webView.addJavascriptInterface(mUrlHandler, "handler");
    settings.setPluginState(WebSettings.PluginState.ON);
    // 自适应屏幕
    settings.setLoadWithOverviewMode(true);
    // 是否支持js开启window
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // 布局适应屏幕
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    // 设置性能优化，提高渲染优先级
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

    //添加请求头标记
    settings.setUserAgentString(settings.getUserAgentString() + "; QYER-GuideApp/v" + AppInfoUtil.getVersionName());
    LogMgr.i("PageReader UA", settings.getUserAgentString());
    // Timeout handler: message 1 stops the load and shows the bundled error page; it is cancelled
    // by any progress callback or load error.
    final Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        removeMessages(1);
        webView.stopLoading();
        webView.loadUrl("file:///android_asset/html/error.html");
      }

    };
    webView.setWebChromeClient(new WebChromeClient() {
      View mBigView;
      private CustomViewCallback myCallBack = null;

      // Any progress report cancels the pending timeout, so the error page only appears if no
      // progress arrives within 24 s of a page start.
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ViewUtil.showView(mPbLoading);
        mHandler.removeMessages(1);
        mPbLoading.setProgress(newProgress);
      }
    });

    webView.setWebViewClient(new WebViewClient() {
      // Case-insensitive prefix test, e.g. "ENLARGE:img/a.jpg" against "enlarge" compares
      // "enlarge" with "enlarge" and matches.
      private boolean htmlTagEqualsUrl(String tagName, String url) {
        return tagName.equals(url.substring(0, tagName.length()).toLowerCase(Locale.getDefault()));
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String poiId = "";
        if (ActivityUrlUtil.getHttpUrlType(url) == ActivityUrlUtil.TYPE_QYER_SCHEME) {
          Uri uri = Uri.parse(url);
          String urihost = uri.getHost();
          String path = uri.getPath();
          // A scheme poi link whose path contains addtolist after its first character records the
          // id in mPoiId, then adds the POI for a logged-in user or opens login.
          if ("poi".equalsIgnoreCase(urihost) && path.indexOf("addtolist") > 0) {//若点击玩乐单
            poiId = uri.getQueryParameter("id");
            mPoiId = poiId;
            if (QaApplication.getUserManager().isLogin()) {//若已登录
              mPoiPresenter.addPoiClick(QaApplication.getUserManager().getUserId(), poiId);
            } else {//若未登录
              LoginActivity.startActivity(mActivity);
            }
            return true;
          } else if ("pay".equalsIgnoreCase(urihost)) {
            String guideId = uri.getQueryParameter("guideid");
            String pageid = uri.getQueryParameter("pageid");
            if (mPaySchemeListener != null) {
              mPaySchemeListener.onPaySchemeLoad(view, guideId, pageid);
              return true;
            }
          }

        }
        if (htmlTagEqualsUrl("enlarge", url)) {
          String path = QaStorageUtil.getGuideJnHtmlDirFileUrl(mJnNameEn).replace("file://", "") + url.replace("enlarge:", "");
          if (!IOUtil.fileExists(path)) {
            ToastUtil.showToast(R.string.phtot_no_in);
            return true;
          } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            QaListPhotoViewActivity.startListPhotoViewActivity(mActivity, list, false);
            mHandleUrl = true;
          }
        } else {
          // Any other link needs a network connection and is opened as a native screen through
          // ActivityUrlUtil.
          if (DeviceUtil.isNetworkDisable()) {
            ToastUtil.showToast(R.string.toast_common_no_network);
            return true;
          }
          ActivityUrlUtil.startActivityByHttpUrl(mActivity, url, true, true);
        }
        return true;
      }

      // Each page start resets the bar and restarts the 24-second timeout, cancelling any earlier
      // one.
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mPbLoading.setProgress(0);
        ViewUtil.showView(mPbLoading);
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 24000);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ViewUtil.hideView(mPbLoading);
        // A true flag means the cookie URL just finished; the kept page URL is loaded and both
        // tags are cleared, so the next finish runs the purchase check.
        Boolean isCookieLoading = (Boolean) view.getTag(R.id.tag_webview_is_setting_cookie);
        if (isCookieLoading != null && isCookieLoading) {
          String pageUrl = (String) view.getTag(R.id.tag_webview_page_url);
          if (TextUtil.isNotEmpty(pageUrl)) {
            view.loadUrl(pageUrl);
          }
          view.setTag(R.id.tag_webview_is_setting_cookie, false);
          view.setTag(R.id.tag_webview_page_url, null);
        } else {
          checkPagePurchase(webView);
        }
        // Forwarded only while the first-entry preference is set.
        if (QaApplication.getCommonPrefs().isFirstEnterPageReader()) {
          if (mOnRefreshListener != null) {
            mOnRefreshListener.onPageFinished(view, url);
          }
        }
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mHandler.removeMessages(1);
        if (request.isForMainFrame()) {
          view.loadUrl("file:///android_asset/html/error.html");
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mHandler.removeMessages(1);
        view.loadUrl("file:///android_asset/html/error.html");
      }
    });
  }

  /**
   * 检测页面是否已购买
   *
   * @param webView
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void checkPagePurchase(final WebView webView) {
    // Reads window.__pageID, then window.__jnID; evaluateJavascript returns JSON, so quotes are
    // stripped, e.g. "\"42\"" becomes 42.
    webView.evaluateJavascript("javascript:{window.__pageID}", new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {
        if (!TextUtil.isEmpty(value)) {
          final String pageId = value.replace("\"", "");
          webView.evaluateJavascript("javascript:{window.__jnID}", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
              String jnId = "";
              // A missing guide id stays empty and is still passed to the purchase lookup.
              if (TextUtil.isNotEmpty(value)) {
                jnId = value.replace("\"", "");
              }
              // If GuidePurchaseManager reports the page as paid for the current user, the page's
              // own unLockPage() is run.
              if (GuidePurchaseManager.getInstance(QaApplication.getContext()).isPayedPage(QaApplication.getUserManager().getUserId(), jnId, pageId)) {
                webView.loadUrl("javascript:{window.unLockPage()}");
              }
            }
          });
        }
      }
    });
  }

  /**
   * Id from the last tapped addtolist link, kept for the host to read through getPoiId after login
   * or adding.
   */
  private String mPoiId = "";

  public String getPoiId() {
    return mPoiId;
  }

  public OnRefreshListener getOnRefreshListener() {
    return mOnRefreshListener;
  }

  public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
    this.mOnRefreshListener = mOnRefreshListener;
  }

  public void setToPayListener(PaySchemeLoadListener listener) {
    this.mPaySchemeListener = listener;
  }

  public PaySchemeLoadListener getToPayListener() {
    return mPaySchemeListener;
  }

}
