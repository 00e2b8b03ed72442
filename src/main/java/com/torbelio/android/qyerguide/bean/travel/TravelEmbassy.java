package com.torbelio.android.qyerguide.bean.travel;

/**
 * 一个国家的使馆信息
 */
public class TravelEmbassy implements ContactItemInterface {

	private String cnname = "";
	private String pyname = ""; // 拼音
	private String embassy_page_url = "";

	public TravelEmbassy() {
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getPyname() {
		return pyname;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	public String getEmbassy_page_url() {
		return embassy_page_url;
	}

	public void setEmbassy_page_url(String embassy_page_url) {
		this.embassy_page_url = embassy_page_url;
	}

	/**
	 * Indexes by pinyin, so the list is grouped by the first letter of the Chinese name.
	 */
	@Override
	public String getItemForIndex() {
		return pyname;
	}
}
