/*
 * Holds the entries of the travel safety page as a list of TravelSafeItem, which is null until
 * setTravelsafe runs.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.List;

/**
 * 旅行安全页的入口列表
 */
public class TravelSafeBean {

	private List<TravelSafeItem> travelsafe;

	public TravelSafeBean() {
	}

	public List<TravelSafeItem> getTravelsafe() {
		return travelsafe;
	}

	public void setTravelsafe(List<TravelSafeItem> travelsafe) {
		this.travelsafe = travelsafe;
	}
}
