/*
 * Disk cache for the request queue; both constructors pass straight through to DiskBasedCache, one
 * with a byte limit.
 */
package com.ixletro.http.volley;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * 请求队列的磁盘缓存
 */
public class RetroCache extends DiskBasedCache {

	public RetroCache(File rootDirectory) {
		super(rootDirectory);
	}

	public RetroCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
	}
}
