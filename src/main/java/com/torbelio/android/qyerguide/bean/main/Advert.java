/*
 * Holds a home-page slot's name, image and link as strings, each defaulting to empty. Nothing here
 * checks that image or link is a valid URL.
 */
package com.torbelio.android.qyerguide.bean.main;

/**
 * 首页运营位
 */
public class Advert {

	private String name = "";
	private String image = "";
	private String link = "";

	public Advert() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
