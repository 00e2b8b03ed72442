/*
 * Holds one page of guides plus a total count. list starts null and total starts 0. total is
 * stored separately and never derived from list.size().
 */
package com.torbelio.android.qyerguide.bean.guide;

import java.util.List;

/**
 * 锦囊列表：本页锦囊和总数
 */
public class GuideListInfo {

	private List<JnInfoJson> list;
	private int total;

	public GuideListInfo() {
	}

	public List<JnInfoJson> getList() {
		return list;
	}

	public void setList(List<JnInfoJson> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
