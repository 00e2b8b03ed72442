/*
 * Reports single taps on a WebView while leaving its normal touch handling in place. The class
 * installs itself as the WebView's touch listener and tracks whether the finger moved more than 10
 * px from where it went down. On a lift without movement it posts itself to run 50 ms later. When
 * it runs, it drops the tap if reportOverrideUrlLoading was called in that window, so link
 * navigations don't count as clicks; otherwise it notifies the listener.
 */
package com.torbelio.android.qyerguide.activity.webview;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentalor.util.LogMgr;

/**
 * [webview内容被点击监听]
 */
public class WebViewTouchClicker implements Runnable, View.OnTouchListener {
    private WebView mWebView;
    private OnWebViewClickListener mClicker;// 点击事件
    /** 是否调用过OverrideUrlLoading @see {@link #reportOverrideUrlLoading()} */
    private boolean mIsOverrideUrlLoading;
    /** 移动标示 */
    private boolean mTouchMoved;
    private float oldX;
    private float oldY;

    public WebViewTouchClicker(WebView view) {
        mWebView = view;
        mWebView.getSettings().setBuiltInZoomControls(false);// 不能缩放
        // From here on every touch reaches onTouch; detachFromWebView undoes this registration.
        mWebView.setOnTouchListener(this);
    }

    /** @param lisn {@link #mClicker} */
    public void setOnWebViewClickListener(OnWebViewClickListener lisn) {
        mClicker = lisn;
    }

    /**
     * 汇报调用了OverrideUrlLoading, {@link #run()}单独处理
     */
    public void reportOverrideUrlLoading() {
        // run reads this flag after the 50 ms delay; if it is set, the pending tap is dropped and
        // the flag is cleared.
        mIsOverrideUrlLoading = true;
    }

    public void detachFromWebView() {
        mWebView.setOnTouchListener(null);
        // Cancels a tap still waiting in the delay, so no click arrives after detaching.
        mWebView.removeCallbacks(this);
        mClicker = null;
    }

    @Override
    public void run() {
        LogMgr.d("TouchClicker", "clicker run mIsOverrideUrlLoading = " + mIsOverrideUrlLoading);
        if (mIsOverrideUrlLoading) {
            mIsOverrideUrlLoading = false;
        } else if (mClicker != null) {
            mClicker.onWebViewClick(mWebView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMoved = false;
                // Each new touch clears a flag left over from an earlier gesture.
                mIsOverrideUrlLoading = false;
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mTouchMoved) {
                    // Any earlier pending run is removed first, so two quick taps queue only one
                    // callback.
                    mWebView.removeCallbacks(this);
                    // The 50 ms delay gives the WebView time to report a URL load for this same
                    // tap before run decides.
                    mWebView.postDelayed(this, 50);
                }
                mTouchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag beyond 10 px on either axis from the down point counts as moved until the
                // touch ends.
                mTouchMoved = mTouchMoved || Math.abs(event.getX() - oldX) > 10 || Math.abs(event.getY() - oldY) > 10;
                break;
            default:
                // Cancel and other actions reset the movement state without posting a tap.
                mTouchMoved = false;
                break;
        }

        // Returning false leaves scrolling and link handling to the WebView.
        return false;
    }

    /**
     * [WebView被点击一次的回调]
     */
    public interface OnWebViewClickListener {
        public void onWebViewClick(WebView webView);
    }
}
