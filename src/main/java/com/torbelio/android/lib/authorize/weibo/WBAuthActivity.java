/*
 * Runs a Weibo SSO sign-in inside a short-lived activity and reports the outcome to a listener
 * held in a static field. The static startActivity stores the listener and passes app key,
 * redirect URL and scope as intent extras; onCreate reads them back, installs the SDK and starts
 * authorization. The SDK returns through onActivityResult into AuthListener. With a valid token,
 * the activity fetches the user's profile over HTTP, fills an SNSBean and calls back. Each outcome
 * path calls the listener once and then finishes the activity.
 */
package com.torbelio.android.lib.authorize.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.R;
import com.torbelio.android.lib.authorize.AuthorizeListener;
import com.torbelio.android.lib.authorize.SNSBean;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * @title 新浪微博授权
 */
public class WBAuthActivity extends Activity {

    protected static final String EXTRA_KEY_APP_KEY     = "appKey";
    protected static final String EXTRA_KEY_REDIRECT_URL = "redirectUrl";
    protected static final String EXTRA_KEY_APP_SCOPE    = "scope";

    /**
     * Static so that startActivity can hand it over before the activity exists. It must be set
     * before onCreate runs, because every result path calls it directly.
     */
    static AuthorizeListener mListener;

    /**
     * Format template filled by getUserInfo with the token for the first %s and the uid for the
     * second.
     */
    public static String WB_GET_USER_INFO = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";

    private SsoHandler mSsoHandler;

    /**
     * Filled in two stages: type, token and uid after authorization, then name and avatar after
     * the profile request succeeds.
     */
    private SNSBean    snsBean;
    private UsersAPI   mUsersAPI;
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthInfo authInfo = new AuthInfo(this, getIntent().getStringExtra(EXTRA_KEY_APP_KEY),
                getIntent().getStringExtra(EXTRA_KEY_REDIRECT_URL),
                getIntent().getStringExtra(EXTRA_KEY_APP_SCOPE));
        WbSdk.install(this, authInfo);
        mSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this);
        snsBean = new SNSBean();
        // The SDK reports back through onActivityResult, so authorization cannot complete unless
        // that override forwards the result to mSsoHandler.
        mSsoHandler.authorize(new AuthListener());
    }

    class AuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Handles the token on the UI thread, where the activity's fields are set and the
            // profile request is started.
            WBAuthActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    // An invalid session is reported the same way as any other authorization
                    // failure: code -1003 with no bean.
                    if (mAccessToken.isSessionValid()) {
                        snsBean.setSnsType("sina");
                        snsBean.setSnsTokean(mAccessToken.getToken());
                        snsBean.setSnsUserId(mAccessToken.getUid());
                        mUsersAPI = new UsersAPI(WBAuthActivity.this, getIntent().getStringExtra(EXTRA_KEY_APP_KEY), mAccessToken);
                        Long.parseLong(mAccessToken.getUid());
                        // The listener is not called here. The callback and finish happen in
                        // getUserInfo's success or failure handler.
                        getUserInfo(mAccessToken.getToken(), mAccessToken.getUid());
                    } else {
                        mListener.onCallBack(-1003, null, "");
                        finish();
                    }
                }
            });
        }
        @Override
        public void cancel() {
            ToastUtil.showToast(R.string.toast_weibosdk_demo_auth_canceled);
            // Callback codes here: -1001 for cancel, 1000 for success, -1003 when authorization
            // or the user info request fails.
            mListener.onCallBack(-1001, null, "");
            finish();
        }
        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // The SDK's error text is shown to the user but not passed on; the listener gets only
            // -1003 and an empty message.
            ToastUtil.showToast(errorMessage.getErrorMessage());
            mListener.onCallBack(-1003, null, "");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Without this forwarding, AuthListener is never reached after the Weibo client
            // returns.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Requests the profile using the token and uid, and parses the JSON body into UserInfo with
     * fastjson. Success sends code 1000 with the filled bean; failure sends -1003 with null.
     * Nothing is cached, because onTaskSaveCache returns false.
     */
    private void getUserInfo(String token, String uid) {
        HttpTask httpTask = new HttpTask();
        HttpTaskParams htp = HttpTaskParams.newGet(String.format(WB_GET_USER_INFO, token, uid));
        httpTask.setHttpTaskParams(htp);
        httpTask.setListener(new HttpTaskStringListener<UserInfo>() {
            @Override
            public void onTaskPre() {

            }

            @Override
            public UserInfo onTaskResponse(String content) throws Exception {
                return JSON.parseObject(content, UserInfo.class);
            }

            @Override
            public boolean onTaskSaveCache(UserInfo response) {
                return false;
            }

            @Override
            public void onTaskSuccess(UserInfo userInfo) {
                snsBean.setSnsName(userInfo.getName());
                snsBean.setSnsAvatar(userInfo.getProfile_image_url());
                // At this point the bean holds type, token, uid, name and avatar.
                mListener.onCallBack(1000, snsBean, "");
                finish();
            }

            @Override
            public void onTaskFailed(int failedCode) {
                mListener.onCallBack(-1003, null, "");
                finish();
            }

            @Override
            public void onTaskAbort() {

            }
        });
        httpTask.execute();
    }

    /**
     * 启动微博授权界面
     *
     * @param context
     * @param appKey
     * @param redirectUrl
     * @param scope
     * @param listener 授权结果回调
     */
    public static void startActivity(Context context, String appKey, String redirectUrl, String scope, AuthorizeListener listener) {
        // Overwrites any listener from an earlier launch, so only the most recent caller receives
        // results.
        mListener = listener;
        Intent intent = new Intent(context, WBAuthActivity.class);
        intent.putExtra(EXTRA_KEY_APP_KEY, appKey);
        intent.putExtra(EXTRA_KEY_REDIRECT_URL, redirectUrl);
        intent.putExtra(EXTRA_KEY_APP_SCOPE, scope);
        // context 不一定是 Activity，需要新任务栈启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
