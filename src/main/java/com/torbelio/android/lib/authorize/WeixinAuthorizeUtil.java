/*
 * Starts WeChat sign-in through the open SDK. startLogin stops early with code -1004 when the
 * network is off, or -1005 when WeChat is not installed, each time passing null data to the
 * listener. Otherwise it registers the app id, stores an OauthPageListener in WXActivity under a
 * fresh random UUID, and sends an auth request whose state carries that same UUID, so the reply
 * can be matched to this listener.
 */
package com.torbelio.android.lib.authorize;

import android.app.Activity;

import com.rentalor.util.DeviceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信授权登录：调起微信，结果由 WXActivity（应用的 WXEntryActivity）回调
 */
public class WeixinAuthorizeUtil {

    private Activity mActivity;
    private AuthorizeListener mListener;
    private IValueInfo mValueInfo;

    public WeixinAuthorizeUtil(Activity activity, AuthorizeListener listener, IValueInfo valueInfo) {
        mActivity = activity;
        mListener = listener;
        mValueInfo = valueInfo;
    }

    public void startLogin() {
        if (DeviceUtil.isNetworkDisable()) {
            mListener.onCallBack(-1004, null, "");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, mValueInfo.getWeixinAppId(), false);
        if (!api.isWXAppInstalled()) {
            mListener.onCallBack(-1005, null, "");
            return;
        }
        api.registerApp(mValueInfo.getWeixinAppId());
        String uuid = UUID.randomUUID().toString();
        WXActivity.setListener(uuid, new OauthPageListener(mActivity, mListener));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = uuid;
        api.sendReq(req);
    }
}
