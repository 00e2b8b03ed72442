package com.torbelio.android.qyerguide;

/**
 * 分享用到的第三方平台常量
 */
public interface Consts {

	/**
	 * 微信 AppId，分享和登录共用
	 */
	String WEIXIN_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * 微信 AppSecret
	 */
	String WEIXIN_APP_SECRET = "YOUR_WX_APP_SECRET";
}
