/*
 * Holds a continent id with the safety scores of its countries. The id is a string, and the
 * country list is null until set.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.util.List;

/**
 * 一个大洲及其国家的安全指数
 */
public class TravelContinent {

	private String continent_id = "";
	private List<TravelCountry> country;

	public TravelContinent() {
	}

	public String getContinent_id() {
		return continent_id;
	}

	public void setContinent_id(String continent_id) {
		this.continent_id = continent_id;
	}

	public List<TravelCountry> getCountry() {
		return country;
	}

	public void setCountry(List<TravelCountry> country) {
		this.country = country;
	}
}
