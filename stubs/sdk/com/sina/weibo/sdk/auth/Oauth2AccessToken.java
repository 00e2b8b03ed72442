// Stand-in for the Sina Weibo SDK (not served): an access token (never granted: there is no Weibo here).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String mToken;
    private final String mUid;

    public Oauth2AccessToken(String token, String uid) {
        mToken = token;
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }
}
