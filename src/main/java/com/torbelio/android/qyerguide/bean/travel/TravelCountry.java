/*
 * Holds the safety scores of one country, with its Chinese and English names and a page url. It
 * implements Serializable, so a whole TravelCountry can be written as a serialized object.
 */
package com.torbelio.android.qyerguide.bean.travel;

import java.io.Serializable;

/**
 * 一个国家的旅行安全指数
 */
public class TravelCountry implements Serializable {

	/**
	 * Keep this fixed while the fields stay compatible; changing it makes copies serialized under
	 * the old number fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String cnname = "";
	private String enname = "";
	private String page_url = "";
	/**
	 * Average and total are stored side by side, and nothing here computes one from the other.
	 */
	private double average_score;
	private double total_score;

	public TravelCountry() {
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public double getAverage_score() {
		return average_score;
	}

	public void setAverage_score(double average_score) {
		this.average_score = average_score;
	}

	public double getTotal_score() {
		return total_score;
	}

	public void setTotal_score(double total_score) {
		this.total_score = total_score;
	}
}
