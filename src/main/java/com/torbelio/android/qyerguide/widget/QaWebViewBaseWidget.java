/*
 * Hosts an ExWebView inside a layout widget and adds three mechanisms around its loading: a
 * 24-second custom timeout, a cookie fetch that runs for logged-in users before a page is loaded,
 * and optional capture of page HTML through a JavaScript bridge. Chrome-client and view-client
 * callbacks go through private onWebView* methods. These update the shared flags mLoadFinish,
 * mIsLoadUrlError and mCookieStatus, call the abstract switchView* hooks that subclasses use to
 * change their UI, and forward events to an optional WebViewListener. onCreateView must run before
 * any other method touches mWebView. Callers load pages through loadUrl, which may hold the URL in
 * mTempLoadUrl until the cookie fetch ends.
 */
package com.torbelio.android.qyerguide.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rentalor.context.ExApplication;
import com.rentalor.http.exception.ClientErrorException;
import com.rentalor.http.exception.ServerErrorException;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.HttpTaskUtil;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.view.ExWebView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaUrlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public abstract class QaWebViewBaseWidget extends ExLayoutWidget implements QaDimenConstant{

    public static final int MSG_WHAT_WEBVIEW_CUSTOM_TIMEOUT = 0X1;
    /**
     * 24 * 1000 = 24000 ms. The timer is armed on page start and cleared by the first progress
     * callback, an error, a timeout or a finish.
     */
    public static final int WEBVIEW_CUSTOM_TIME_OUT_MILLIS = 24 * 1000;// 网络超时
    /**
     * Local asset shown after a timeout. onPageStarted never records it as mLastUrl, so reloadUrl
     * returns to the last real page.
     */
    public static final String ERROR_URL = "file:///android_asset/html/error.html";
    private ExWebView mWebView;
    private String mLastUrl;
    /**
     * Set by a received error or a timeout, and cleared when a new page starts and after each
     * finish report. onPageFinished passes it on to choose the success or error path.
     */
    private boolean mIsLoadUrlError;
    private boolean mIsOpenVideo = false;
    /**
     * Called from the load callbacks in the order started, progress (repeated), then one finished
     * hook. Unlike listener callbacks, the started and progress hooks are not held back while the
     * cookie fetch is pending.
     */
    protected abstract void switchViewOnPageStarted();
    protected abstract void switchViewOnProgressChanged(int newProgress);
    protected abstract void switchViewOnPageFinishedSuccess();
    protected abstract void switchViewOnPageFinishedError();
    /**
     * Optional; every use checks it for null.
     */
    private WebViewListener mWebViewLisn;


    /**
     * URL waiting for the cookie fetch to end. While the fetch runs, each new loadUrl overwrites
     * it, so only the latest request is loaded. It is cleared once a load goes straight to the
     * WebView.
     */
    private String mTempLoadUrl;// 因为加载带cookie的链接，是异步的task，所以加载链接需要临时存储。例如登录状态变化刷新？
    /**
     * When true, each successful page finish outside the cookie fetch injects JavaScript that
     * sends the document's HTML back through HtmlSourceObj.
     */
    private boolean mIsGetHtmlSource;

    /**
     * Counts retries after an empty cookie. It is reset to 0 when a fetch starts and when it ends
     * either way.
     */
    private int mCookieUrlTryCount;//获取Cookie重试次数
    /**
     * Seconds since the epoch, taken when a fetch starts. Both the request parameters and the
     * cookie URL compared in handleCookieUrl are derived from it, so the two stay matched.
     */
    private long mCookieTime;//获取Cookie的时间
    public QaWebViewBaseWidget(Activity activity) {
        super(activity);
    }
    public WebView getWebView() {
        return mWebView;
    }
    /**
     * True after onPageFinished or the legacy onReceivedError, and false from onPageStarted on. It
     * is false before any load.
     */
    public boolean getIsLoadFinish(){
        return mLoadFinish;
    }

    public FrameLayout getContentView() {
        return (FrameLayout) super.getContentView();
    }


    @Override
    protected View onCreateView(Activity activity, Object... params) {
        // The WebView is created here, so mWebView and mWebChromeClient are null until the
        // framework calls onCreateView.
        mWebView = new ExWebView(getActivity());
        mWebView.setId(R.id.xlistview_footer_content);
        // The subclass places the WebView in its own layout and returns the root view.
        View contentView = onInflateLayout(mWebView);
        setWebViewListener(mWebView);
        return contentView;
    }
    public boolean isOpenVideo() {
        return mIsOpenVideo;
    }
    /** 退出全屏 */
    public void exitVideoFull() {
        // Requires onCreateView to have run, since mWebChromeClient is built in
        // setWebViewListener.
        mWebChromeClient.onHideCustomView();
    }

    protected abstract View onInflateLayout(WebView webview);

    private void setWebViewListener(WebView webView) {
        // Consuming the long press keeps the WebView's own long-press handling, such as text
        // selection, from starting.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebChromeClient = new WebChromeClient() {
            private View mBigView;
            private CustomViewCallback myCallBack = null; // 声明一个callback接口

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each callback returns early once the activity is finishing, so no UI or listener
                // work runs on a closing screen.
                if (isActivityFinishing()) {
                    return;
                }
                super.onReceivedTitle(view, title);
                // Titles are held back during the cookie fetch. onPageFinished reports the title
                // again when a page finishes.
                if (canCallbackWebviewListener()) {
                    mWebViewLisn.onWebViewReceiveTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isActivityFinishing()) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                // Any progress callback cancels the pending timeout; see onWebViewProgressChanged.
                onWebViewProgressChanged(newProgress);
            }
        };

        webView.setWebChromeClient(mWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            // 步骤1. 开始加载网页,回掉onPageStarted
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared before the finishing check so that getIsLoadFinish stays correct even on
                // a closing screen.
                mLoadFinish = false;
                if (!isActivityFinishing()) {
                    super.onPageStarted(view, url, favicon);
                    onWebViewPageStarted(url, favicon);
                }

                // String.endsWith tests whether the error URL ends with url. The error page
                // itself, or an empty url, is therefore never stored, which keeps reloadUrl on the
                // last real page.
                if (!ERROR_URL.endsWith(url)) {
                    mLastUrl = url;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This legacy overload is also reached on newer platforms, because the framework's
                // default for the request-based overload forwards main-frame errors here.
                mLoadFinish = true;
                LogMgr.e("onReceivedError", "url==" + failingUrl);
                LogMgr.e("onReceivedError", "error code==" + errorCode);
                LogMgr.e("onReceivedError", "description==" + description);
                onWebViewReceivedError(errorCode, description, failingUrl);
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogMgr.e("onReceivedError", "url==" + view.getUrl());
                LogMgr.e("onReceivedError", "error==" + error.toString());
                LogMgr.e("onReceivedError", "errorDescription==" + error.getDescription());
                LogMgr.e("onReceivedError", "errorCode==" + error.getErrorCode());
                // Calling super keeps that forwarding. Without it, main-frame errors on newer
                // platforms would skip onWebViewReceivedError.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load stays paused until the user answers: the positive button proceeds and
                // the negative one cancels the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); // 定义一个弹出框对象
                builder.setMessage("SSL证书不可用");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(); // 继续
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel(); // 取消请求
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Both overloads return the default result, so no request is intercepted.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // 步骤7. 当所有loading时候，回掉
            public void onPageFinished(WebView view, String url) {
                // Marks the load done before the finishing check, as in onPageStarted.
                mLoadFinish = true;
                if (isActivityFinishing()) {
                    return;
                }
                super.onPageFinished(view, url);
                // The error flag set during the load picks the finished path, and
                // onWebViewPageFinished then clears it.
                onWebViewPageFinished(url, mIsLoadUrlError);
                if (canCallbackWebviewListener()) {
                    mWebViewLisn.onWebViewReceiveTitle(view.getTitle());
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on a closing screen stops the WebView from following the link.
                if (isActivityFinishing()) {
                    return true;
                }
                // 步骤2. 返回false 让webview自动处理url
                // 返回true的话，不响应点击事件
                return mWebViewLisn != null ? mWebViewLisn.onWebViewShouldOverrideUrlLoading(url) : false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to
                // ActivityUtil.startUriActivity.
                ActivityUtil.startUriActivity(getActivity(), url, true);
            }
        });
    }

    @Override
    public void onPause() {
        // Only a finishing activity stops the load and its timer. A plain pause leaves both
        // running.
        if (isActivityFinishing()) {
            mWebView.stopLoading();
            removeWebViewTimeOutMsg();
        }
    }


    // =====================================================
    // WebView onWebView ...
    // =====================================================

    private void onWebViewPageStarted(String url, Bitmap favicon) {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewPageStarted url = " + url);
        }
        // A new page starts with no error, then the 24-second timer is armed.
        mIsLoadUrlError = false;
        sendWebViewTimeOutMsg();
        switchViewOnPageStarted();
        if (canCallbackWebviewListener()) {
            mWebViewLisn.onWebViewPageStarted(url, favicon);
        }
    }

    private void onWebViewProgressChanged(int newProgress) {
        // The first progress callback cancels the timer, so a timeout fires only for a page that
        // reports no progress within 24 s after starting.
        removeWebViewTimeOutMsg();
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewProgressChanged progress = " + newProgress);
        }
        switchViewOnProgressChanged(newProgress);
        if (canCallbackWebviewListener()) {
            mWebViewLisn.onWebViewProgressChanged(newProgress);
        }
    }

    private void onWebViewReceivedError(int errorCode, String description, String failingUrl) {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewReceivedError" + " url = " + failingUrl + ", errorCode = " + errorCode
                    + ", desc = " + description);
        }
        // The flag lasts until onPageFinished, which then takes the error path.
        mIsLoadUrlError = true;
        removeWebViewTimeOutMsg();
        if (canCallbackWebviewListener()) {
            mWebViewLisn.onWebViewReceivedError(errorCode, description, failingUrl);
        }
    }

    // =====================================================
    // Handler handleMessage
    // =====================================================

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the widget, because the no-argument
            // Handler constructor binds to that thread.
            handleWebViewTimeOutMessage(msg);
        }
    };


    private void handleWebViewTimeOutMessage(Message msg) {
        // A timeout that fires after the activity started finishing is dropped.
        if (isActivityFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_WHAT_WEBVIEW_CUSTOM_TIMEOUT:
                onWebViewPageTimeout();
                break;

            default:
                break;
        }
    }

    /** 页面加载超时 */
    protected void onWebViewPageTimeout() {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewPageTimeout");
        }
        // stopLoading ends the stalled request before the local error page is shown. The method is
        // protected, so subclasses can replace this handling.
        mIsLoadUrlError = true;
        removeWebViewTimeOutMsg();
        mWebView.stopLoading();
        mWebView.loadUrl(ERROR_URL);
    }

    private void onWebViewPageFinished(String url, boolean isLoadUrlError) {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "onWebViewPageFinished url = " + url);
        }
        removeWebViewTimeOutMsg();
        if (isLoadUrlError) {
            onWebViewPageFinishedError(url);
        } else {
            onWebViewPageFinishedSuccess(url);
        }
        // Reset so the next finish starts from success unless a new error arrives.
        mIsLoadUrlError = false;

    }
    private QyerActivity mQyerActivity;

    public void setQyerActivity(QyerActivity mQyerActivity) {
        this.mQyerActivity = mQyerActivity;
    }

    @SuppressWarnings("rawtypes")
    private void onWebViewPageFinishedSuccess(String url) {
        // While cookies are being fetched, finishes go to handleCookieUrl.
        // CookieAsyncTask.onPostExecute also calls this method directly with the cookie URL, which
        // is how the fetch reports back.
        if (isCookieStatusLoading()) {// cookie加载 页面加载
            // cookie加载的处理
            handleCookieUrl(url);
        } else {// 正常页面加载处理
            switchViewOnPageFinishedSuccess();
            // The listener is checked directly here, because the cookie-loading case was already
            // excluded above.
            if (mWebViewLisn != null) {
                mWebViewLisn.onWebViewPageFinished(url, false);
                if (mIsGetHtmlSource) {
                    // The injected script calls the htmlSource bridge registered by
                    // setWebViewHtmlSourceEnable. HtmlSourceObj then passes the HTML to the
                    // listener.
                    mWebView.loadUrl("javascript:window.htmlSource.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }
        }
    }

    private void onWebViewPageFinishedError(String url) {
        switchViewOnPageFinishedError();
        if (canCallbackWebviewListener()) {
            mWebViewLisn.onWebViewPageFinished(url, true);
        }
    }

    private void handleCookieUrl(String url) {
        String cookieUrl = QaUrlUtil.getWebViewCookieUrl(mCookieTime);
        // Only a finish carrying the URL built from the current mCookieTime counts as the end of
        // the fetch. Any other URL is ignored while the status is loading.
        if (cookieUrl.equals(url)) {// cookie加载时，需要加载cookie链接
            mCookieInfo = CookieManager.getInstance().getCookie("https://guideapi.travelguide.example/device/login");
            if (TextUtil.isEmpty(mCookieInfo)) {
                // Trace: the first fetch runs at count 0. An empty cookie sets count 1 and
                // retries; empty again sets count 2 and retries. When it is empty a third time, 2
                // is not below 2, so the status becomes failed. That is at most three requests.
                if (mCookieUrlTryCount < 2) {// cookie为空，最多重试两次
                    if (LogMgr.isDebug()) {
                        LogMgr.d(simpleTag(), "handleCookieUrl():setCooking, tryCount = " + mCookieUrlTryCount);
                    }
                    mCookieUrlTryCount++;
                    new CookieAsyncTask().execute();
                } else {// 重试都没有成功
                    if (LogMgr.isDebug()) {
                        LogMgr.d(simpleTag(), "handleCookieUrl():setCookieFailed, tryCount = " + mCookieUrlTryCount);
                    }
                    // Failed still counts as loaded, so the loadUrl call below goes straight to
                    // the WebView, without a Cookie header if none is stored.
                    setCookieStatusFailed();
                    mCookieUrlTryCount = 0;
                    loadUrl(mTempLoadUrl);
                }
            } else {// cookie加载成功
                if (LogMgr.isDebug()) {
                    LogMgr.d(simpleTag(), "handleCookieUrl():setCookieSuccess, tryCount = " + mCookieUrlTryCount);
                }
                // The status must change before loadUrl; otherwise loadUrl would see the loading
                // state and only store the URL again.
                setCookieStatusSuccess();
                mCookieUrlTryCount = 0;
                loadUrl(mTempLoadUrl);
            }
        }
    }

    // =====================================================
    // set publicLisn
    // =====================================================

    /**
     * 监听执行webview事件
     * @param lisn
     */
    public void setWebViewListener(WebViewListener lisn) {
        this.mWebViewLisn = lisn;
    }
    
    /**
     * 设置webView触摸监听事件
     * @param lisn
     */
    public void setWebViewOnTouchListener(View.OnTouchListener lisn) {
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setOnTouchListener(lisn);
    }

    /**
     * 设置webView滚动监听事件
     * @param lisn
     */
    public void setWebViewOnScrollListener(ExWebView.OnScrollListener lisn) {
        mWebView.setOnScrollListener(lisn);
    }

    /**
     * 监听webView HtmlSource事件
     *
     * @param enable
     */
    public void setWebViewHtmlSourceEnable(boolean enable) {
        if (enable) {
            // Registers the bridge under the name the injected script uses. The flag set below
            // makes later page finishes inject that script.
            mWebView.addJavascriptInterface(new HtmlSourceObj(), "htmlSource");
        } else {
            mWebView.removeJavascriptInterface("htmlSource");
        }
        mIsGetHtmlSource = enable;
    }

    private final class HtmlSourceObj {
        @JavascriptInterface
        public void showSource(String html) {
            // JavaScript-bridge methods run on a WebView background thread rather than the UI
            // thread, so the listener receives the HTML there.
            if (mWebViewLisn != null) {
                mWebViewLisn.onWebViewHtmlSource(html);
            }
        }
    }

    /**
     * 设置缓存模式
     *
     * @param cacheMode
     * @see android.webkit.WebSettings#setCacheMode(int cacheMode)
     * @see android.webkit.WebSettings#LOAD_DEFAULT
     * @see android.webkit.WebSettings#LOAD_NORMAL
     * @see android.webkit.WebSettings#LOAD_CACHE_ELSE_NETWORK
     * @see android.webkit.WebSettings#LOAD_NO_CACHE
     * @see android.webkit.WebSettings#LOAD_CACHE_ONLY
     */
    public void setWebViewCacheMode(int cacheMode) {
        mWebView.getSettings().setCacheMode(cacheMode);
    }

    public void setWebViewBuiltInZoomControls(boolean enabled) {
        mWebView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void reloadUrlByLoginStateChanged() {
        // Resetting to none makes the next loadUrl start a fresh cookie fetch if the user is
        // logged in. The pending URL is preferred over the displayed one because it may not have
        // loaded yet.
        setCookieStatusNone();
        if (TextUtil.isEmpty(mTempLoadUrl)) {
            loadUrl(mWebView.getUrl());
        } else {
            loadUrl(mTempLoadUrl);
        }
    }

    public void reloadUrl() {
        // Bypasses loadUrl, so no cookie check or Cookie header is applied.
        mWebView.loadUrl(mLastUrl);
    }

    /**
     * 获取WebView当前显示页的URL
     */
    public String getUrl() {
        return mWebView.getUrl();
    }

    /**
     * 跳转到历史中的下一页
     */
    public void goForward() {
        mWebView.goForward();
    }

    /**
     * 跳转到历史中的上一页
     */
    public void goBack() {
        mWebView.goBack();
    }

    /**
     * 得到主框架超链接URL
     */
    public WebView.HitTestResult getTestResult() {
        return mWebView.getHitTestResult();
    }

    /**
     * 判断是否可以前进
     */
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    /**
     * 判断是否可以后退
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * 获得User Agent
     */
    public String getUserAgent() {
        return mWebView.getSettings().getUserAgentString();
    }

    /**
     * 判断是否可以向前
     */
    public boolean canForward() {
        return mWebView.canGoForward();
    }

    /**
     * 获得List<>列表
     */
    public WebBackForwardList copyBackForwardList() {
        return mWebView.copyBackForwardList();
    }

    /**
     * Shared flag written by the view client's start, legacy error and finish callbacks.
     */
    private boolean mLoadFinish = false;
    WebChromeClient mWebChromeClient;
    /**
     * 将加载的Url转换地址，加载
     *
     */
    public void loadUrl(String url) {
        if (!TextUtil.isEmpty(url)) {
            // The cookie for the fixed login endpoint is read on each call and sent only to URLs
            // on that same host.
            mCookieInfo = CookieManager.getInstance().getCookie("https://guideapi.travelguide.example/device/login");
            Map<String, String> header = new HashMap<String, String>();
            if (isCookieHostUrl(url) && !TextUtil.isEmpty(mCookieInfo)) {
                header.put("Cookie", mCookieInfo);
            }
            // Dispatch on cookie status. Loaded (success or failed) loads now; loading only
            // replaces the pending URL; none loads now for logged-out users and starts a fetch
            // otherwise.
            if (isCookieStatusLoaded()) {
                if (LogMgr.isDebug()) {
                    LogMgr.d(simpleTag(), "loadUrl cookie loaded, url=" + url);
                }
                mWebView.loadUrl(url, header);
                mTempLoadUrl = null;
            } else if (isCookieStatusLoading()) {
                if (LogMgr.isDebug()) {
                    LogMgr.d(simpleTag(), "loadUrl cookie loading, url=" + url);
                }
                mTempLoadUrl = url;
            } else if (isCookieStatusNone()) {
                if (LogMgr.isDebug()) {
                    LogMgr.d(simpleTag(), "loadUrl cookie loadnone, user is login ="
                            + QaApplication.getUserManager().isLogin() + ", url=" + url);
                }
                // Logged-out users skip the fetch and the status stays none, so each later call
                // checks the login state again.
                if (QaApplication.getUserManager().isLoginOut()) {
                    mWebView.loadUrl(url, header);
                    mTempLoadUrl = null;
                } else {
                    // Example: 1700000000123 ms gives 1700000000 s. The same value feeds the
                    // cookie request and the URL that handleCookieUrl waits for.
                    mCookieTime = System.currentTimeMillis() / 1000;
                    String cookieUrl = QaUrlUtil.getWebViewCookieUrl(mCookieTime);
                    if (LogMgr.isDebug()) {
                        LogMgr.d(simpleTag(), "loadUrl cookie loadnone cookieUrl = " + cookieUrl
                                + ", webview has cookie = " + webViewHasCookie("https://guideapi.travelguide.example/device/login"));
                    }
                    mTempLoadUrl = url;
                    // The retry count and loading status are set before the task runs, so the
                    // task's completion is routed to handleCookieUrl.
                    mCookieUrlTryCount = 0;
                    setCookieStatusLoading();
                    new CookieAsyncTask().execute();
                }
            }

        }
    }


    /**
     * Status cycle: none, then loading, then success or failed. Only setCookieStatusNone, called
     * from reloadUrlByLoginStateChanged, returns it to none.
     */
    private final int COOKIE_STATUS_NONE = 0x1;
    private final int COOKIE_STATUS_LOADING = 0x2;
    private final int COOKIE_STATUS_SUCCESS = 0x3;
    private final int COOKIE_STATUS_FAILED = 0x4;
    private int mCookieStatus = COOKIE_STATUS_NONE;
    private String mCookieInfo = "";
    private void setCookieStatusNone() {
        mCookieStatus = COOKIE_STATUS_NONE;
        mCookieUrlTryCount = 0;
    }

    private void setCookieStatusLoading() {
        mCookieStatus = COOKIE_STATUS_LOADING;
    }

    private void setCookieStatusSuccess() {
        mCookieStatus = COOKIE_STATUS_SUCCESS;
    }

    private void setCookieStatusFailed() {
        mCookieStatus = COOKIE_STATUS_FAILED;
    }

    public boolean isCookieStatusNone() {
        return mCookieStatus == COOKIE_STATUS_NONE;
    }

    private boolean isCookieStatusLoaded() {
        // Both outcomes count as loaded, so a failed fetch does not block later loads.
        return mCookieStatus == COOKIE_STATUS_SUCCESS || mCookieStatus == COOKIE_STATUS_FAILED;
    }

    public boolean isCookieStatusLoading() {
        return mCookieStatus == COOKIE_STATUS_LOADING;
    }

    private boolean isCookieHostUrl(String url) {
        String cookieHost = Uri.parse("https://guideapi.travelguide.example/device/login").getHost();
        // The host comparison ignores case. A URL with no host fails it, so such URLs never get
        // the Cookie header.
        return cookieHost != null && cookieHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private boolean webViewHasCookie(String url) {
        if (LogMgr.isDebug()) {
            LogMgr.d(simpleTag(), "webViewHasCookie cookie info = "
                    + CookieManager.getInstance().getCookie(url));
        }
        return !TextUtil.isEmpty(CookieManager.getInstance().getCookie(url));
    }

    // =====================================================
    // Message handle
    // =====================================================

    private void sendWebViewTimeOutMsg() {
        // Removing first keeps at most one pending timeout, and each page start restarts the
        // 24-second window.
        mHandler.removeMessages(MSG_WHAT_WEBVIEW_CUSTOM_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_WEBVIEW_CUSTOM_TIMEOUT, WEBVIEW_CUSTOM_TIME_OUT_MILLIS);
    }

    private void removeWebViewTimeOutMsg() {
        mHandler.removeMessages(MSG_WHAT_WEBVIEW_CUSTOM_TIMEOUT);
    }

    private boolean canCallbackWebviewListener() {
        // Listener callbacks that go through this check are held back while the cookie fetch runs.
        // Code that checks mWebViewLisn directly is not affected.
        return mWebViewLisn != null && mCookieStatus != COOKIE_STATUS_LOADING;
    }

    /**
     * Runs the cookie request off the UI thread and reports back on the UI thread through
     * onPostExecute, even after a failure.
     */
    private class CookieAsyncTask extends AsyncTask<Void, Void, Void> {
        private String mCookieUrl;
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the mCookieTime set by loadUrl before execute. mCookieUrl is built from the
            // same value, so handleCookieUrl recognises it.
            HttpTaskParams mHttpTaskParams = BaseHtpUtil.getCookieParams(mCookieTime);
            HttpTask httpTask = new HttpTask(mHttpTaskParams);
            mCookieUrl = QaUrlUtil.getWebViewCookieUrl(mCookieTime);
            // The cast assumes HttpTask built a GET request; the URL, parameters and headers are
            // copied onto it.
            HttpTaskUtil.setParamsByGetRequest((HttpGet) httpTask.getmHttpUriRequest(), mHttpTaskParams.getUrl(),
                    mHttpTaskParams.getStringParams(), mHttpTaskParams.getHeaders());
            try {
                HttpResponse httpResponse = HttpTask.getmHttpTaskClient().executeHttpResponse(
                        httpTask.getmHttpUriRequest());
                Header[] headers = httpResponse.getAllHeaders();
                for (Header header : headers) {
                    if (header != null) {
                        Log.v("QaWebViewBaseWidget", " header key = " + header.getName());
                        // header names are case-insensitive; servers and proxies may send "Set-cookie"
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            // Each Set-Cookie header is stored under the request URL, and sync
                            // flushes CookieManager so that later reads in handleCookieUrl and
                            // loadUrl see it.
                            CookieSyncManager syncManger = CookieSyncManager.createInstance(ExApplication.getContext());
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.setCookie(mHttpTaskParams.getUrl(), header.getValue());
                            syncManger.sync();
                        }
                    }
                }

            } catch (IOException e) {
                // Errors are only printed. onPostExecute still runs, and an empty cookie then
                // leads to a retry or to the failed status.
                e.printStackTrace();
            } catch (ServerErrorException e) {
                e.printStackTrace();
            } catch (ClientErrorException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Passes the cookie URL as if that page had finished. If the status is still loading,
            // this reaches handleCookieUrl, which checks the stored cookie.
            onWebViewPageFinishedSuccess(mCookieUrl);
        }
    }

    /**
     * Implemented by callers. Most methods are called on the UI thread; onWebViewHtmlSource comes
     * from the JavaScript bridge thread.
     */
    public interface WebViewListener {
        public void onWebViewPageStarted(String url, Bitmap favicon);

        public void onWebViewProgressChanged(int newProgress);

        public void onWebViewReceivedError(int errorCode, String description, String failingUrl);

        public void onWebViewReceiveTitle(String title);

        /**
         * Returning true stops the WebView from loading the URL itself. Without a listener, the
         * WebView always loads it.
         */
        public boolean onWebViewShouldOverrideUrlLoading(String url);

        public void onWebViewPageFinished(String url, boolean isLoadUrlError);

        public void onWebViewHtmlSource(String html);
    }
}
