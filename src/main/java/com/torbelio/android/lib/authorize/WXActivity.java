/*
 * Receives the WeChat SDK's callback for an authorization request and turns it into an
 * AuthorizeListener report. onCreate closes at once if no listener is registered. Otherwise it
 * builds the IWXAPI from the app id in mValueInfo and hands the launching intent to handleIntent,
 * which calls onResp. A successful auth response carries a code, which getUserToekn exchanges over
 * HTTP for a UserToken; that token is copied into an SNSBean and reported with status 1000. finish
 * always clears the static listener, so each registration serves one callback.
 */
package com.torbelio.android.lib.authorize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.authorize.http.SnsHttpTaskFactory;
import com.torbelio.android.lib.authorize.weixin.bean.UserToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权回调
 */

public class WXActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static AuthorizeListener sAuthorizeListener;
    private static String sListenerUUID = "";
    /**
     * Supplies the WeChat app id and secret. It is set through setValue and read by initAPI and
     * getUserToekn.
     */
    private IValueInfo mValueInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sAuthorizeListener == null) {
            finish();
        } else {
            initAPI();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing after super.finish means any later callback on this activity finds no listener,
        // and onCallBack does nothing.
        setListener("", null);
    }

    private void initAPI() {
        // The API is created once per activity, and later intents reuse it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, mValueInfo.getWeixinAppId(), false);
            api.registerApp(mValueInfo.getWeixinAppId());
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initAPI();
        // A new intent from WeChat reaches onResp through this call.
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.v("WXActivity", "微信回调");
        // Denied and unknown codes report -1003 and cancel reports -1001; every path except the
        // token exchange finishes at once.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onCallBack(-1003, null, null);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onCallBack(-1001, null, null);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only an auth response has a code to exchange; any other successful response
                // reports 1000 with no bean.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;// 用于分享时不会进入
                    String code = authResp.code;
                    getUserToekn(code);
                } else {
                    onCallBack(1000, null, null);
                    finish();
                }
                break;
            default:
                onCallBack(-1003, null, null);
                finish();
                break;

        }

    }

    public void setValue(IValueInfo valueInfo) {
        mValueInfo = valueInfo;
    }

    private void getUserToekn(String code) {
        HttpTask ht = new HttpTask(SnsHttpTaskFactory.getWeixinUserToken(mValueInfo.getWeixinAppId(), mValueInfo.getWeixinSecret(), code));
        ht.setListener(new HttpTaskStringListener<UserToken>() {
            @Override
            public void onTaskPre() {
                // Status 2001 tells the listener the token exchange has started, before any result
                // arrives.
                onCallBack(2001, null, "");
            }

            @Override
            public UserToken onTaskResponse(String s) throws Exception {
                return JSON.parseObject(s, UserToken.class);

            }

            @Override
            public void onTaskSuccess(UserToken userToken) {
                // A token without access_token or openid is handled like a failed request and
                // reports -1003 through onTaskFailed.
                if (TextUtil.isEmpty(userToken.getAccess_token()) || TextUtil.isEmpty(userToken.getOpenid())) {
                    onTaskFailed(-1);
                } else {
                    // Login time in epoch seconds, stored as a string; for example, 12345678 ms
                    // becomes 12345.
                    long ctime = System.currentTimeMillis() / 1000;
                    SNSBean snsBean = new SNSBean();
                    snsBean.setSnsTokean(userToken.getAccess_token());
                    snsBean.setSnsType(SNSBean.SNS_TYPE_WEIXIN);
                    snsBean.setExpiresTime(userToken.getExpires_in());
                    snsBean.setSnsUserId(userToken.getOpenid());
                    snsBean.setScope(userToken.getScope());
                    snsBean.setCtime(ctime + "");
                    snsBean.setRefresh_token(userToken.getRefresh_token());
                    onCallBack(1000, snsBean, "");
                    finish();

                }
            }

            @Override
            public void onTaskFailed(int i) {
                onCallBack(-1003, null, "");
                finish();
            }

            @Override
            public void onTaskAbort() {

            }

            @Override
            public boolean onTaskSaveCache(UserToken o) {
                // The token response is never cached.
                return false;
            }
        });
        ht.execute();
    }

    private void onCallBack(int status, Object obj, String info) {
        // Unlike QQOauthActivity, no uuid check is made, so any registered listener receives the
        // report.
        if (sAuthorizeListener != null) {
            sAuthorizeListener.onCallBack(status, obj, info);
        }

    }

    public static void setListener(String authorize_uuid, AuthorizeListener listener) {
        sAuthorizeListener = listener;
        sListenerUUID = authorize_uuid;
    }
}
