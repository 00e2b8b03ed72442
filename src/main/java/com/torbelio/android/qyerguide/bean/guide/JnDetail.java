/*
 * Gathers one guide's detail: the guide as a JnInfoJson, its catalogue groups, recent comments and
 * related guides, the last also typed as JnInfoJson. All four fields start null, so each section
 * must be null-checked. Since JnCatalogueGroup has no fields, the catalogue list can show only how
 * many groups there are.
 */
package com.torbelio.android.qyerguide.bean.guide;

import java.util.List;

/**
 * 锦囊详情：锦囊、目录、最新评论和相关锦囊
 */
public class JnDetail {

	private JnInfoJson guide;
	private List<JnCatalogueGroup> catalogue;
	private List<GuideCommentInfo> comments;
	private List<JnInfoJson> related_guides;

	public JnDetail() {
	}

	public JnInfoJson getGuide() {
		return guide;
	}

	public void setGuide(JnInfoJson guide) {
		this.guide = guide;
	}

	public List<JnCatalogueGroup> getCatalogue() {
		return catalogue;
	}

	public void setCatalogue(List<JnCatalogueGroup> catalogue) {
		this.catalogue = catalogue;
	}

	public List<GuideCommentInfo> getComments() {
		return comments;
	}

	public void setComments(List<GuideCommentInfo> comments) {
		this.comments = comments;
	}

	public List<JnInfoJson> getRelated_guides() {
		return related_guides;
	}

	public void setRelated_guides(List<JnInfoJson> related_guides) {
		this.related_guides = related_guides;
	}
}
