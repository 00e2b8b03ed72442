/*
 * Shows a column article full screen in a web view, rewriting the "m.guide.example" host to
 * "appview.guide.example" before loading. The title comes from the intent, or else from the first
 * non-empty title the page reports, and a share button shares the loaded URL with that title.
 * Links ending in ".apk" go to an outside activity; other links get the base class's handling.
 */
package com.torbelio.android.qyerguide.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.util.ActivityUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.bean.share.BaseShare;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.share.beanutil.Subject2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;

/**
 * 专栏WebView页面
 *
 */
public class SubjectWebViewActivity extends QaWebFrameActivity implements UmengEvent {

	/**
	 * This is cleared when the intent supplies a title, so page titles never replace it.
	 */
	private boolean 	mFirstReceiveTitle = true; //首次收到TitleData
	private TextView 	mTvTitleView;
	private String 		mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(true);
		setContentFullScreenWebView(true);
		loadUrl(mUrl);
	}
	
	@Override
	protected void initData() {
		mUrl = getArticleUrlFromIntent();
	}

	@Override
	protected void initTitleView() {
		String title = TextUtil.filterNull(getIntent().getStringExtra("title"));
		if (TextUtil.isEmpty(title)) {
			mTvTitleView = this.addTitleMiddleTextViewWithBack(R.string.subject_activity);
		} else {
			mTvTitleView = this.addTitleMiddleTextViewWithBack(title);
			mFirstReceiveTitle = false;
		}
		addTitleRightImageView(R.drawable.ic_share_white, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick();
			}
		});
	}

	@Override
	protected void initContentView() {

	}

	private void onShareClick() {
		BaseShare shareBean = new BaseShare();
		shareBean.setTitle(mTvTitleView.getText().toString());
		// The share uses the host-rewritten URL, not the one in the intent.
		shareBean.setUrl(mUrl);
		QaShareDialog.showShareDialog(SubjectWebViewActivity.this, new Subject2ShareInfo(shareBean), true);
	}


	@Override
	public boolean onWebViewShouldOverrideUrlLoading(String url) {
		boolean handleUrl = false;
		if (handleSubjectOverrideUrl(url)) {
			// The URL is handed to an external activity, and returning true stops the WebView from
			// loading it.
			ActivityUtil.startUriActivity(this, url, true);
			handleUrl = true;
		} else {
			handleUrl = super.onWebViewShouldOverrideUrlLoading(url);
		}
		return handleUrl;
	}

	private String getArticleUrlFromIntent() {
		String articleUrl = TextUtil.filterNull(getIntent().getStringExtra("url"));
		if (articleUrl.contains("m.guide.example")) {
			articleUrl = articleUrl.replace("m.guide.example", "appview.guide.example");
		}
		return articleUrl;
	}

	/**
	 * 专栏页面URL的特殊处理, 返回true表示以外部Activity打开(apk 直接下载)
	 */
	private boolean handleSubjectOverrideUrl(String url) {
		// The match is case-sensitive and on the very end, so "x.APK" or "x.apk?v=1" are left to
		// the WebView.
		return !TextUtil.isEmpty(url) && url.endsWith(".apk");
	}

	@Override
	public void onWebViewReceiveTitle(String data) {
		super.onWebViewReceiveTitle(data);
		//使用展示过来的数据中的title
		if (mFirstReceiveTitle && !TextUtil.isEmpty(data)) {
			mTvTitleView.setText(data);
			mFirstReceiveTitle = false;
		}
	}



	public static void startActivity(Activity act, String url) {
		// An empty title makes initTitleView show the subject_activity string until the page
		// reports its own title.
		startActivity(act, url, "");
	}

	public static void startActivity(Activity act, String url, String title) {
		Intent intent = new Intent(act, SubjectWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

}
