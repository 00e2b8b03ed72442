/*
 * Describes one photo from the system album: its media id, path, time token, pixel size and
 * whether the user has selected it.
 */
package com.torbelio.android.qyerguide.bean.common;

import java.io.Serializable;

/**
 * 系统相册中的一张照片
 */
public class PhotoItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private Integer photoID;
	private String dir = ""; // 照片路径
	/**
	 * dateToken, width and height have getters only, so only the five-argument constructor can set
	 * them.
	 */
	private String dateToken = "";
	private int width;
	private int height;
	/**
	 * select starts false and is the flag changed through setSelect as the user picks photos.
	 */
	private boolean select;

	public PhotoItem() {
	}

	public Integer getPhotoID() {
		return photoID;
	}

	public void setPhotoID(Integer photoID) {
		this.photoID = photoID;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getDateToken() {
		return dateToken;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * @param photoID 照片在媒体库中的 id
	 * @param dir 照片的路径
	 * @param dateToken 拍摄时间
	 */
	public PhotoItem(Integer photoID, String dir, String dateToken, int width, int height) {
		this.photoID = photoID;
		this.dir = dir;
		this.dateToken = dateToken;
		this.width = width;
		this.height = height;
	}
}
