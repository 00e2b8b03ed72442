/*
 * Runs QQ login through the Tencent SDK as a screenless activity, then fetches the user's nickname
 * and reports back through a static AuthorizeListener. startActivity passes the app id and a
 * request uuid, and setListener must register the listener under the same uuid, because onCallBack
 * forwards only when the two match. AuthListener stores the token, openid and expiry in an SNSBean
 * and starts the user-info request. The user-info listener then adds the nickname and reports
 * 1000. A cancel reports -1001 and any error -1003, each followed by finish.
 */
package com.torbelio.android.lib.authorize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权登录
 */

public class QQOauthActivity extends QyerActivity {

    /**
     * Static so a caller can register before the activity exists; it outlives the activity and is
     * replaced by the next setListener call.
     */
    private static AuthorizeListener sAuthorizeListener;
    private static String sListenerUUID = "";
    private String mAppId = "";
    private Tencent mTencent;
    private String mUUID = "";
    private SNSBean mSnsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling initData here starts login as soon as the activity is created.
        initData();
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initData() {
        mAppId = getIntent().getStringExtra("appId");
        mUUID = getIntent().getStringExtra("uuid");
        login();
    }

    private void login() {
        mSnsBean = new SNSBean();
        mSnsBean.setSnsType(SNSBean.SNS_TYPE_QQ);
        mTencent = Tencent.createInstance(mAppId, this);
        // An existing session is logged out so the user goes through a fresh authorization.
        if (mTencent.isSessionValid()) {// 判断是否已经授权
            mTencent.logout(this);// 已授权时先注销，重新授权
        }
        mTencent.login(this, "all", new AuthListener());// 发起授权，请求全部权限
    }

    class AuthListener implements IUiListener {

        @Override
        public void onCancel() {
            onCallBack(-1001, null, "");
            finish();
        }

        @Override
        public void onComplete(Object response) {

            try {
                // A non-JSONObject response or a missing key throws, and ends in the same -1003
                // error as empty values.
                JSONObject jsonObject = (JSONObject) response;
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mSnsBean.setSnsTokean(token);
                    mSnsBean.setSnsUserId(openId);
                    // A non-numeric expires_in throws here and lands in callBackError.
                    mSnsBean.setExpiresTime(Long.parseLong(expires));
                    // Setting the session on the Tencent instance lets updateUserInfo see it as
                    // valid and build the QQToken.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    updateUserInfo();
                } else {
                    callBackError();
                }
            } catch (Exception e) {
                callBackError();
            }
        }

        private void updateUserInfo() {
            if (mTencent != null && mTencent.isSessionValid()) {

                UserInfo userInfo = new UserInfo(QQOauthActivity.this, mTencent.getQQToken());

                userInfo.getUserInfo(listener);

            } else {
                callBackError();
            }
        }

        @Override
        public void onError(UiError uiError) {
            callBackError();

        }

    }

    private void callBackError() {
        onCallBack(-1003, null, "");
        finish();
    }

    private void onCallBack(int status, Object obj, String info) {
        // Forwarding needs a non-empty uuid equal to the registered one; otherwise the report is
        // dropped.
        if (!TextUtil.isEmpty(mUUID) && mUUID.equals(sListenerUUID) && sAuthorizeListener != null) {
            sAuthorizeListener.onCallBack(status, obj, info);
        }

    }

    public static void setListener(String authorize_uuid, AuthorizeListener listener) {
        sAuthorizeListener = listener;
        sListenerUUID = authorize_uuid;
    }

    IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            onCallBack(-1001, null, "");
            finish();
        }

        @Override
        public void onComplete(Object response) {
            // Skips reporting if the activity is already closing.
            if (!isFinishing()) {
                if (sAuthorizeListener == null) {
                    callBackError();
                } else {
                    JSONObject jsonObject = (JSONObject) response;
                    LogUtil.i("RequestListener    UserInforesponse: ", jsonObject.toString());
                    // optString gives an empty nickname rather than throwing when the field is
                    // absent.
                    mSnsBean.setSnsName(jsonObject.optString("nickname"));
                    onCallBack(1000, mSnsBean, null);
                    finish();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            callBackError();
        }
    };

    public static void startActivity(Context context, String appid, String authorize_uuid) {
        Intent intent = new Intent(context, QQOauthActivity.class);
        intent.putExtra("appId", appid);
        intent.putExtra("uuid", authorize_uuid);
        context.startActivity(intent);
    }
}
