/*
 * Holds one comment as plain strings, each field starting empty and each setter passing its value
 * through TextUtil.filterNull before storing it. The add time differs: it arrives as a number and
 * is kept only as display text.
 */
package com.torbelio.android.qyerguide.bean.guide;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.utils.QaTimeUtil;

public class GuideCommentInfo {

	private String	id			= "";
	private String	uid			= "";
	private String	content		= "";
	private String	username	= "";
	private String	avatar		= "";
	private String	addtime		= "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = TextUtil.filterNull(uid);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = TextUtil.filterNull(content);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = TextUtil.filterNull(username);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = TextUtil.filterNull(avatar);
	}

	public String getAddtime() {
		return addtime;
	}

	/**
	 * Multiplies the raw value by 1000 before handing it to QaTimeUtil, so 1700 becomes 1700000.
	 * Only the formatted text is stored, and getAddtime returns that text, so the number itself
	 * cannot be read back.
	 */
	public void setAddtime(long addtime) {
		this.addtime = TextUtil.filterNull(QaTimeUtil.getCommonTimeFormatText(addtime * 1000).toString());
	}

}
