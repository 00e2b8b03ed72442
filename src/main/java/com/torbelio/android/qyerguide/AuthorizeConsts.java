/*
 * Supplies the WeChat app id and secret to the sign-in code by returning the constants it inherits
 * from Consts.
 */
package com.torbelio.android.qyerguide;

import com.torbelio.android.lib.authorize.IValueInfo;

/**
 * 第三方登录用到的 app 信息
 */
public class AuthorizeConsts extends IValueInfo implements Consts {

	@Override
	public String getWeixinAppId() {
		return WEIXIN_APP_ID;
	}

	@Override
	public String getWeixinSecret() {
		return WEIXIN_APP_SECRET;
	}
}
