/*
 * Describes one folder of the system album: its name, a photo count, the id of the photo used as
 * its thumbnail, and the photos it holds.
 */
package com.torbelio.android.qyerguide.bean.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统相册中的一个文件夹，bitList 为其中的照片
 */
public class PhotoSystemAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	/**
	 * count is stored as text and set on its own; nothing here updates it when bitList changes.
	 */
	private String count = "0"; // 照片数量
	private int firstBitmapId; // 第一张照片的 id，作缩略图
	/**
	 * bitList has no setter, so callers add photos to the list that getBitList returns, which is
	 * this same instance.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoSystemAlbum() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getFirstBitmapId() {
		return firstBitmapId;
	}

	public void setFirstBitmapId(int firstBitmapId) {
		this.firstBitmapId = firstBitmapId;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
