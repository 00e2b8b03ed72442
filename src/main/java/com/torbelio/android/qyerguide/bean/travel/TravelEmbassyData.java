/*
 * Holds one letter section of the embassy list: the section label and the embassies under it, kept
 * as an ArrayList that stays null until set.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.ArrayList;

/**
 * 使馆列表中同一首字母的一组
 */
public class TravelEmbassyData {

	private String section = "";
	private ArrayList<TravelEmbassy> embassyList;

	public TravelEmbassyData() {
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public ArrayList<TravelEmbassy> getEmbassyList() {
		return embassyList;
	}

	public void setEmbassyList(ArrayList<TravelEmbassy> embassyList) {
		this.embassyList = embassyList;
	}
}
