/*
 * Plain holder for an authorized user's token, its expiry value and profile fields. Each setter
 * stores its argument unchanged and each getter returns it, with no validation.
 */
package com.torbelio.android.lib.authorize;

/**
 * 授权登录后的用户信息
 */
public class AuthorizeData {

    /**
     * String fields start empty rather than null, so getters return non-null until a setter is
     * given null.
     */
    private String access_token = "";
    /**
     * Numeric fields default to 0, and no unit or conversion is applied to the stored expiry.
     */
    private long expires_in;
    private String uid = "";
    private String userName = "";
    private int gender;
    private String avatar = "";
    private String groupname = "";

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
