/*
 * Plain holder for one launch-screen ad, read and written only through its getters and setters.
 */
package com.torbelio.android.qyerguide.bean.ad;

/**
 * 启动页广告：图片(或 gif)地址、点击跳转地址、内容类型和过期时间(秒)
 */
public class AdDataBean {

	/**
	 * The string fields start as empty strings, so a getter returns "" rather than null for any
	 * field that was never set, and expire starts at 0.
	 */
	private String content_url = "";
	private String target_url = "";
	private String content_type = ""; // 图片类型，如 image、gif
	private long expire; // 过期时间，单位秒

	public AdDataBean() {
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}
}
