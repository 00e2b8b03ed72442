/*
 * Describes one visa origin or destination country by string id and Chinese, English and pinyin
 * names, all starting empty. It is Serializable, so it can be passed whole in serialized form.
 */
package com.torbelio.android.qyerguide.bean.visa;

import java.io.Serializable;

/**
 * 签证的出发地或目的地国家
 */
public class VisaCountryEntity implements Serializable {

	/**
	 * Fixed at 1L so that serialized copies still read back after the class changes, as long as
	 * the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String cnname = "";
	private String enname = "";
	private String pyname = "";

	public VisaCountryEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getPyname() {
		return pyname;
	}

	public void setPyname(String pyname) {
		this.pyname = pyname;
	}
}
