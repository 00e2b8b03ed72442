/*
 * Holds one hot visa entry as a title and a link, both starting as empty strings.
 */
package com.torbelio.android.qyerguide.bean.visa;

/**
 * 一个热门签证
 */
public class HotVisaEntity {

	private String title = "";
	private String link = "";

	public HotVisaEntity() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
