/*
 * Builds the request objects for the travel-safety config, news, safety-level and embassy-list
 * endpoints. Each method starts from getBasePostParams with an endpoint URL and adds its form
 * parameters. It then builds a signing string from the endpoint's method name, the posted pairs
 * and the token from getToken. That string goes through EncryptUtil.encode, and the result is
 * attached as the authorization header next to the token header. The methods share no state of
 * their own, and the caller sends the returned object.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class TravelHtpUtil extends BaseHtpUtil {

	public static HttpTaskParams getTravelList() {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/config-safemodule:travelsafe");

		// With no form parameters, the signing string is written literally as the method name, two
		// newlines and then the token.
		String encodeData = EncryptUtil.encode("config-safemodule:travelsafe" + "\n\n" + getToken());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}
	
	public static HttpTaskParams getTravelNews(String keyword, int country_id, int limit, int nextPageStartIndex) {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/news-list:news");
		
		params.addParam("news[keyword]", keyword);
		// A country_id of -1 means no country filter, so the key is left out of both the body and
		// the signing string.
		if(country_id != -1){
			params.addParam("news[country_id]", String.valueOf(country_id));
		}
		params.addParam("news[limit]", String.valueOf(limit));
		// The offset is derived from a page number with a fixed step of 15, whatever limit is
		// passed: page 1 gives 0 and page 3 gives (3 - 1) * 15 = 30.
		params.addParam("news[offset]", String.valueOf((nextPageStartIndex - 1) * 15));
		
		StringBuffer sb = new StringBuffer();
		sb.append("news-list:news").append(System.getProperty("line.separator"));
		// The pairs are read only after every addParam, so all posted values are covered by the
		// signature, and a parameter added after this point would be sent unsigned.
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The method-name line ends with the system line separator, but this line uses a literal
		// newline, and the server checks the exact bytes.
		sb.append("\n");
		sb.append(getToken());
		
		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}
	
	public static HttpTaskParams getTravelSafeLevelList() {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/country-safe:safelevel,config-safemap:map");

		String encodeData = EncryptUtil.encode("country-safe:safelevel,config-safemap:map" + "\n\n" + getToken());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);

		return params;
	}
	
	public static HttpTaskParams getTravelEmbassyList(){
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/country-page:embassylist");

		// The page type is fixed, so every call posts and signs the same single pair.
		params.addParam("embassylist[page_types]", "embassy_page");
		
		StringBuffer sb = new StringBuffer();
		sb.append("country-page:embassylist").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(getToken());
		
		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

}
