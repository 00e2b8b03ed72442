/*
 * Decodes a JSON envelope and returns its data part converted to the given class. Volley calls
 * parseNetworkResponse away from the main thread. Its Response is then passed to deliverResponse
 * or deliverError, and each forwards it to the optional listener together with the request tag.
 */
package com.ixletro.http.volley;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.rentalor.http.task.HttpTaskUtil;

import org.json.JSONObject;

/**
 * 把返回的json解析为clazz对象的请求。返回格式为{status, info, data}(status为1成功)
 * 或{error_code, data}(error_code为0成功)，成功时解析data，失败时以info作为错误信息。
 * 请求地址经{@link HttpTaskUtil#redirect(String)}改写
 * 
 * @param <T>
 *            解析结果的类型
 */
public class ObjectRequest<T> extends Request<T> {

	private final Class<T> mClazz;
	private ObjectResponseListener<T> mListener;

	public ObjectRequest(int method, String url, Class<T> clazz) {
		// The error listener passed to the superclass is null because errors reach mListener
		// through the overridden deliverError.
		super(method, HttpTaskUtil.redirect(url), null);
		mClazz = clazz;
	}

	public void setListener(ObjectResponseListener<T> listener) {
		mListener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String content = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject json = new JSONObject(content);
			boolean success;
			String info = json.optString("info");
			// error_code takes precedence when present. For example, {"error_code":0,"status":0}
			// counts as a success. A body with neither key makes getInt throw, which ends in a
			// ParseError.
			if (json.has("error_code")) {
				success = json.getInt("error_code") == 0;
			} else {
				success = json.getInt("status") == 1;
			}
			if (!success) {
				// The failure message is the info text, or an empty string when info is absent.
				return Response.error(new VolleyError(info));
			}
			// optString gives "" for a missing data field and the JSON text for an object or array
			// value.
			return Response.success(parseData(json.optString("data")), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any exception, including one from parseData or from a class without a public no-arg
			// constructor, becomes a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@SuppressWarnings("unchecked")
	private T parseData(String data) throws Exception {
		// Empty data produces a default instance through the no-arg constructor. For example,
		// String.class gives "" and Object.class gives a plain Object.
		if (data == null || data.length() == 0) {
			return mClazz.newInstance();
		}
		// Object.class leaves the structure to fastjson, which returns a generic object or array
		// for the text.
		if (mClazz == Object.class) {
			return (T) JSON.parse(data);
		}
		if (mClazz == String.class) {
			return (T) data;
		}
		return JSON.parseObject(data, mClazz);
	}

	@Override
	protected void deliverResponse(T response) {
		// With no listener set, the result is dropped.
		if (mListener != null) {
			mListener.onSuccess(getTag(), response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mListener != null) {
			mListener.onError(getTag(), error);
		}
	}
}
