/*
 * Wraps a list of GuideCommentInfo entries. The list starts null, so a missing list and an empty
 * one are different cases for callers.
 */
package com.torbelio.android.qyerguide.bean.guide;

import java.util.List;

/**
 * 锦囊评论列表
 */
public class GuideComment {

	private List<GuideCommentInfo> comments;

	public GuideComment() {
	}

	public List<GuideCommentInfo> getComments() {
		return comments;
	}

	public void setComments(List<GuideCommentInfo> comments) {
		this.comments = comments;
	}
}
