/*
 * Wraps the launch-screen ad under the single field ad, which stays null until it is set.
 */
package com.torbelio.android.qyerguide.bean.ad;

/**
 * 启动页广告接口的返回
 */
public class AdJson {

	private AdDataBean ad;

	public AdJson() {
	}

	public AdDataBean getAd() {
		return ad;
	}

	public void setAd(AdDataBean ad) {
		this.ad = ad;
	}
}
