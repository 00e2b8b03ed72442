/*
 * Hosts a GuideListFragment for the keyword passed through startActivity, with a title made of
 * that keyword plus a fixed suffix string.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;

/**
 * 介绍:查看更多攻略列表
 */

public class GuideListActivity extends QyerFragmentActivity implements UmengEvent {

	private String	mKeyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// Both initTitleView and initContentView use this value, so it must be read before them. A
		// missing extra leaves it null.
		mKeyWord = getIntent().getStringExtra("keyword");
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(mKeyWord + getString(R.string.page_guide_related));
	}

	@Override
	protected void initContentView() {
		// The fragment receives the keyword under its "keyword" argument.
		addFragment(R.id.flRoot, GuideListFragment.newInstance(this, mKeyWord, GuideListFragment.class));
	}

	/**
	 * This extra key must match the one read in initData.
	 */
	public static void startActivity(Activity activity, String keyword) {
		Intent intent = new Intent(activity, GuideListActivity.class);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
	}
}
