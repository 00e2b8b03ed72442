/*
 * Builds place-detail requests, one place by id or several by an ids string, and hands each to the
 * inherited groupEncode with the same endpoint name that ends its URL.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class PoiHtpUtil extends BaseHtpUtil {
	
	public static HttpTaskParams getPoiDetail(String id) {
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/poi-detail:detail");
		params.addParam("detail[id]", id);
		params.addParam("detail[other_fields]", "lastminute");
		
		return groupEncode(params, "poi-detail:detail");
	}
	
	public static HttpTaskParams getPoiListDetail(String ids){
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/poi-list:poi");
		params.addParam("poi[id]", ids);
		return groupEncode(params, "poi-list:poi");
	}
	
}
