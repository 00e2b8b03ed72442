/*
 * Describes one guide as the server lists it: category, country, names in three forms, update
 * times, cover image URLs, the download file's URL, length and count, and purchase data. A record
 * can be stored with Java serialization or passed through an Android Parcel, and the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Most string setters
 * pass their input through TextUtil.filterNull, while the cover, price and purchase setters store
 * it as given. Purchase type and price are kept as strings and are turned into an enum and a
 * BigDecimal on demand; when parsing fails, they fall back to free and zero.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.bean.guide.JnDetailAuthor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JnInfo implements Serializable, Parcelable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Used when a parcel names JnInfo; JnDownloadInfo declares its own CREATOR for its subclass
	 * records.
	 */
	public static final Parcelable.Creator<JnInfo> CREATOR = new Parcelable.Creator<JnInfo>() {
															   public JnInfo createFromParcel(Parcel source) {
																   return new JnInfo(source);
															   }

															   public JnInfo[] newArray(int size) {
																   return new JnInfo[size];
															   }
														   };

	protected JnInfo(Parcel in) {
		// This read order is the contract with writeToParcel. Each readInt, readString, readLong,
		// readList and readByte must match the write at the same position, and a field added to
		// one method must be added to the other at the same place.
		categoryId = in.readInt();
		categoryNameCn = in.readString();
		categoryNameEn = in.readString();
		categoryNamePy = in.readString();
		countryId = in.readInt();
		countryNameCn = in.readString();
		countryNameEn = in.readString();
		countryNamePy = in.readString();

		jnId = in.readInt();
		nameCn = in.readString();
		nameEn = in.readString();
		namePy = in.readString();
		updateTime = in.readLong();
		coverUpdateTime = in.readString();
		downloadFileUrl = in.readString();
		downloadFileLength = in.readLong();
		downloadFileCount = in.readString();
		keyword = in.readString();
		addtime = in.readString();
		intro = in.readString();
		// The list is created before readList because readList appends into an existing list; the
		// class loader lets the author objects be rebuilt.
		authors = new ArrayList<JnDetailAuthor>();
		in.readList(authors, JnDetailAuthor.class.getClassLoader());
		isNew = in.readByte() != 0;
		w260h390 = in.readString();
		w140h210 = in.readString();
		w670h420 = in.readString();
		w670h446 = in.readString();
	}

	public JnInfo() {
	}

	private int		categoryId;
	private String	categoryNameCn		= "";
	private String	categoryNameEn		= "";
	private String	categoryNamePy		= "";

	private int		countryId;
	private String	countryNameCn		= "";
	private String	countryNameEn		= "";
	private String	countryNamePy		= "";

	/**
	 * The download cache keys its map by this id and searches its lists by it.
	 */
	private int		jnId				= 0;
	private String	nameCn				= "";
	private String	nameEn				= "";
	private String	namePy				= "";
	/**
	 * JnDownloadInfo.isDownloadAbort compares this value with the local update time, so when the
	 * server changes it, an idle local copy counts as out of date.
	 */
	private long	updateTime;

	private String	coverUpdateTime		= "";

	private String	downloadFileUrl		= "";
	private long	downloadFileLength;
	private String	downloadFileCount	= "";
	private String	keyword				= "";
	private String	addtime				= "";
	private String	intro				= "";
	private List<JnDetailAuthor> authors;
	private boolean isNew;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryNameCn() {
		return categoryNameCn;
	}

	public void setCategoryNameCn(String categoryNameCn) {
		this.categoryNameCn = TextUtil.filterNull(categoryNameCn);
	}

	public String getCategoryNameEn() {
		return categoryNameEn;
	}

	public void setCategoryNameEn(String categoryNameEn) {
		this.categoryNameEn = TextUtil.filterNull(categoryNameEn);
	}

	public String getCategoryNamePy() {
		return categoryNamePy;
	}

	public void setCategoryNamePy(String categoryNamePy) {
		this.categoryNamePy = TextUtil.filterNull(categoryNamePy);
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getCountryNameCn() {
		return countryNameCn;
	}

	public void setCountryNameCn(String countryNameCn) {
		this.countryNameCn = TextUtil.filterNull(countryNameCn);
	}

	public String getCountryNameEn() {
		return countryNameEn;
	}

	public void setCountryNameEn(String countryNameEn) {
		this.countryNameEn = TextUtil.filterNull(countryNameEn);
	}

	public String getCountryNamePy() {
		return countryNamePy;
	}

	public void setCountryNamePy(String countryNamePy) {
		this.countryNamePy = TextUtil.filterNull(countryNamePy);
	}

	public int getJnId() {
		return jnId;
	}

	public void setJnId(int jnId) {
		this.jnId = jnId;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = TextUtil.filterNull(nameCn);
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = TextUtil.filterNull(nameEn);
	}

	public String getNamePy() {
		return namePy;
	}

	public void setNamePy(String namePy) {
		this.namePy = TextUtil.filterNull(namePy);
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getCover140210() {
		return w140h210;
	}

	public String getCover260390() {
		return w260h390;
	}

	public String getCover670420() {
		return w670h420;
	}

	public void setW260h390(String w260h390) {
		this.w260h390 = w260h390;
	}

	public void setW140h210(String w140h210) {
		this.w140h210 = w140h210;
	}

	public void setW670h420(String w670h420) {
		this.w670h420 = w670h420;
	}

	public String getW670h446() {
		return w670h446;
	}

	public void setW670h446(String w670h446) {
		this.w670h446 = w670h446;
	}

	//封面更新时间
	public String getCoverUpdateTime() {
		return coverUpdateTime;
	}

	public void setCoverUpdateTime(String coverUpdateTime) {
		this.coverUpdateTime = TextUtil.filterNull(coverUpdateTime);
	}

	public void setDownloadFileUrl(String downloadFileUrl) {
		this.downloadFileUrl = TextUtil.filterNull(downloadFileUrl);
	}

	public String getDownloadFileUrl() {
		return downloadFileUrl;
	}

	public String getDownloadFileUrlByServerUpdateTime() {
		// Appends the update time divided by 1000 using integer division, so an updateTime of
		// 1699999 gives "?modified=1699"; any change of updateTime at that scale produces a
		// different URL.
		return downloadFileUrl + "?modified=" + (updateTime / 1000);
	}
	
	public long getDownloadFileLength() {
		return downloadFileLength;
	}

	public void setDownloadFileLength(long downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public String getDownloadFileCount() {
		return downloadFileCount;
	}

	public void setDownloadFileCount(String downloadFileCount) {
		this.downloadFileCount = TextUtil.filterNull(downloadFileCount);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = TextUtil.filterNull(keyword);
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = TextUtil.filterNull(addtime);
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = TextUtil.filterNull(intro);
	}

	public List<JnDetailAuthor> getAuthors() {
		return authors;
	}

	public void setAuthors(List<JnDetailAuthor> authors) {
		this.authors = authors;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		// Only the value 1 marks a guide as new; 0, 2 or any other number leaves it false.
		this.isNew = isNew == 1;
	}

	private String	cover_info			= "";

	private String	w260h390			= "";	//w=260&h=390封面 
	private String	w140h210			= "";	//w=140&h=210封面
	private String	w670h420			= "";	//w=670&h=420封面
	private String	w670h446			= "";	//w=670&h=446封面

	private String	purchase_type		= "";
	private String	price				= "";

	public String getCover_info() {
		return cover_info;
	}

	public void setCover_info(String cover_info) {
		this.cover_info = cover_info;
	}

	public String getPrice() {
		return price;
	}

	public BigDecimal getDecimalPrice() {
		BigDecimal decimal;
		// Free guides cost zero whatever the price string holds.
		if (getPurchaseEnum() == JN_PURCHASE_TYPE.FREE) {
			decimal = new BigDecimal(0);
		} else {
			try {
				decimal = new BigDecimal(getPrice());
			} catch (NumberFormatException e) {
				// A price that cannot be parsed, such as "abc", also gives zero, while "12.50"
				// with purchase type "1" gives 12.50.
				decimal = new BigDecimal(0);
			}
		}
		return decimal;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPurchase_type() {
		return purchase_type;
	}

	public void setPurchase_type(String purchase_type) {
		this.purchase_type = purchase_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryId);
		dest.writeString(categoryNameCn);
		dest.writeString(categoryNameEn);
		dest.writeString(categoryNamePy);

		dest.writeInt(countryId);
		dest.writeString(countryNameCn);
		dest.writeString(countryNameEn);
		dest.writeString(countryNamePy);

		dest.writeInt(jnId);
		dest.writeString(nameCn);
		dest.writeString(nameEn);
		dest.writeString(namePy);
		dest.writeLong(updateTime);
		dest.writeString(coverUpdateTime);
		dest.writeString(downloadFileUrl);
		dest.writeLong(downloadFileLength);
		dest.writeString(downloadFileCount);
		dest.writeString(keyword);
		dest.writeString(addtime);
		dest.writeString(intro);
		dest.writeList(authors);
		// The flag travels as one byte, 1 or 0, and the Parcel constructor treats any nonzero byte
		// as true.
		dest.writeByte((byte) (isNew ? 1 : 0));

		dest.writeString(w260h390);
		dest.writeString(w140h210);
		dest.writeString(w670h420);
		dest.writeString(w670h446);

	}

	/**
	 * The purchase kinds that getPurchaseEnum decodes from the numeric purchase_type string.
	 */
	public enum JN_PURCHASE_TYPE {
		FREE, //免费
		COMMON, //一般付费
		WHOLE_BOOK //全本
	}

	//purchase_type
	public JN_PURCHASE_TYPE getPurchaseEnum() {
		// Starts at 0, so a purchase_type that cannot be parsed, such as an empty string, falls
		// through to FREE after the stack trace is printed.
		int purchase = 0;
		try {
			purchase = Integer.parseInt(purchase_type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Codes 1 and 2 map to COMMON and WHOLE_BOOK; 0 and every other number, such as 7 or -1,
		// map to FREE.
		JN_PURCHASE_TYPE type = (purchase == 0 ? JN_PURCHASE_TYPE.FREE
				: purchase == 1 ? JN_PURCHASE_TYPE.COMMON : purchase == 2 ? JN_PURCHASE_TYPE.WHOLE_BOOK
						: JN_PURCHASE_TYPE.FREE);
		return type;
	}

}
