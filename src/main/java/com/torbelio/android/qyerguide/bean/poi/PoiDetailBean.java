/*
 * Holds the details of one point of interest: names in three languages, coordinates with a map
 * status value, address, directions, contact details, price and opening-time text with their
 * prefixes, a map link, and a list of Lastminute offers. Callers fill it through setters or the
 * public lastminute field and read it back through getters. It crosses component boundaries as a
 * Parcelable. It writes the sixteen scalar fields in declaration order and then the offer list,
 * and the Parcel constructor reads them back in that same order, rebuilding offers with
 * Lastminute.CREATOR.
 */
package com.torbelio.android.qyerguide.bean.poi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 数据模型-景点详情
 */
public class PoiDetailBean implements Parcelable {
	/**
	 * Text fields start as empty strings, so a bean built with the no-arg constructor returns ""
	 * rather than null before any setter runs; setters and the Parcel constructor can still store
	 * null.
	 */
	private String photo = "";
	private String chinesename = "";
	private String localname = "";
	private String englishname = "";
	/**
	 * Coordinates are floats, holding about seven significant digits; both stay 0.0 until set.
	 */
	private float lat = 0.0f;
	private float lng = 0.0f;
	/**
	 * mapstatus defaults to 1, not 0, for beans made without a parcel; nothing in this class reads
	 * the value beyond its getter.
	 */
	private int mapstatus = 1;
	private String address = "";
	private String wayto = "";
	private String site = "";
	private String phone = "";
	private String price_prefix = "";
	private String price = "";
	private String opentime_prefix = "";
	private String opentime = "";
    private String map_url = "";

	/**
	 * Public as well as reachable through getLastminute and setLastminute, so outside code can
	 * replace it directly; it has no initializer and stays null until assigned.
	 */
	public List<Lastminute> lastminute;

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getChinesename() {
		return chinesename;
	}

	public void setChinesename(String chinesename) {
		this.chinesename = chinesename;
	}

	public String getEnglishname() {
		return englishname;
	}

	public void setEnglishname(String englishname) {
		this.englishname = englishname;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public int getMapstatus() {
		return mapstatus;
	}

	public void setMapstatus(int mapstatus) {
		this.mapstatus = mapstatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWayto() {
		return wayto;
	}

	public void setWayto(String wayto) {
		this.wayto = wayto;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice_prefix() {
		return price_prefix;
	}

	public void setPrice_prefix(String price_prefix) {
		this.price_prefix = price_prefix;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOpentime_prefix() {
		return opentime_prefix;
	}
	
	public List<Lastminute> getLastminute() {
		return lastminute;
	}

	public void setLastminute(List<Lastminute> lastminute) {
		this.lastminute = lastminute;
	}

	public void setOpentime_prefix(String opentime_prefix) {
		this.opentime_prefix = opentime_prefix;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getLocalname() {
		return localname;
	}

	public void setLocalname(String localname) {
		this.localname = localname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.photo);
		dest.writeString(this.chinesename);
		dest.writeString(this.localname);
		dest.writeString(this.englishname);
		dest.writeFloat(this.lat);
		dest.writeFloat(this.lng);
		dest.writeInt(this.mapstatus);
		dest.writeString(this.address);
		dest.writeString(this.wayto);
		dest.writeString(this.site);
		dest.writeString(this.phone);
		dest.writeString(this.price_prefix);
		dest.writeString(this.price);
		dest.writeString(this.opentime_prefix);
		dest.writeString(this.opentime);
        dest.writeString(this.map_url);
		// writeTypedList stores a count followed by each offer's own writeToParcel output; a null
		// list is written as a count of -1.
		dest.writeTypedList(lastminute);
	}

	public PoiDetailBean() {
	}

	/**
	 * Field initializers run first, but every field, including the defaults above, is then
	 * overwritten from the parcel in the order writeToParcel used; map_url must stay between
	 * opentime and the offer list on both sides.
	 */
	protected PoiDetailBean(Parcel in) {
		this.photo = in.readString();
		this.chinesename = in.readString();
		this.localname = in.readString();
		this.englishname = in.readString();
		this.lat = in.readFloat();
		this.lng = in.readFloat();
		this.mapstatus = in.readInt();
		this.address = in.readString();
		this.wayto = in.readString();
		this.site = in.readString();
		this.phone = in.readString();
		this.price_prefix = in.readString();
		this.price = in.readString();
		this.opentime_prefix = in.readString();
		this.opentime = in.readString();
        this.map_url = in.readString();
		// createTypedArrayList rebuilds each offer through Lastminute.CREATOR and returns null
		// when the written count was -1, so a null list round-trips as null.
		this.lastminute = in.createTypedArrayList(Lastminute.CREATOR);
	}

	public static final Parcelable.Creator<PoiDetailBean> CREATOR = new Parcelable.Creator<PoiDetailBean>() {
		@Override
		public PoiDetailBean createFromParcel(Parcel source) {
			return new PoiDetailBean(source);
		}

		@Override
		public PoiDetailBean[] newArray(int size) {
			return new PoiDetailBean[size];
		}
	};
}
