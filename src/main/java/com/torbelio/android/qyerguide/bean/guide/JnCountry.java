/*
 * Serializable country entry holding an id and a Chinese name, both strings that default to empty.
 */
package com.torbelio.android.qyerguide.bean.guide;

import java.io.Serializable;

/**
 * 攻略分类下的国家
 */
public class JnCountry implements Serializable {

	/**
	 * Changing this value makes previously serialized countries fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String cn_name = "";

	public JnCountry() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}
}
