/*
 * Holds one search hit with a title and the url to open. Both default to empty strings, so an item
 * that was never filled yields no nulls.
 */
package com.torbelio.android.qyerguide.bean.search;

/**
 * 搜索到的一个页面
 */
public class PageSearchItem {

	private String title = "";
	private String url = "";

	public PageSearchItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
