package com.torbelio.android.qyerguide.bean.main;

/**
 * 推送消息：标题、内容、点击打开的 uri 和消息 id
 */
public class QaPushMessage {

	/**
	 * Every string starts empty, so a message filled only in part still returns non-null values
	 * for the fields that were never set.
	 */
	private String messageId = "";
	private String title = "";
	private String message = "";
	private String uri = "";

	public QaPushMessage() {
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
