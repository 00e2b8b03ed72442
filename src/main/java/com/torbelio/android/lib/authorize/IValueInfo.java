package com.torbelio.android.lib.authorize;

/**
 * 应用提供给授权模块的第三方平台信息
 */
public abstract class IValueInfo {

    /** 微信 AppId */
    public abstract String getWeixinAppId();

    /** 微信 AppSecret */
    public abstract String getWeixinSecret();
}
