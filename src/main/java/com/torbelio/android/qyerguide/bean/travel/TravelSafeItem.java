/*
 * Holds one entry on the travel safety page: the label text, an image url and the link it opens.
 * Each is an empty string until set.
 */
package com.torbelio.android.qyerguide.bean.travel;

/**
 * 旅行安全页的一个入口
 */
public class TravelSafeItem {

	private String text = "";
	private String image = "";
	private String link = "";

	public TravelSafeItem() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
