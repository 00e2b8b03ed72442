/*
 * Describes one HTTP request: the method set by the factory used, the URL, parameters kept in the
 * order they were added, and headers in insertion order. HttpTask reads it to choose HttpGet or
 * HttpPost and to fill the request. Only METHOD_GET counts as GET, so upload requests go out as
 * POST.
 */
package com.rentalor.http.params;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http任务参数：请求方式、url、按添加顺序保存的参数及请求头
 */
public class HttpTaskParams {

	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	public static final int METHOD_UPLOAD = 3;

	private final int mMethod;
	private final String mUrl;
	private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	private HttpTaskParams(int method, String url) {
		mMethod = method;
		mUrl = url;
	}

	public static HttpTaskParams newGet(String url) {
		return new HttpTaskParams(METHOD_GET, url);
	}

	public static HttpTaskParams newPost(String url) {
		return new HttpTaskParams(METHOD_POST, url);
	}

	/**
	 * 上传请求，参数以表单方式随POST发送
	 */
	public static HttpTaskParams newUpload(String url) {
		return new HttpTaskParams(METHOD_UPLOAD, url);
	}

	public void addParam(String name, String value) {
		// Parameters are appended, so duplicate names are kept as separate pairs.
		mParams.add(new BasicNameValuePair(name, value));
	}

	/**
	 * 同名请求头后加的覆盖先加的
	 */
	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public int getMethod() {
		return mMethod;
	}

	public boolean isGet() {
		return mMethod == METHOD_GET;
	}

	public String getUrl() {
		return mUrl;
	}

	public List<NameValuePair> getStringParams() {
		// Returns the live list, so pairs added through it also reach the request.
		return mParams;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}
}
