/*
 * Single-field wrapper around GuideListInfo; the field stays null until set, so callers must check
 * it first.
 */
package com.torbelio.android.qyerguide.bean.guide;

/**
 * 锦囊列表接口的返回
 */
public class GuideList {

	private GuideListInfo guideListInfo;

	public GuideList() {
	}

	public GuideListInfo getGuideListInfo() {
		return guideListInfo;
	}

	public void setGuideListInfo(GuideListInfo guideListInfo) {
		this.guideListInfo = guideListInfo;
	}
}
