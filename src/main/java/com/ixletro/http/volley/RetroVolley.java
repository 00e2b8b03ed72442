/*
 * Creates and starts a RetroRequestQueue that keeps its disk cache in a "volley" folder inside the
 * app cache directory and sends requests through a BasicNetwork. The overloads fill in defaults
 * and delegate to the three-argument factory. A null stack becomes a HurlStack, and a size of -1
 * keeps RetroCache's default size.
 */
package com.ixletro.http.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RetroVolley {
    private static final String DEFAULT_CACHE_DIR = "volley";

    public static RetroRequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        String userAgent;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The shorter overloads pass null here, so on API 9 and above they always get a fresh
        // HurlStack.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            }
        }

        Network network = new BasicNetwork(stack);

        RetroRequestQueue queue;
        // Any negative size, such as the -1 sent by the overloads, picks the unsized RetroCache
        // constructor. A value of 0 or more is passed through as the cap.
        if (maxDiskCacheBytes <= -1) {
            queue = new RetroRequestQueue(new RetroCache(cacheDir), network);
        } else {
            queue = new RetroRequestQueue(new RetroCache(cacheDir, maxDiskCacheBytes), network);
        }

        // The queue is started here, so callers get a queue that is already running.
        queue.start();

        return queue;
    }

    public static RetroRequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        return newRequestQueue(context, null, maxDiskCacheBytes);
    }

    public static RetroRequestQueue newRequestQueue(Context context, HttpStack stack) {
        return newRequestQueue(context, stack, -1);
    }

    public static RetroRequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }
}
