/*
 * Builds a full-page browser view: a WebView set up with JavaScript, zoom, DOM storage and an
 * on-disk app cache, stacked in a FrameLayout under a thin horizontal progress bar and a full-size
 * tap-to-retry text view. onInflateLayout creates the layout, and the switchView* callbacks toggle
 * the two overlays as a page starts, progresses and finishes. The retry view appears only when a
 * page finishes with an error while isCookieStatusLoading() is true. Tapping it calls reloadUrl()
 * if the network is available and otherwise shows a no-network toast.
 */
package com.torbelio.android.qyerguide.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;

/**
 * web浏览器
 */
public class QaWebViewBrowserWidget extends QaWebViewBaseWidget implements QaDimenConstant, View.OnClickListener {

    /**
     * 加载loading界面
     */
    private ProgressBar mPbLoading;
    /**
     * 开始加载进度
     */
    private int         mStartProgress = 10;
    /**
     * cookie失败错误View
     */
    private TextView    mCookieErrorTipView;

    public QaWebViewBrowserWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onInflateLayout(WebView webView) {
        // The settings go onto the WebView passed in; the FrameLayout built below only wraps it.
        setBrowserWebViewAttr(webView);

        //创建布局
        FrameLayout frameView = new FrameLayout(getActivity());

        //////////////////////////////加载loading界面/////////////////////////
        mPbLoading = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mPbLoading.setBackgroundColor(Color.WHITE);
        mPbLoading.setIndeterminate(false);
        mPbLoading.setMax(100);
        mPbLoading.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.layer_webview_progress_bar));
        // Starting at mStartProgress (10 of 100) shows a short filled segment at once instead of
        // an empty bar.
        mPbLoading.setProgress(mStartProgress);

        //////////////////////////////cookie失败error view/////////////////////////
        mCookieErrorTipView = new TextView(getActivity());
        mCookieErrorTipView.setTextColor(0xff40c895);
        mCookieErrorTipView.setGravity(Gravity.CENTER);
        mCookieErrorTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCookieErrorTipView.setText(R.string.webview_cookie_error);
        mCookieErrorTipView.setOnClickListener(QaWebViewBrowserWidget.this);
        // Stays hidden until a page finishes with an error during cookie loading; see
        // switchViewOnPageFinishedError.
        mCookieErrorTipView.setVisibility(View.GONE);

        // Children stack in the order they are added, so the WebView sits at the bottom, the
        // progress bar draws over its top edge, and the error view, when visible, covers both and
        // takes the taps; -1 is MATCH_PARENT.
        frameView.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Full width and three dp tall, DP_1_PX being one dp in pixels.
        frameView.addView(mPbLoading, new FrameLayout.LayoutParams(-1, DP_1_PX * 3));
        frameView.addView(mCookieErrorTipView, new FrameLayout.LayoutParams(-1, -1));

        return frameView;
    }

    private void setBrowserWebViewAttr(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        // 兼容模式下允许部分混合内容（如图片等被动内容）
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, so older devices skip it; compatibility
            // mode lets an HTTPS page load some HTTP subresources.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setJavaScriptEnabled(true);//必须设置打开javaScript
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSetting.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setSupportZoom(true);//支持缩放
        //图片自适应屏幕
        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        //设置是否开启DOM存储
        webSetting.setDomStorageEnabled(true);

        //开启缓存机制
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);// 8m
        // The app cache, capped just above at 1024 * 1024 * 8 = 8,388,608 bytes, is kept in the
        // directory returned by QaStorageUtil.
        String cacheDirPath = QaStorageUtil.getWebViewCachePath();
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // LOAD_DEFAULT uses a cached resource while it is still valid and otherwise fetches it
        // from the network.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //加上qyerguide 标志
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "; " + "QYER-GuideApp" + "/v" + AppInfoUtil.getVersionName());
    }

    @Override
    protected void switchViewOnPageStarted() {
        // While cookies are loading, the error view is left as it is, so a retry view already on
        // screen stays up while the reload runs.
        if (!isCookieStatusLoading()) {
            ViewUtil.hideView(mCookieErrorTipView);
        }
        // Resetting to 10 at each start keeps a new load from showing the previous page's final
        // progress.
        mPbLoading.setProgress(mStartProgress);//默认10为加载loadinging
        ViewUtil.showView(mPbLoading);
    }

    @Override
    protected void switchViewOnProgressChanged(int progress) {
        // Values at or below the start value are ignored, so the bar never drops below 10: a
        // callback with 5 leaves it at 10, one with 40 sets 40.
        if (progress > mStartProgress) {
            mPbLoading.setProgress(progress);
        }
    }

    @Override
    protected void switchViewOnPageFinishedSuccess() {
        ViewUtil.hideView(mPbLoading);
        ViewUtil.hideView(mCookieErrorTipView);
    }

    @Override
    protected void switchViewOnPageFinishedError() {
        // Only a failure during cookie loading shows the retry view; any other failure hides it
        // and leaves the WebView visible.
        if (isCookieStatusLoading()) {
            ViewUtil.showView(mCookieErrorTipView);
        } else {
            ViewUtil.hideView(mCookieErrorTipView);
        }
        ViewUtil.hideView(mPbLoading);
    }

    @Override
    public void onClick(View v) {
        // With no network the retry view stays on screen and a toast explains why nothing
        // reloaded.
        if (DeviceUtil.isNetworkEnable()) {
            reloadUrl();
        } else {
            ToastUtil.showToast(R.string.toast_common_no_network);
        }
    }
}
