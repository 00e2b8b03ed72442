/*
 * Keeps the context, app key and Weibo access token passed to the constructor. The class exposes
 * no accessor or behaviour over these fields.
 */
package com.torbelio.android.lib.authorize.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博用户接口的调用参数：应用、AppKey 和授权后的 token
 */
public class UsersAPI {

    private Context mContext;
    private String mAppKey;
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }
}
