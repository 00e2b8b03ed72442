/*
 * Builds GET ObjectRequests, merging a parameter map into the query string of the given url.
 */
package com.ixletro.http.volley;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

/**
 * 创建ObjectRequest
 */
public class ReqFactory {

	/**
	 * GET请求，params编码后拼到url的查询串上
	 */
	public static <T> ObjectRequest<T> newGet(String url, Class<T> clazz, Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A null value is sent as an empty parameter, so {q=null} adds "q=". Parameters
				// are appended after any query already in the url.
				builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
			}
			url = builder.build().toString();
		}
		return new ObjectRequest<T>(Request.Method.GET, url, clazz);
	}
}
