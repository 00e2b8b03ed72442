/*
 * Starts a QQ login. When DeviceUtil.isNetworkDisable is true it reports code -1004 and stops;
 * otherwise it launches QQOauthActivity with the app id and a fresh UUID under which the wrapped
 * listener is registered.
 */
package com.torbelio.android.lib.authorize;

import android.app.Activity;

import com.rentalor.util.DeviceUtil;

import java.util.UUID;

/**
 * QQ 授权登录：打开 QQOauthActivity，结果经监听回调
 */
public class QQAuthorizeUtil {

    /** QQ 互联的 AppId */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private Activity mActivity;
    private AuthorizeListener mListener;

    public QQAuthorizeUtil(Activity activity, AuthorizeListener listener, IValueInfo valueInfo) {
        mActivity = activity;
        mListener = listener;
    }

    public void startLogin() {
        if (DeviceUtil.isNetworkDisable()) {
            mListener.onCallBack(-1004, null, "");
            return;
        }
        String uuid = UUID.randomUUID().toString();
        // Creating the OauthPageListener already calls onPre on mListener, before the activity is
        // launched with the same UUID.
        QQOauthActivity.setListener(uuid, new OauthPageListener(mActivity, mListener));
        QQOauthActivity.startActivity(mActivity, QQ_APP_ID, uuid);
    }
}
