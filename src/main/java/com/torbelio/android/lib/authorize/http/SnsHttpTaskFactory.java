/*
 * Builds request parameters for third-party platform APIs: getWeixinUserToken makes a GET to
 * WeChat's OAuth2 token call with the app id, the secret, the code returned by sign-in and
 * grant_type authorization_code.
 */
package com.torbelio.android.lib.authorize.http;

import com.rentalor.http.params.HttpTaskParams;

/**
 * 第三方平台的接口请求参数
 */
public class SnsHttpTaskFactory {

    /**
     * 用微信授权返回的 code 换取 access_token 和 openid
     */
    public static HttpTaskParams getWeixinUserToken(String appId, String secret, String code) {
        HttpTaskParams htp = HttpTaskParams.newGet("https://api.weixin.qq.com/sns/oauth2/access_token");
        htp.addParam("appid", appId);
        htp.addParam("secret", secret);
        htp.addParam("code", code);
        htp.addParam("grant_type", "authorization_code");
        return htp;
    }
}
