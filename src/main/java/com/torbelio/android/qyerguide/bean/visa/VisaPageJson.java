/*
 * Unwraps the visa page response through three levels: VisaPageJson, then Visa, then VisaPage,
 * whose url is the page address. The outer two levels stay null until set; only the url starts as
 * an empty string.
 */
package com.torbelio.android.qyerguide.bean.visa;

/**
 * 签证信息页的地址
 */
public class VisaPageJson {

	private Visa visa;

	public VisaPageJson() {
	}

	public Visa getVisa() {
		return visa;
	}

	public void setVisa(Visa visa) {
		this.visa = visa;
	}

	public static class Visa {
	
		private VisaPage page;
	
		public VisaPage getPage() {
			return page;
		}
	
		public void setPage(VisaPage page) {
			this.page = page;
		}
	}
	
	public static class VisaPage {
	
		private String url = "";
	
		public String getUrl() {
			return url;
		}
	
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
