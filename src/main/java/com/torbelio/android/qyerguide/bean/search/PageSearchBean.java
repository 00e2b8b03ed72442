/*
 * Holds one page of page-search results, nested as a PageSearch that holds a list of
 * PageSearchItem. SearchBean extends this class to add matching guides.
 */
package com.torbelio.android.qyerguide.bean.search;

import java.util.List;

/**
 * 页面搜索的一页结果
 */
public class PageSearchBean {

	private PageSearch pageSearch;

	public PageSearchBean() {
	}

	public PageSearch getPageSearch() {
		return pageSearch;
	}

	public void setPageSearch(PageSearch pageSearch) {
		this.pageSearch = pageSearch;
	}

	public static class PageSearch {
	
		private List<PageSearchItem> list;
	
		public List<PageSearchItem> getList() {
			return list;
		}
	
		public void setList(List<PageSearchItem> list) {
			this.list = list;
		}
	}
}
