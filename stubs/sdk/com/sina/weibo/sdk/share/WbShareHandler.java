// Stand-in for the Sina Weibo SDK (not served): sharing as on a phone without Weibo: nothing is sent, the share fails.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * The activity given here is the one that receives the result; when it is a WbShareCallback it
 * gets onWbShareFail() on the main thread for each message, since no Weibo app takes it.
 */
public class WbShareHandler {

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    /** Nothing to register with: there is no Weibo app. */
    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (mActivity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) mActivity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onWbShareFail();
                }
            });
        }
    }

    /** The result already went out from shareMessage; no Weibo app sends one back. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
