/*
 * Bundles a list of guides with a list of categories. Neither list has a default, so each getter
 * returns null until its setter has run.
 */
package com.torbelio.android.qyerguide.bean.main;

import com.torbelio.android.qyerguide.bean.guide.JnCategory;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;

import java.io.Serializable;
import java.util.List;

public class GuideInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<JnInfoJson>		guides;
	private List<JnCategory>		categories;
	
	public List<JnInfoJson> getGuides() {
		return guides;
	}
	
	public void setGuides(List<JnInfoJson> guides) {
		this.guides = guides;
	}

	public List<JnCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<JnCategory> categories) {
		this.categories = categories;
	}

}
