/*
 * Holds the account data a third-party login returns; QQOauthActivity and WXActivity fill it and
 * hand it to the AuthorizeListener as the result object. Every String field starts as an empty
 * string, and it implements Serializable.
 */
package com.torbelio.android.lib.authorize;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 第三方授权返回的用户信息
 */
public class SNSBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * snsType values: QQOauthActivity sets the qq value and WXActivity the weixin value.
     */
    public static final String SNS_TYPE_QQ = "qq";
    public static final String SNS_TYPE_WEIBO = "sina";
    public static final String SNS_TYPE_WEIXIN = "weixin";

    private String snsUserId = "";
    private String snsTokean = "";
    private String snsName = "";
    private String snsType = "";
    private String refresh_token="";
    /**
     * Lifetime from the provider's expires_in. WXActivity pairs it with ctime, the login time in
     * epoch seconds.
     */
    private long expiresTime;
    private String errorInfo = "";
    private String scope="";
    private String ctime="";
    private String snsAvatar="";

    public String getSnsUserId() {
        return snsUserId;
    }

    public void setSnsUserId(String snsUserId) {
        this.snsUserId = snsUserId;
    }

    public String getSnsTokean() {
        return snsTokean;
    }

    public void setSnsTokean(String snsTokean) {
        this.snsTokean = snsTokean;
    }

    public String getSnsName() {
        return snsName;
    }

    public void setSnsName(String snsName) {
        this.snsName = snsName;
    }

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        // Passed through TextUtil.filterNull, as are scope and ctime, while the other setters
        // store the value as given.
        this.refresh_token = TextUtil.filterNull(refresh_token);
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = TextUtil.filterNull(scope);
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = TextUtil.filterNull(ctime);
    }

    public String getSnsAvatar() {
        return snsAvatar;
    }

    public void setSnsAvatar(String snsAvatar) {
        this.snsAvatar = snsAvatar;
    }
}
