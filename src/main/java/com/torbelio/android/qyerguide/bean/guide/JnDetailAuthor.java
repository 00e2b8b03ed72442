/*
 * Holds an author's uid, username, avatar and intro as Serializable strings. Each field starts
 * empty, and every setter routes its argument through TextUtil.filterNull before storing it.
 */
package com.torbelio.android.qyerguide.bean.guide;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class JnDetailAuthor implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats instances as compatible as long as this value is
	 * left unchanged.
	 */
	private static final long	serialVersionUID	= 1L;
	private String				uid					= "";
	private String				username			= "";
	private String				avatar				= "";
	private String				intro				= "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = TextUtil.filterNull(uid);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = TextUtil.filterNull(username);
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = TextUtil.filterNull(intro);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = TextUtil.filterNull(avatar);
	}

}
