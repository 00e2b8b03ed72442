// Stand-in for the Sina Weibo SDK (not served): authorization as on a phone without Weibo: the login is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /** No Weibo app or login page is reachable: the listener gets cancel() on the main thread. */
    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** No SSO screen was started, so no result ever comes back here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
