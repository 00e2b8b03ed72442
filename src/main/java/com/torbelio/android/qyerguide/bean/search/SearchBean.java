/*
 * Holds the first search page. It inherits the page results from PageSearchBean and adds a
 * GuideListInfo, which stays null until setGuideListInfo runs.
 */
package com.torbelio.android.qyerguide.bean.search;

import com.torbelio.android.qyerguide.bean.guide.GuideListInfo;

/**
 * 搜索的第一页：页面结果之外还有匹配的锦囊
 */
public class SearchBean extends PageSearchBean {

	private GuideListInfo guideListInfo;

	public SearchBean() {
	}

	public GuideListInfo getGuideListInfo() {
		return guideListInfo;
	}

	public void setGuideListInfo(GuideListInfo guideListInfo) {
		this.guideListInfo = guideListInfo;
	}
}
