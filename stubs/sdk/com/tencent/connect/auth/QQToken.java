// Stand-in for the Tencent QQ Connect SDK (not served): the access token and open id of a session.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String mAccessToken;
    private String mOpenId;

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId);
    }
}
