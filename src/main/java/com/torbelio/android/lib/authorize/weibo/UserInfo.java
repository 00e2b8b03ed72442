/*
 * Holds a Weibo user's name and avatar address. Both fields start as empty strings, so the getters
 * return "" rather than null until a setter changes them.
 */
package com.torbelio.android.lib.authorize.weibo;

/**
 * 微博 users/show 接口返回的用户信息
 */
public class UserInfo {

    private String name = "";
    private String profile_image_url = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
