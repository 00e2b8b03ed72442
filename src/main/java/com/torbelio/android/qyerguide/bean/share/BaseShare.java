/*
 * Holds share content supplied by a web page: a title, a link and an image url. Each defaults to
 * an empty string until set.
 */
package com.torbelio.android.qyerguide.bean.share;

/**
 * 网页提供的分享内容：标题、链接和图片
 */
public class BaseShare {

	private String title = "";
	private String url = "";
	private String photoUrl = "";

	public BaseShare() {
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
