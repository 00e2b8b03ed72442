/*
 * Builds the signed POST that sends a device id to the ad-bootstrap:ad endpoint, signed through
 * groupEncode.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class ADHtpUtil extends BaseHtpUtil {
	
	public static HttpTaskParams getAD(String deviceid) {
		HttpTaskParams htp=getBasePostParams("https://api.guide.example/ad-bootstrap:ad");
		htp.addParam("ad[uid]", deviceid);
		return groupEncode(htp, "ad-bootstrap:ad");
	}
}
