package com.rentalor.http.task;

import com.rentalor.context.ExApplication;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.IOUtil;

import java.io.File;
import java.net.URI;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 组装请求、改写请求地址及读写任务缓存的工具
 */
public class HttpTaskUtil {

	/**
	 * JVM系统属性：设置后(如 http://127.0.0.1:8765)所有请求改发到该地址，原host作为第一段路径
	 */
	public static final String PROP_REDIRECT = "guide.api.redirect";

	private static final String CHARSET = "UTF-8";
	private static final String CACHE_DIR = "httptask";

	/**
	 * 按系统属性guide.api.redirect改写url：https://host/path?q 改为 BASE/host/path?q。
	 * 属性未设置或url已指向BASE时原样返回
	 */
	public static String redirect(String url) {
		String base = System.getProperty(PROP_REDIRECT);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (url.startsWith(base + "/")) {
			return url;
		}
		int index = url.indexOf("://");
		return base + "/" + (index < 0 ? url : url.substring(index + 3));
	}

	/**
	 * 参数编码后拼到url的查询串上，并设置请求头
	 */
	public static void setParamsByGetRequest(HttpGet httpGet, String url, List<NameValuePair> params,
			Map<String, String> headers) {
		String query = params == null ? "" : URLEncodedUtils.format(params, CHARSET);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		httpGet.setURI(URI.create(url));
		setHeaders(httpGet, headers);
	}

	/**
	 * 参数以表单编码放入请求体，并设置请求头
	 */
	public static void setParamsByPostRequest(HttpPost httpPost, String url, List<NameValuePair> params,
			Map<String, String> headers) {
		httpPost.setURI(URI.create(url));
		if (params != null) {
			httpPost.setEntity(new UrlEncodedFormEntity(params, org.apache.http.Consts.UTF_8));
		}
		setHeaders(httpPost, headers);
	}

	private static void setHeaders(HttpRequestBase request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
	}

	/**
	 * 读取该请求的缓存，没有时返回null
	 */
	public static String readCache(HttpTaskParams params) {
		Object cache = IOUtil.readObj(getCacheDir(), getCacheKey(params));
		return cache instanceof String ? (String) cache : null;
	}

	public static void writeCache(HttpTaskParams params, String content) {
		IOUtil.writeObj(content, getCacheDir(), getCacheKey(params));
	}

	private static File getCacheDir() {
		return new File(ExApplication.getContext().getCacheDir(), CACHE_DIR);
	}

	/**
	 * 缓存文件名：请求方式、url及参数的MD5
	 */
	static String getCacheKey(HttpTaskParams params) {
		String key = params.getMethod() + " " + params.getUrl() + "?"
				+ URLEncodedUtils.format(params.getStringParams(), CHARSET);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(CHARSET));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
