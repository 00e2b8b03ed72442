/*
 * Holds a download URL string and a file size. The size is a long, so values above
 * Integer.MAX_VALUE bytes, about 2 GiB, still fit. Defaults are "" and 0.
 */
package com.torbelio.android.qyerguide.bean.guide;

/**
 * 锦囊文件的下载地址和大小 (字节)
 */
public class JnInfoJsonMobile {

	private String url = "";
	private long size;

	public JnInfoJsonMobile() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
