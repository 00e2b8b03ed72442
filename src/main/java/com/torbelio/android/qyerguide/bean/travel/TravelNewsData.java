/*
 * Holds a page of safety news, nested as a News that holds a list of TravelNews. Both the News
 * object and its list are null until set.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.List;

/**
 * 旅行安全资讯的一页
 */
public class TravelNewsData {

	private News news;

	public TravelNewsData() {
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public static class News {
	
		private List<TravelNews> list;
	
		public List<TravelNews> getList() {
			return list;
		}
	
		public void setList(List<TravelNews> list) {
			this.list = list;
		}
	}
}
