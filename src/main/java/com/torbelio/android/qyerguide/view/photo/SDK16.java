package com.torbelio.android.qyerguide.view.photo;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Android SDK API 16+ 的版本实现
 * 
 * @ClassName: SDK16
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * Calls View.postOnAnimation, available from API 16; callers must check the version.
	 */
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
