/*
 * Holds one map point and passes it between Android components as a Parcelable. writeToParcel
 * writes the seven fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so both lists must change together. isShow tells
 * callers whether the coordinates can be drawn.
 */
package com.torbelio.android.qyerguide.bean.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上的一个点：坐标、名称、图片和在列表中的序号
 */
public class MapPoiDetail implements Parcelable {

	private String	mId			= "";
	private String	mCnName		= "";
	private String	mEnName		= "";
	private String	mPhotoUrl	= "";
	/**
	 * Both coordinates default to 0.0, which isShow reads as having no position.
	 */
	private double	latitude;
	private double	longitude;
	private int		position;	// 在列表中的序号，标记上显示为 position + 1

	public MapPoiDetail() {
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmCnName() {
		return mCnName;
	}

	public void setmCnName(String mCnName) {
		this.mCnName = mCnName;
	}

	public String getmEnName() {
		return mEnName;
	}

	public void setmEnName(String mEnName) {
		this.mEnName = mEnName;
	}

	public String getmPhotoUrl() {
		return mPhotoUrl;
	}

	public void setmPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * A point can be shown on the map only when it has coordinates; (0, 0) counts as none.
	 */
	public boolean isShow() {
		// One nonzero coordinate is enough: (0, 103.8) shows, and only (0.0, 0.0) hides; -0.0
		// compares equal to 0, so it also counts as zero.
		return latitude != 0 || longitude != 0;
	}

	@Override
	public int describeContents() {
		// Nothing here writes a file descriptor, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the Parcel layout: four strings, then latitude, longitude and position.
		// Swapping two writes makes the constructor put values into the wrong fields.
		dest.writeString(this.mId);
		dest.writeString(this.mCnName);
		dest.writeString(this.mEnName);
		dest.writeString(this.mPhotoUrl);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeInt(this.position);
	}

	/**
	 * If null was written for a string, readString returns null here and replaces the empty
	 * default.
	 */
	protected MapPoiDetail(Parcel in) {
		this.mId = in.readString();
		this.mCnName = in.readString();
		this.mEnName = in.readString();
		this.mPhotoUrl = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.position = in.readInt();
	}

	/**
	 * Android finds this field by name when it unparcels, so it must stay public, static and final
	 * and keep the name CREATOR.
	 */
	public static final Parcelable.Creator<MapPoiDetail> CREATOR = new Parcelable.Creator<MapPoiDetail>() {
		@Override
		public MapPoiDetail createFromParcel(Parcel source) {
			return new MapPoiDetail(source);
		}

		@Override
		public MapPoiDetail[] newArray(int size) {
			return new MapPoiDetail[size];
		}
	};
}
