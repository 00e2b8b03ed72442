/*
 * Groups guides under a country name. guides has no initial list, so the count and lookup methods
 * below treat a null list as empty.
 */
package com.torbelio.android.qyerguide.bean.guide;

import com.rentalor.util.TextUtil;

import java.util.List;

public class JnCategoryCountry {

	private String				name	= "";
	private List<JnInfoJson>	guides;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = TextUtil.filterNull(name);
	}

	public List<JnInfoJson> getGuides() {
		return guides;
	}

	public void setGuides(List<JnInfoJson> guides) {
		this.guides = guides;
	}

	/**
	 * Returns null while guides is unset. Otherwise List.get applies, so a position outside
	 * 0..size-1 throws IndexOutOfBoundsException.
	 */
	public JnInfoJson getJnInfoJson(int position) {
		return guides == null ? null : guides.get(position);
	}

	public int getJnInfosCount() {
		return guides == null ? 0 : guides.size();
	}

	@Override
	public String toString() {
		return "JnCategoryCountry name = " + name + "\n" + guides;
	}

}
