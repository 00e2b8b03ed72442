// Stand-in for the Tencent QQ Connect SDK (not served): QQ login as on a phone without QQ: the login is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /** No QQ app or login page is reachable: the listener gets onCancel() on the main thread. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public void logout(Context context) {
        mToken.setAccessToken(null);
        mToken.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
