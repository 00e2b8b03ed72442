/*
 * Carries the fields of WeChat's OAuth2 access_token reply: the access token, its lifetime, the
 * refresh token, the openid and the granted scope. The string fields start as empty strings, so
 * their getters return "" rather than null until a setter changes them, and expires_in stays 0
 * until it is set.
 */
package com.torbelio.android.lib.authorize.weixin.bean;

/**
 * 微信 oauth2/access_token 接口的返回
 */
public class UserToken {

    private String access_token = "";
    private long expires_in;
    private String refresh_token = "";
    private String openid = "";
    private String scope = "";

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
