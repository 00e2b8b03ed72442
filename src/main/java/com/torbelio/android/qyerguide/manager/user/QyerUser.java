/*
 * Holds the access token from the login response, starting as an empty string until set.
 */
package com.torbelio.android.qyerguide.manager.user;

/**
 * 用户登录后服务端返回的 token 信息
 */
public class QyerUser {

	private String access_token = "";

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
