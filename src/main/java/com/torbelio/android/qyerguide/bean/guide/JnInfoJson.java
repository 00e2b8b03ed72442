/*
 * Adapts incoming guide data onto JnInfo. Each setter takes the field name and value type used by
 * the source data and forwards to the matching JnInfo setter, converting where needed. Nested
 * objects for cover sizes and file info are flattened into JnInfo's own fields, and an absent
 * nested object resets those fields. The class adds no state of its own, so parceling is handed
 * entirely to JnInfo.
 */
package com.torbelio.android.qyerguide.bean.guide;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbelio.android.qyerguide.manager.guide.JnInfo;

/**
 * 攻略 数据
 */
@SuppressLint("ParcelCreator")
public class JnInfoJson extends JnInfo {

	public JnInfoJson() {
	}

	public void setCategory_id(int category_id) {
		super.setCategoryId(category_id);
	}

	public void setCategory_name(String category_name) {
		super.setCategoryNameCn(category_name);
	}

	public void setCountry_id(int country_id) {
		super.setCountryId(country_id);
	}

	public void setCountry_name(String country_name) {
		super.setCountryNameCn(country_name);
	}

	public void setCountry_name_en(String country_name_en) {
		super.setCountryNameEn(country_name_en);
	}

	public void setCountry_name_py(String country_name_py) {
		super.setCountryNamePy(country_name_py);
	}

	public void setId(int id) {
		super.setJnId(id);
	}

	/**
	 * setCn_name and setCnname both call setNameCn, and setGuide_pinyin and setPinyin both call
	 * setNamePy. When both keys of a pair are present, the later call wins.
	 */
	public void setCn_name(String cn_name) {
		super.setNameCn(cn_name);
	}

	public void setCnname(String cnname) {
		super.setNameCn(cnname);
	}

	public void setEn_name(String en_name) {
		super.setNameEn(en_name);
	}

	public void setGuide_pinyin(String guide_pinyin) {
		super.setNamePy(guide_pinyin);
	}

	public void setPinyin(String pinyin) {
		super.setNamePy(pinyin);
	}

	/**
	 * Scales by 1000 before storing, so 1600 becomes 1600000. JnInfo therefore holds the value in
	 * units 1000 times finer than the input.
	 */
	public void setUpdatetime(long updatetime) {
		super.setUpdateTime(updatetime * 1000);
	}

	public void setCover_updatetime(String cover_updatetime) {
		super.setCoverUpdateTime(cover_updatetime);
	}

	public void setDownload_count(String download_count) {
		super.setDownloadFileCount(download_count);
	}

	/**
	 * setDownload_url and setFile_info both write the download URL, so whichever runs last decides
	 * it.
	 */
	public void setDownload_url(String download_url) {
		super.setDownloadFileUrl(download_url);
	}

	/**
	 * A null argument resets all four cover fields to empty strings instead of leaving earlier
	 * values in place.
	 */
	public void setCover_url(JnCoverURL cover_url) {
		if (cover_url == null) {
			super.setW140h210("");
			super.setW260h390("");
			super.setW670h420("");
			super.setW670h446("");
		} else {
			super.setW140h210(cover_url.getW140h210());
			super.setW260h390(cover_url.getW260h390());
			super.setW670h420(cover_url.getW670h420());
			super.setW670h446(cover_url.getW670h446());
		}
	}

	/**
	 * A null argument clears the URL and sets the length to 0. Otherwise both are taken from the
	 * mobile object.
	 */
	public void setFile_info(JnInfoJsonMobile mobile) {
		if (mobile == null) {
			super.setDownloadFileUrl("");
			super.setDownloadFileLength(0L);
		} else {
			super.setDownloadFileUrl(mobile.getUrl());
			super.setDownloadFileLength(mobile.getSize());
		}
	}

	public static final Parcelable.Creator<JnInfoJson>	CREATOR	= new Parcelable.Creator<JnInfoJson>() {
																@Override
																public JnInfoJson createFromParcel(Parcel source) {
																	JnInfoJson desBean = new JnInfoJson(source);
																	return desBean;
																}

																@Override
																public JnInfoJson[] newArray(int size) {
																	return new JnInfoJson[size];
																}

															};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	/**
	 * Reads fields back through JnInfo's Parcel constructor. This matches writeToParcel, which
	 * writes only what JnInfo writes.
	 */
	protected JnInfoJson(Parcel in) {
		super(in);
	}

}
