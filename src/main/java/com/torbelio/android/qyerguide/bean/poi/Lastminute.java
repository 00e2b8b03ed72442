/*
 * Carries one special-offer item: an id, a title, price text, a sale count, picture and link
 * strings, plus end_time and reservation_day integers. As a Parcelable, it has writeToParcel and
 * the Parcel constructor handle all eight fields in one fixed order, and PoiDetailBean uses
 * CREATOR to rebuild lists of these items.
 */
package com.torbelio.android.qyerguide.bean.poi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 捡漏特价游
 */
public class Lastminute implements Parcelable {
	private int lid;
	private String title;
	private int end_time;
	/**
	 * The price is kept as text, so no arithmetic or number formatting happens in this class.
	 */
	private String price;
	private int sale_count;
	private String pic;
	private String url;
	private int reservation_day;
	
	
	public void setLid(int lid) {
		this.lid = lid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSale_count(int sale_count) {
		this.sale_count = sale_count;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setReservation_day(int reservation_day) {
		this.reservation_day = reservation_day;
	}

	public int getLid() {
		return lid;
	}

	public String getTitle() {
		return title;
	}

	public int getEnd_time() {
		return end_time;
	}

	public String getPrice() {
		return price;
	}

	public int getSale_count() {
		return sale_count;
	}

	public String getPic() {
		return pic;
	}
	
	public String getUrl() {
		return url;
	}

	public int getReservation_day() {
		return reservation_day;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.lid);
		dest.writeString(this.title);
		dest.writeInt(this.end_time);
		dest.writeString(this.price);
		dest.writeInt(this.sale_count);
		dest.writeString(this.pic);
		dest.writeString(this.url);
		dest.writeInt(this.reservation_day);
	}

	public Lastminute() {
	}

	/**
	 * Each read must mirror writeToParcel, where ints and strings alternate in a fixed sequence;
	 * reading a string where an int was written would corrupt every later field.
	 */
	protected Lastminute(Parcel in) {
		this.lid = in.readInt();
		this.title = in.readString();
		this.end_time = in.readInt();
		this.price = in.readString();
		this.sale_count = in.readInt();
		this.pic = in.readString();
		this.url = in.readString();
		this.reservation_day = in.readInt();
	}

	public static final Creator<Lastminute> CREATOR = new Creator<Lastminute>() {
		@Override
		public Lastminute createFromParcel(Parcel source) {
			return new Lastminute(source);
		}

		@Override
		public Lastminute[] newArray(int size) {
			return new Lastminute[size];
		}
	};
}
