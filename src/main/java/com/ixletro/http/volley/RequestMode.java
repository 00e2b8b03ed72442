package com.ixletro.http.volley;

/**
 * 请求类型
 */
public enum RequestMode {
	/**
	 * 仅从网络取
	 */
	REFRESH_ONLY,
	/**
	 * 仅从缓存取
	 */
	CACHE_ONLY,
	/**
	 * 从网络取，并保存到缓存
	 */
	REFRESH_AND_CACHE,
	/**
	 * 先从缓存取，再从网络取，并保存到缓存
	 */
	CACHE_AND_REFRESH;
}
