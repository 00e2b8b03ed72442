package com.torbelio.android.qyerguide.bean.travel;

/**
 * 可按首字母分组排序的一项
 */
public interface ContactItemInterface {

	/**
	 * @return 排序和分组用的字符串，以 A-Z 开头
	 */
	String getItemForIndex();
}
