/*
 * Builds a single web page view with the same WebView settings as QaWebViewBrowserWidget, stacked
 * in a FrameLayout under a thin horizontal progress bar. Unlike the browser widget, it has no
 * error view. Its progress bar restarts at 0 on every page start, takes every progress value
 * reported, and is hidden when the page finishes, whether it succeeded or failed.
 */
package com.torbelio.android.qyerguide.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;

/**
 * web单页面
 */
public class QaWebViewPageWidget extends QaWebViewBaseWidget {

    /**
     * 加载loading界面
     */
    private ProgressBar mPbLoading;

    public QaWebViewPageWidget(Activity activity, WebView webview) {
        super(activity);
    }

    @Override
    protected View onInflateLayout(WebView webView) {
        setBrowserWebViewAttr(webView);

        //创建布局
        FrameLayout frameView = new FrameLayout(getActivity());

        //////////////////////////////加载loading界面/////////////////////////
        mPbLoading = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mPbLoading.setBackgroundColor(Color.WHITE);
        mPbLoading.setIndeterminate(false);
        mPbLoading.setMax(100);
        // No starting progress is set here; switchViewOnPageStarted sets it to 0 at each page
        // start.
        mPbLoading.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.layer_webview_progress_bar));

        frameView.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Added second, so the three-dp bar draws over the top edge of the WebView.
        frameView.addView(mPbLoading, new FrameLayout.LayoutParams(-1, DP_1_PX * 3));

        return frameView;
    }

    /**
     * Turns on JavaScript, zoom, a wide viewport with single-column layout, DOM storage and an 8
     * MB app cache under the QaStorageUtil path, and appends an app marker and the version name to
     * the user agent.
     */
    private void setBrowserWebViewAttr(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        // 兼容模式下允许部分混合内容（如图片等被动内容）
        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, so the call is guarded by the SDK
            // check.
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
        String cacheDirPath = QaStorageUtil.getWebViewCachePath();
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //加上qyerguide 标志
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "; " + "QYER-GuideApp" + "/v" + AppInfoUtil.getVersionName());
    }

    @Override
    protected void switchViewOnPageStarted() {
        if (isCookieStatusLoading()) {
        }
        // Starting from 0 with no floor, the bar follows every progress value, including low ones.
        mPbLoading.setProgress(0);
        ViewUtil.showView(mPbLoading);
    }

    @Override
    protected void switchViewOnProgressChanged(int progress) {
        // Each reported value is applied as it is, so a lower value moves the bar backward.
        mPbLoading.setProgress(progress);
    }

    @Override
    protected void switchViewOnPageFinishedSuccess() {
        ViewUtil.hideView(mPbLoading);
    }

    @Override
    protected void switchViewOnPageFinishedError() {
        if (isCookieStatusLoading()) {
        }
        // The bar is hidden on error as well; this widget shows no retry view, so the WebView
        // stays visible.
        ViewUtil.hideView(mPbLoading);
    }

}
