/*
 * Holds the embassy list as TravelEmbassy items, which index by pinyin. The list is null until
 * set.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.List;

/**
 * 使馆列表
 */
public class TravelEmbassyBean {

	private List<TravelEmbassy> embassylist;

	public TravelEmbassyBean() {
	}

	public List<TravelEmbassy> getEmbassylist() {
		return embassylist;
	}

	public void setEmbassylist(List<TravelEmbassy> embassylist) {
		this.embassylist = embassylist;
	}
}
