/*
 * Wraps the POI detail in one field that stays null until setDetail runs.
 */
package com.torbelio.android.qyerguide.bean.poi;

/**
 * poi 详情接口的返回
 */
public class PoiDetailHtpBean {

	private PoiDetailBean detail;

	public PoiDetailHtpBean() {
	}

	public PoiDetailBean getDetail() {
		return detail;
	}

	public void setDetail(PoiDetailBean detail) {
		this.detail = detail;
	}
}
