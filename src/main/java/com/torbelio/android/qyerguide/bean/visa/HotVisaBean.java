/*
 * Wraps the hot visa response; the hotvisa list stays null until set.
 */
package com.torbelio.android.qyerguide.bean.visa;

import java.util.List;

/**
 * 热门签证列表
 */
public class HotVisaBean {

	private List<HotVisaEntity> hotvisa;

	public HotVisaBean() {
	}

	public List<HotVisaEntity> getHotvisa() {
		return hotvisa;
	}

	public void setHotvisa(List<HotVisaEntity> hotvisa) {
		this.hotvisa = hotvisa;
	}
}
