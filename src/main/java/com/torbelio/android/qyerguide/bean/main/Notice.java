/*
 * Stores a home screen notice as a title, a subtitle and a url. Each starts as an empty string, so
 * a fresh object never returns null.
 */
package com.torbelio.android.qyerguide.bean.main;

/**
 * 首页公告
 */
public class Notice {

	private String title = "";
	private String sub_title = "";
	private String url = "";

	public Notice() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
