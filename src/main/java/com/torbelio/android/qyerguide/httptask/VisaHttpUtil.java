/*
 * Builds signed request objects for the hot-visa list, the origin and destination country lists,
 * and a single visa page. Each method starts from getBasePostParams with an endpoint URL and adds
 * its country parameters, if it has any. It writes the method name, the posted pairs and the token
 * from getToken into a buffer, encodes it with EncryptUtil.encode and attaches the result beside
 * the token header. A caller first uses getVisaFromList to get origin ids, then passes one to
 * getVisaToList and a pair to getVisaPage.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class VisaHttpUtil extends BaseHtpUtil implements HttpApi {

	public static HttpTaskParams getHotVisaList() {
		// No parameters are added here, but the pairs from getBasePostParams still go through
		// addEncodePostData, so the same signing layout holds for both list calls.
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/config-hotvisa:hotvisa");

		StringBuffer sb = new StringBuffer();
		// The first line of the signing string must equal the method name at the end of the URL
		// above.
		sb.append("config-hotvisa:hotvisa").append(System.getProperty("line.separator"));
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

	public static HttpTaskParams getVisaFromList() {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/visa-fromlist:visa_country_list");

		StringBuffer sb = new StringBuffer();
		sb.append("visa-fromlist:visa_country_list").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n");
		// The token is appended last, after a literal newline, and the same getToken value is sent
		// in the token header.
		sb.append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	public static HttpTaskParams getVisaToList(String fromId) {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/visa-tolist:visa_country_list");

		// The origin country id is posted under the visa_country_list prefix, which matches the
		// name after the colon in the method string.
		params.addParam("visa_country_list[from_country]", fromId);

		StringBuffer sb = new StringBuffer();
		sb.append("visa-tolist:visa_country_list").append(System.getProperty("line.separator"));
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

	public static HttpTaskParams getVisaPage(String fromId, String toId) {
		HttpTaskParams params = getBasePostParams("https://api.travelapp.example/visa-page:visa");

		// Both country ids are required by this call, and both are signed in the order they are
		// added.
		params.addParam("visa[from_country]", fromId);
		params.addParam("visa[to_country]", toId);

		StringBuffer sb = new StringBuffer();
		sb.append("visa-page:visa").append(System.getProperty("line.separator"));
		// The pairs are read after both addParam calls, so the signature covers the origin and
		// destination ids.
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
