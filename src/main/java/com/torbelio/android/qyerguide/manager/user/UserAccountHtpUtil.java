/*
 * Builds HttpTaskParams for the account endpoints: password login, e-mail and mobile registration,
 * logout and third-party login. Each builder starts from getBasePostParams with the endpoint URL,
 * adds form fields under user[...] or logout[...] keys, then signs the request. Signing joins the
 * endpoint's method name, a line separator, the POST fields as written by addEncodePostData, a
 * newline and getToken(), passes that text to EncryptUtil.encode, and sends the result as a header
 * beside the token itself; logout hands this step to groupEncode instead. The signature is taken
 * from getStringParams at that moment, so every form field must be added before signing.
 */
package com.torbelio.android.qyerguide.manager.user;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.authorize.SNSBean;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;

public class UserAccountHtpUtil extends BaseHtpUtil {

    /**
     * 登录: 用户名
     */
    public static HttpTaskParams getLoginByUserName(String userName, String pwd) {
        return getLogin("account", userName, pwd);
    }

    /**
     * 登录: 手机
     */
    public static HttpTaskParams getLoginByUserMobile(String mobile, String pwd) {
        return getLogin("mobile", mobile, pwd);
    }


    /**
     * Shared by both login entries: type is sent as user[type], "account" from getLoginByUserName
     * and "mobile" from getLoginByUserMobile, while the login string goes into user[account]
     * either way.
     */
    private static HttpTaskParams getLogin(String type, String userName, String pwd) {
        HttpTaskParams requestParams = getBasePostParams("https://guideapi.travelguide.example/app_login:user");

        requestParams.addParam("user[account]", userName);
        requestParams.addParam("user[password]", pwd);
        requestParams.addParam("user[type]", type);

        StringBuffer sourceStr = new StringBuffer();
        // The signed text opens with the same method name as the URL path; this first separator
        // comes from the line.separator system property, while the one before the token is a
        // literal "\n".
        sourceStr.append("app_login:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, requestParams.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // getToken() is called here and again for the header below, so header and signature agree
        // only if both calls return the same token.
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        requestParams.addHeader("QYER-Token", getToken());
        requestParams.addHeader("QYER-Authorization", encodeStr);
        return requestParams;
    }

    /**
     * 注册: 邮箱
     */
    public static HttpTaskParams getRegisterByUserEmail(String email, String userName, String pwd) {
        HttpTaskParams requestParams = getBasePostParams("https://guideapi.travelguide.example/app-register-common:user");

        requestParams.addParam("user[username]", userName);
        requestParams.addParam("user[email]", email);
        requestParams.addParam("user[password]", pwd);
        // Sent as the constant "4" by both registration builders and by the sina and weixin
        // logins, but not by password login or the QQ login.
        requestParams.addParam("user[from_device]", "4");

        StringBuffer sourceStr = new StringBuffer();
        sourceStr.append("app-register-common:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, requestParams.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        requestParams.addHeader("QYER-Token", getToken());
        requestParams.addHeader("QYER-Authorization", encodeStr);
        return requestParams;
    }

    /**
     * 注册: 手机
     */
    public static HttpTaskParams getRegisterByUserMobile(String token, String userName, String pwd) {
        // The token argument goes only into user[token]; getToken() still signs the request and
        // fills the token header.
        HttpTaskParams requestParams = getBasePostParams("https://guideapi.travelguide.example/app-register-mobile:user");

        requestParams.addParam("user[token]", token);
        requestParams.addParam("user[username]", userName);
        requestParams.addParam("user[password]", pwd);
        requestParams.addParam("user[from_device]", "4");

        StringBuffer sourceStr = new StringBuffer();
        sourceStr.append("app-register-mobile:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, requestParams.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        requestParams.addHeader("QYER-Token", getToken());
        requestParams.addHeader("QYER-Authorization", encodeStr);
        return requestParams;
    }

    /**
     * 退出登录
     */
    public static HttpTaskParams getLoginOut() {
        HttpTaskParams requestParams = getBasePostParams("https://guideapi.travelguide.example/app_logout:logout");

        // The logout field carries the current user's token from the application's user manager,
        // passed through TextUtil.filterNull, rather than any argument.
        requestParams.addParam("logout[qyer_token]", TextUtil.filterNull(QaApplication.getUserManager().getUserToken()));

        // Signing is delegated to groupEncode with the method name instead of the inline steps the
        // other builders use.
        groupEncode(requestParams, "app_logout:logout");

        return requestParams;
    }

    /**
     * 授权Oauth
     *
     * @param isHasUserName 是否需要微信和微博的名字
     */
    public static HttpTaskParams getOauth(SNSBean snsBean, boolean isHasUserName) {
        // A null bean yields null instead of params, so callers must check before sending.
        if (snsBean == null) {
            return null;
        }
        // Dispatch is on the SNS type string: "sina" and "weixin" have their own builders and
        // every other value, including null, goes to the QQ builder, because equals is called on
        // the literals.
        if ("sina".equals(snsBean.getSnsType())) { // 新浪参数
            // When isHasUserName is false an empty username is sent instead of the SNS name.
            return getWeiBoOauth(snsBean.getSnsUserId(), snsBean.getSnsTokean(), //
                    isHasUserName ? snsBean.getSnsName() : "");

        } else if ("weixin".equals(snsBean.getSnsType())) { // 微信参数
            // The expiry is turned into text by concatenation, so a value of 3600 is sent as
            // "3600".
            return getWeiXinOauth(snsBean.getSnsUserId(), snsBean.getSnsTokean(), snsBean.getCtime(), //
                    snsBean.getExpiresTime() + "", snsBean.getRefresh_token(), snsBean.getScope(), //
                    isHasUserName ? snsBean.getSnsName() : "");
        } else { // QQ登录
            return getQQOauth(snsBean.getSnsUserId(), snsBean.getSnsTokean());
        }
    }

    /**
     * 微博oauth
     */
    public static HttpTaskParams getWeiBoOauth(String wb_uid, String token, String username) {
        HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/open-weibo-login:user");
        params.addParam("user[wb_uid]", wb_uid);
        params.addParam("user[token]", token);
        params.addParam("user[username]", username);
        params.addParam("user[from_device]", "4");

        StringBuffer sourceStr = new StringBuffer();
        sourceStr.append("open-weibo-login:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, params.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        params.addHeader("QYER-Token", getToken());
        params.addHeader("QYER-Authorization", encodeStr);
        return params;
    }

    /**
     * 微信oauth
     */
    public static HttpTaskParams getWeiXinOauth(String openid, String token, String ctime, String expire, String rtoken, String scope, String username) {
        HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/open-weixin-login:user");

        params.addParam("user[openid]", openid);
        params.addParam("user[token]", token);
        params.addParam("user[ctime]", ctime);
        params.addParam("user[expire]", expire);
        params.addParam("user[rtoken]", rtoken);
        params.addParam("user[scope]", scope);
        params.addParam("user[username]", username);
        params.addParam("user[from_device]", "4");

        StringBuffer sourceStr = new StringBuffer();
        sourceStr.append("open-weixin-login:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, params.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        params.addHeader("QYER-Token", getToken());
        params.addHeader("QYER-Authorization", encodeStr);
        return params;
    }

    /**
     * QQ oauth
     */
    public static HttpTaskParams getQQOauth(String uid, String token) {
        HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/open-qq-login:user");

        // Only uid and token are sent, so the name flag passed to getOauth has no effect on this
        // request.
        params.addParam("user[uid]", uid);
        params.addParam("user[token]", token);

        StringBuffer sourceStr = new StringBuffer();
        sourceStr.append("open-qq-login:user").append(System.getProperty("line.separator"));
        try {
            addEncodePostData(sourceStr, params.getStringParams());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encodeStr = EncryptUtil.encode(sourceStr.append("\n").append(getToken()).toString());

        // 头部Token字段
        params.addHeader("QYER-Token", getToken());
        params.addHeader("QYER-Authorization", encodeStr);
        return params;
    }
}
