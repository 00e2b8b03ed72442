/*
 * Holds everything one share action needs: the title and content text, the target url, two image
 * fields, an id and name for the shared content, and an optional WeChat mini program id and path.
 * The class only stores values; choosing between a web share and a mini program share is left to
 * the code that reads it.
 */
package com.torbelio.android.qyerguide.bean.share;

/**
 * 一次分享的内容；imageUri2 为网络图片地址，wxMiniProgramId 不为空时分享成微信小程序
 */
public class ShareInfo {

	private String title = "";
	private String content = "";
	private String url = "";
	/**
	 * Kept apart from imageUri2, which the class note names as the network address. Both can be
	 * set at once.
	 */
	private String imageUri = "";
	private String imageUri2 = "";
	/**
	 * A primitive int, so an unset content id reads 0.
	 */
	private int contentId;
	private String contentName = "";
	private String wxMiniProgramId = "";
	private String wxMiniProgramPath = "";

	public ShareInfo() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getImageUri2() {
		return imageUri2;
	}

	public void setImageUri2(String imageUri2) {
		this.imageUri2 = imageUri2;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getWxMiniProgramId() {
		return wxMiniProgramId;
	}

	public void setWxMiniProgramId(String wxMiniProgramId) {
		this.wxMiniProgramId = wxMiniProgramId;
	}

	public String getWxMiniProgramPath() {
		return wxMiniProgramPath;
	}

	public void setWxMiniProgramPath(String wxMiniProgramPath) {
		this.wxMiniProgramPath = wxMiniProgramPath;
	}
}
