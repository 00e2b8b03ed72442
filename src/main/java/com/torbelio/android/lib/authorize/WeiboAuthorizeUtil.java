/*
 * Starts Weibo sign-in and stores the tokens it yields. startLogin first checks the network and,
 * when it is off, reports code -1004 with null data to the listener. Otherwise it opens
 * WBAuthActivity with the fixed app key, redirect address and scope, and hands it an
 * OauthPageListener that wraps the caller's listener. saveOauth is static and needs no instance;
 * it writes the token, uid, expiry and user name into one private preferences file.
 */
package com.torbelio.android.lib.authorize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rentalor.context.ExApplication;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.authorize.weibo.WBAuthActivity;

/**
 * 新浪微博授权登录：打开 WBAuthActivity，结果经监听回调；并保存微博的授权信息
 */
public class WeiboAuthorizeUtil {

    /** 微博开放平台的 AppKey、回调地址和权限 */
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Every saveOauth call writes into this one preferences file, so each call overwrites the same
     * four keys left by the previous sign-in.
     */
    private static final String PREFS_NAME = "weibo_oauth";

    private AuthorizeListener mListener;
    private Activity mActivity;

    public WeiboAuthorizeUtil(AuthorizeListener listener, Activity activity, IValueInfo valueInfo) {
        mListener = listener;
        mActivity = activity;
    }

    public void startLogin() {
        if (DeviceUtil.isNetworkDisable()) {
            mListener.onCallBack(-1004, null, "");
            return;
        }
        WBAuthActivity.startActivity(mActivity, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE,
                new OauthPageListener(mActivity, mListener));
    }

    /**
     * 保存微博授权信息，覆盖上一次的
     */
    public static void saveOauth(String token, String uid, long expiresIn, String userName) {
        SharedPreferences.Editor editor = ExApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("access_token", token);
        editor.putString("uid", uid);
        editor.putLong("expires_in", expiresIn);
        editor.putString("user_name", userName);
        editor.apply();
    }
}
