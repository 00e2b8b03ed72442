/*
 * Holds the home screen data in three parts: a list of slides, a list of adverts, and a Feeds page
 * that wraps its own list of HomeFeed items. Each field is null until its setter runs.
 */
package com.torbelio.android.qyerguide.bean.main;

import java.util.List;

/**
 * 首页数据：轮播图、运营位和推荐文章
 */
public class HomeInfo {

	private List<HomeSlide> slide;
	private List<Advert> adverts;
	private Feeds feeds;

	public HomeInfo() {
	}

	public List<HomeSlide> getSlide() {
		return slide;
	}

	public void setSlide(List<HomeSlide> slide) {
		this.slide = slide;
	}

	public List<Advert> getAdverts() {
		return adverts;
	}

	public void setAdverts(List<Advert> adverts) {
		this.adverts = adverts;
	}

	public Feeds getFeeds() {
		return feeds;
	}

	public void setFeeds(Feeds feeds) {
		this.feeds = feeds;
	}

	/**
	 * 推荐文章的一页
	 */
	public static class Feeds {
	
		/**
		 * Null until set, so callers check it before iterating.
		 */
		private List<HomeFeed> list;
	
		public List<HomeFeed> getList() {
			return list;
		}
	
		public void setList(List<HomeFeed> list) {
			this.list = list;
		}
	}
}
