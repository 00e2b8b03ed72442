// Stand-in for the Sina Weibo SDK (not served): the app key, redirect URL and scope of an authorization.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
