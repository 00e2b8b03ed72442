/*
 * Wraps one row of a guide list: either a title row holding tipTitle or a guide row holding a
 * JnInfo, told apart by itemType. Only the first constructor sets index; the other two leave it at
 * -1.
 */
package com.torbelio.android.qyerguide.bean.guide;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;

public class JnInfoOnWay {

	private int			index		= -1;					// 小圆点序号，-1不显示序号

	/**
	 * Row kinds for itemType. Every constructor sets itemType explicitly.
	 */
	public final static int TITLE_TYPE = 1;
	public final static int DOWN_TYPE = 2;
	public final static int UNDOWN_TYPE = 3;
	private int itemType = DOWN_TYPE;

	JnInfo				jnInfo		= null;
	
	private String		tipTitle;

	public JnInfoOnWay(int index, JnInfo jnInfo, int itemType) {
		this.index = index;
		this.jnInfo = jnInfo;
		this.itemType = itemType;
	}
	
	public JnInfoOnWay(JnInfo jnInfo, int itemType) {
		this.jnInfo = jnInfo;
		this.itemType = itemType;
	}
	
	public JnInfoOnWay(String title, int itemType) {
		this.tipTitle = title;
		this.itemType = itemType;
	}

	/**
	 * Reads the id straight from jnInfo. Rows built with the title constructor leave jnInfo null,
	 * so calling this on them throws NullPointerException.
	 */
	public int getId() {
		return jnInfo.getJnId();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public JnInfo getJnInfo() {
		return jnInfo;
	}

	public void setJnInfo(JnInfo jnInfo) {
		this.jnInfo = jnInfo;
	}

	public String getTipTitle() {
		return tipTitle;
	}

	public void setTipTitle(String tipTitle) {
		this.tipTitle = TextUtil.filterNull(tipTitle);
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
