/*
 * Base fragment activity with the same cache trimming and Umeng reporting as QyerActivity, but
 * without the push app-start call. Before onCreate and onRestart it asks AsyncImageView to trim
 * its cache past the threshold. It reports resume and pause to UmengAgent.
 */
package com.torbelio.android.lib.activity;

import android.os.Bundle;

import com.rentalor.activity.ExFragmentActivity;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.util.UmengAgent;

/**
 * 统计和异常捕获
 * 
 */
public abstract class QyerFragmentActivity extends ExFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 优化内存溢出问题
		onCreateClearImageCache() ;

		// The trimming hook above runs before ExFragmentActivity.onCreate.
		super.onCreate(savedInstanceState);
	}

	/**
	 * onCreate之前清空Image图
	 */
	protected void onCreateClearImageCache() {
		AsyncImageView.clearCacheIfOverFlow(2073600);
	}


	@Override
	protected void onRestart() {
		onRestartClearImageCache();
		// Cache trimming runs before super.onRestart.
		super.onRestart();
	}

	/**
	 * onRestart之前清空Image图
	 */
	protected void onRestartClearImageCache() {
		AsyncImageView.clearCacheIfOverFlow(2073600);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resume is reported only after super.onResume has completed.
		UmengAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAgent.onPause(this);

	}

	protected void onUmengEvent(String event) {
		UmengAgent.onEvent(this, event);
	}

	protected void onUmengEvent(String event, String label) {
		UmengAgent.onEvent(this, event, label);
	}

	protected void onUmengException(String exception) {
		UmengAgent.onException(this, exception);
	}

	protected void onUmengException(final Throwable t) {
		UmengAgent.onException(this, t);
	}

	protected String getQyerEventPath() {
		return simpleTag() ;
	}
}
