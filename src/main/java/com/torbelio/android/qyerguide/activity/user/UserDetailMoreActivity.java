/*
 * Settings-style "more" screen for clearing caches, rating the app in a store, sharing the app and
 * opening the about page. When the screen's data is set up, a background task sizes the image
 * cache and the guide HTML and zip folders into two volatile fields. Tapping the clean entry opens
 * a confirm dialog at once if both sizes are known. If not, it shows a checking dialog, and the
 * counting task opens the confirm dialog when it finishes. Confirming always deletes the image
 * cache, and also deletes downloaded guides when the dialog's checkbox is ticked, behind a
 * progress dialog.
 */
package com.torbelio.android.qyerguide.activity.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentalor.util.IOUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.setting.AboutQyerActivity;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.share.beanutil.App2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaClearConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.io.File;
import java.util.List;

/**
 * 个人中心 更多
 */
public class UserDetailMoreActivity extends QyerActivity implements View.OnClickListener, UmengEvent {

	private TextView mTvVersion;
	private QaTextProgressDialog mCheckCacheDialog;
	private QaTextProgressDialog mClearImgCacheProgressDialog;

	/**
	 * -1 marks a size not yet counted; the fields are written on the background thread and read on
	 * the main thread in onClick, hence volatile.
	 */
	private volatile long mImageCacheSize = -1;
	private volatile long mGuideSize = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_detail_more);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initData() {
		countCache();
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView();
		addTitleMiddleTextView(R.string.more);
	}

	@Override
	protected void initContentView() {
		mTvVersion = (TextView) findViewById(R.id.tvVersion);
		findViewById(R.id.cleandata).setOnClickListener(this);
		findViewById(R.id.feedbackstore).setOnClickListener(this);
		findViewById(R.id.shareqyer).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		mTvVersion.setText(getString(R.string.about_guide_version, "2.2.0"));
	}

	private void showClearImgCacheProgress() {
		mClearImgCacheProgressDialog = new QaTextProgressDialog(this);
		mClearImgCacheProgressDialog.setContentText(R.string.donging_clear_img_cache);
		mClearImgCacheProgressDialog.show();
	}

	private void dismissClearImgCacheProgress() {
		if (mClearImgCacheProgressDialog != null && mClearImgCacheProgressDialog.isShowing()) {
			mClearImgCacheProgressDialog.dismiss();
		}
	}

	private void countCache() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File imgCacheDir = AsyncImageView.getRemoteImageDir();
				mImageCacheSize = IOUtil.getFileSize(imgCacheDir);
				// The long is compared as a double, so any count of zero or below, including a
				// negative result, becomes 0 and the -1 marker cannot survive counting.
				if (mImageCacheSize <= 0.01) {
					mImageCacheSize = 0;
				}
				// Guide size is the HTML folder plus the zip folder, summed in a local first.
				long guideSize = IOUtil.getFileSize(QaStorageUtil.geHtmlDir());
				guideSize += IOUtil.getFileSize(QaStorageUtil.getZipDir());
				if (guideSize < 0.01) {
					guideSize = 0;
				}
				// The guide field is set only after both folders are added, so onClick never sees
				// a half-summed size.
				mGuideSize = guideSize;
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// The checking dialog is showing only if the user tapped clean before counting
				// ended; in that case counting hands straight over to the confirm dialog.
				if (mCheckCacheDialog != null && mCheckCacheDialog.isShowing()) {
					mCheckCacheDialog.dismiss();
					clearImageCache();
				}
			}
		}.execute();
	}

	private void clearImageCache() {
		String body = getString(R.string.confirm_clear_cache);

		final String guiStr = "(" + IOUtil.FormetFileSize(mGuideSize) + ")";

		QaClearConfirmDialog mClearCacheConfirmDialog = QaDialogUtil.getClearConfirmDialog(this, body,
				guiStr,
				"(" + IOUtil.FormetFileSize(mImageCacheSize) + ")", R.string.confirm, R.string.cancel,
				new QaClearConfirmDialog.OnViewClickListener() {
					@Override
					public void onViewClick(QaBaseDialog dialog, View v, final CheckBox cbGuide) {
						dialog.dismiss();
						// The checkbox is read here on the main thread, before the background task
						// starts.
						final boolean isClearGide = cbGuide.isChecked();
						new AsyncTask<File, Void, Void>() {
							@Override
							protected void onPreExecute() {
								showClearImgCacheProgress();
							}

							@Override
							protected Void doInBackground(File... params) {
								try {
									// With guides ticked, every downloaded guide id is joined as
									// "id,", e.g. ids 12 and 34 give "12,34,", and posted only
									// when at least one exists; local records and offline files
									// are then removed.
									if (isClearGide) {
										onUmengEvent("mineClickDelCachenGuide");
										final GuideManager guideManager = QaApplication.getGuideManager();
										final List<JnDownloadInfo> list = guideManager.getAllJnDownloadList();
										final StringBuffer sb = new StringBuffer();
										for (JnDownloadInfo info : list) {
											sb.append(info.getJnId()).append(",");
										}
										if (sb.length() > 0) {
											QaApplication.getGuideManager().postDelJnId(sb.toString());
											sb.delete(0, sb.length());
										}
										guideManager.deleteAllJnDownloadInfo();
										guideManager.removeAllOfflineJn();
										mGuideSize = 0;
									}
									File folder = AsyncImageView.getRemoteImageDir();
									IOUtil.deleteDir(folder, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The image size is set to 0 even if deletion threw.
								mImageCacheSize = 0;
								// Keeps the progress dialog up for about one second, even when
								// deletion is instant.
								SystemClock.sleep(1000);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								dismissClearImgCacheProgress();
								showToast(R.string.toast_img_cache_clear_success);
								// Runs on the main thread after cleanup, whether or not guides
								// were ticked.
								QaApplication.getGuideManager().deleteSuccess();
							}
						}.execute();
					}
				});
		if (mClearCacheConfirmDialog != null && !mClearCacheConfirmDialog.isShowing()) {
			mClearCacheConfirmDialog.show();
		}
	}

    private void startAppMarketActivity() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Market link built from the app's own package name; the explicit component points at
            // the platform resolver activity, and any start failure is caught and printed.
            Uri uri = Uri.parse("market://details?id=" + getApplicationInfo().packageName);
            intent.setData(uri);
            ComponentName cn = new ComponentName("android", "com.android.internal.app.ResolverActivity");
            intent.setComponent(cn);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleandata:
			onUmengEvent("mineClickDelCache");
			// Both sizes must be counted (not -1) before the confirm dialog can show their
			// formatted values.
			if (mImageCacheSize >= 0 && mGuideSize >= 0) {
				clearImageCache();
			} else {
				// The checking dialog is created once and reused on later taps.
				if (mCheckCacheDialog == null) {
					mCheckCacheDialog = new QaTextProgressDialog(this);
					mCheckCacheDialog.setContentText(R.string.checking_cache);
				}
				mCheckCacheDialog.show();
			}
			break;
		case R.id.feedbackstore:
			startAppMarketActivity();
			break;
		case R.id.shareqyer:
			QaShareDialog.showShareDialog(this, new App2ShareInfo(), false);
			break;
		case R.id.about:
			AboutQyerActivity.startActivity(this);
			break;
		}
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, UserDetailMoreActivity.class);
		activity.startActivity(intent);
	}

}
