/*
 * Holds one row of the POI detail list. There are no setters, so values come only from the
 * five-argument constructor, and the no-argument one leaves type, icon and colour at 0 and both
 * strings empty.
 */
package com.torbelio.android.qyerguide.bean.poi;

/**
 * poi 详情页的一行：图标、标题、内容、类型 (0 普通，1 电话，2 网址，4 地址) 和文字颜色
 */
public class PoiAdapterBean {

	private int iconResId;
	private String title = "";
	private String info = "";
	private int type;
	private int textColor;

	public PoiAdapterBean() {
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public int getType() {
		return type;
	}

	public int getTextColor() {
		return textColor;
	}

	public PoiAdapterBean(int iconResId, String title, String info, int type, int textColor) {
		this.iconResId = iconResId;
		this.title = title;
		this.info = info;
		this.type = type;
		this.textColor = textColor;
	}
}
