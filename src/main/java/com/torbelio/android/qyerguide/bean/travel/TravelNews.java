/*
 * Holds one safety news item with a title, a page url and a publish time. ctime is in seconds, so
 * multiply by 1000 before using millisecond time APIs, as PageComment.setCreate_time does.
 */
package com.torbelio.android.qyerguide.bean.travel;

/**
 * 一条旅行安全资讯
 */
public class TravelNews {

	private String title = "";
	private String page_url = "";
	private long ctime; // 发布时间，秒

	public TravelNews() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
