/*
 * Builds signed search requests: hot keywords, guide search, a combined guide and page search, and
 * paging further into page results. Each signs the endpoint name, a line separator, the encoded
 * fields, a newline and the token through EncryptUtil.encode, and sends the token and result as
 * headers. Offsets come from a 1-based page index times a fixed page size for each endpoint.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchHttpUtil extends BaseHtpUtil {

	/**
	 * Has no form fields, so the signing string is put together inline as the endpoint name, two
	 * "\n" characters and the token, with no call to addEncodePostData.
	 */
	public static HttpTaskParams getHotHistory() {
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/global-hotkw:entry");
		String encodeData = EncryptUtil.encode("global-hotkw:entry" + "\n\n" + getToken());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	public static HttpTaskParams getSearchGuide(String keyWord, int pageLimit, int nextPageStartIndex) {
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/guide-search:guideListInfo");
		params.addParam("guideListInfo[keyword]", keyWord);
		params.addParam("guideListInfo[cover_size]", "w260h390,w670h446,w140h210,w670h420");
		params.addParam("guideListInfo[limit]", String.valueOf(pageLimit));
		// The page size here is fixed at 8 whatever pageLimit is: index 1 gives offset 0, and
		// index 3 gives 16.
		params.addParam("guideListInfo[offset]", String.valueOf((nextPageStartIndex - 1) * 8));

		StringBuffer sb = new StringBuffer();
		sb.append("guide-search:guideListInfo").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());

		String encodeData = EncryptUtil.encode(sb.toString());
		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	/**
	 * 同时加载jn和page
	 * 参数 page和游记的请求参数
	 */
	public static HttpTaskParams getSearchPageGuide(String keyWord, int pageLimit, int nextPageStartIndex) {
		// One URL asks for both guides and pages, and the signing string below repeats the same
		// comma-joined name.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/guide-search:guideListInfo,page-search:pageSearch");
		params.addParam("guideListInfo[keyword]", keyWord);
		// The guide part always takes the first 3 results at offset 0; only the page part follows
		// the caller's paging.
		params.addParam("guideListInfo[limit]", "3");
		params.addParam("guideListInfo[offset]", "0");
		params.addParam("guideListInfo[cover_size]", "w260h390,w670h446,w140h210,w670h420");
		params.addParam("pageSearch[keyword]", keyWord);
		params.addParam("pageSearch[limit]", String.valueOf(pageLimit));
		// Pages step by a fixed 12, so index 2 gives offset 12 whatever pageLimit is.
		params.addParam("pageSearch[offset]", String.valueOf((nextPageStartIndex - 1) * 12));

		StringBuffer sb = new StringBuffer();
		sb.append("guide-search:guideListInfo,page-search:pageSearch").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());
		String encodeData = EncryptUtil.encode(sb.toString());

		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}

	/**
	 * 加载更多页面的搜索
	 */
	public static HttpTaskParams getMorePageGuide(String keyWord, int pageLimit, int nextPageStartIndex) {
		// Sends only the page-search fields of the combined search, with the same step of 12, so
		// guides are not fetched again.
		HttpTaskParams params = getBasePostParams("https://guideapi.travelguide.example/page-search:pageSearch");
		params.addParam("pageSearch[keyword]", keyWord);
		params.addParam("pageSearch[limit]", String.valueOf(pageLimit));
		params.addParam("pageSearch[offset]", String.valueOf((nextPageStartIndex - 1) * 12));

		StringBuffer sb = new StringBuffer();
		sb.append("page-search:pageSearch").append(System.getProperty("line.separator"));
		List<NameValuePair> pairs = params.getStringParams();
		try {
			addEncodePostData(sb, pairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("\n").append(getToken());
		String encodeData = EncryptUtil.encode(sb.toString());

		params.addHeader("QYER-Token", getToken());
		params.addHeader("QYER-Authorization", encodeData);
		return params;
	}
}
