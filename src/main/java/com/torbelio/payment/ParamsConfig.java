/*
 * Process-wide payment settings: client credentials, tracking values, the WeChat app id, and the
 * Alipay partner, seller and RSA keys. AliPay and WXPay read them through getInstance.
 */
package com.torbelio.payment;

public class ParamsConfig {

	public String client_id = "";//qyer id
	public String client_secret = "";//qyer secret
	public String track_deviceid = "";
	public String track_app_version = "";
	public String track_app_channel = "";

	/**
	 * 微信端的appid
	 */
	public String wx_app_id = "";

	public String default_partner = "";
	public String default_seller = "";
	public String private_key = "";
	public String public_key = "";

	public String oauth_token;
	public String track_user_id = "";

	private static ParamsConfig defaultInstance;

	public static void setParams(ParamsConfig params) {
		// A null argument keeps the current instance, or creates an empty default if none exists.
		if (params == null) {
			defaultInstance = getInstance();
		} else {
			defaultInstance = params;
		}
	}

	public static ParamsConfig getInstance() {
		if (defaultInstance == null) {
			synchronized (ParamsConfig.class) {
				if (defaultInstance == null) {
					defaultInstance = new ParamsConfig();
				}
			}
		}
		return defaultInstance;
	}

}
