/*
 * Unwraps the visa country response: the bean holds a VisaList with two separate lists of
 * VisaCountryEntity, a hot list and the full country list. Both lists stay null until set, so a
 * response that lacks one leaves that list null while the other may still be filled.
 */
package com.torbelio.android.qyerguide.bean.visa;

import java.util.List;

/**
 * 签证国家列表
 */
public class VisaCountryList {

	private VisaList visa_country_list;

	public VisaCountryList() {
	}

	public VisaList getVisa_country_list() {
		return visa_country_list;
	}

	public void setVisa_country_list(VisaList visa_country_list) {
		this.visa_country_list = visa_country_list;
	}

	public static class VisaList {
	
		private List<VisaCountryEntity> hot_country_list;
		private List<VisaCountryEntity> country_list;
	
		public List<VisaCountryEntity> getHot_country_list() {
			return hot_country_list;
		}
	
		public void setHot_country_list(List<VisaCountryEntity> hot_country_list) {
			this.hot_country_list = hot_country_list;
		}
	
		public List<VisaCountryEntity> getCountry_list() {
			return country_list;
		}
	
		public void setCountry_list(List<VisaCountryEntity> country_list) {
			this.country_list = country_list;
		}
	}
}
