package com.ixletro.http.volley;

import com.android.volley.VolleyError;

/**
 * volley接口扩展，自定义泛型解析
 * 
 * @param <T>
 */
public interface ObjectResponseListener<T> {

	/**
	 * Called when a response is received.
	 */
	public abstract void onSuccess(Object seq, T response);

	/**
	 * Counterpart of onSuccess; seq is passed through and the failure arrives as a VolleyError.
	 */
	public abstract void onError(Object seq, VolleyError error);
}
