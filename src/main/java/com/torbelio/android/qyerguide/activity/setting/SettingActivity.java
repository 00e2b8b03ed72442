/*
 * Runs the personal settings screen: it shows the signed-in user's name and avatar or a login
 * entry, and sends each item tap in onClick to login, logout, favorites, offline guides, orders,
 * cache clearing, feedback, update check, market rating, sharing or about. On start, initData
 * counts the image cache and the downloaded guide files on a background task into two size fields
 * that hold -1 until counted. The clear-cache tap reads those fields and either waits for the
 * count or opens the confirm dialog at once. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, refreshes the user area when login state changes elsewhere.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.CookieUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.UserOrderActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnListForUserActivity;
import com.torbelio.android.qyerguide.activity.user.UserFavoriteActivity;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.share.beanutil.App2ShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.view.SettingItemFeedBack;
import com.torbelio.android.qyerguide.view.SettingItemOffline;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaClearConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 *
 */
public class SettingActivity extends QyerActivity implements View.OnClickListener, UmengEvent {

	/**
	 * Static entry point; callers only need an Activity to open this screen.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * Request code passed when opening the login screen from the login item.
	 */
	private final int REQ_CODE_LOGIN = 1;
	private TextView mTvVersion;
	private View mTvLogin, mTvLogout;
	private TextView mUserName;
	private SettingItemFeedBack mFeedBack;
	private AsyncImageView mAivUserAvatar;
	private QaConfirmTitleDialog mLogoutConfirmDialog;
	private QaTextProgressDialog mLogoutProgressDialog;
	private QaTextProgressDialog mClearImgCacheProgressDialog;
	private SettingItemOffline mOffline;
	/**
	 * Size in bytes of the remote image cache; -1 means countCache has not finished, which makes
	 * the clear-cache tap wait on mCheckCacheDialog.
	 */
	private long mImageCacheSize = -1;
	/**
	 * Combined size in bytes of the guide HTML and zip directories, with the same -1 "not counted
	 * yet" meaning as mImageCacheSize.
	 */
	private long mGuideSize = -1;
	private View mUserBaseHeadView;
	/**
	 * Shown when clear-cache is tapped before counting ends; countCache's onPostExecute checks
	 * whether it is showing to decide whether to open the clear dialog itself.
	 */
	private QaTextProgressDialog mCheckCacheDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		// Pairs with the unregisterReceiver call in onDestroy; dropping either side leaves the
		// receiver registered or makes unregistering fail.
		registerUserLoginReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the user area on every start, so a login finished on another screen is shown
		// on return.
		invalidteUserInfoView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recounts offline books on resume, because the offline list screen opened from here can
		// change them.
		mOffline.setBookCount();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUserLoginReceiver);
	}

	@Override
	protected void initData() {
		// Starts the background size count that the clear-cache flow depends on.
		countCache();
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView();
		addTitleMiddleTextView(R.string.personal_setting);
	}


	@Override
	protected void initContentView() {
		mTvVersion = (TextView) findViewById(R.id.tvVersion);
		mUserName = (TextView) findViewById(R.id.qtvUserName);
		mAivUserAvatar = (AsyncImageView) findViewById(R.id.aivUserHead);
		mUserBaseHeadView = findViewById(R.id.aivUserBase);
		mAivUserAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		// Avatar bitmaps are cropped round before display; a null local bitmap is passed on as
		// null rather than rounded.
		mAivUserAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public android.graphics.Bitmap onImageLocalBitmap(String path, android.graphics.Bitmap localBmp) {
				return localBmp == null ? null : ImageUtil.toRoundBitmap(localBmp);
			};
			@Override
			public void onImageLocalCompleted(String path, boolean isSuccess) {
				super.onImageLocalCompleted(path, isSuccess);
			}
		});

		mTvLogin = findViewById(R.id.qtvLogin);
		mTvLogin.setOnClickListener(this);
		mTvLogout = findViewById(R.id.qtvLoginOut);
		mTvLogout.setOnClickListener(this);
		findViewById(R.id.cleandata).setOnClickListener(this);
		mFeedBack = (SettingItemFeedBack)findViewById(R.id.suggest);
		mFeedBack.setOnClickListener(this);
		findViewById(R.id.feedbackstore).setOnClickListener(this);
		findViewById(R.id.shareqyer).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.checkupdate).setOnClickListener(this);
		findViewById(R.id.collection).setOnClickListener(this);
		mOffline = (SettingItemOffline)findViewById(R.id.llOfffline);
		mOffline.setOnClickListener(this);
		findViewById(R.id.llMyOrder).setOnClickListener(this);
		// The version text is built from a format string plus a literal version value, not read
		// from the package.
		mTvVersion.setText(getString(R.string.about_guide_version, "2.2.0"));
		mOffline.setBookCount();
	}
	/** 退出登陆 **/
	private void onLogoutViewClick() {
		// Checks the network before offering the dialog, since logging out needs a server call.
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			// The confirm dialog is built once and reused; its confirm click dismisses it and runs
			// logout.
			if (mLogoutConfirmDialog == null) {
				mLogoutConfirmDialog = QaDialogUtil.getConfirmTitleDialog(this, R.string.confirm_logout, new QaBaseDialog.OnViewClickListener() {
					@Override
					public void onViewClick(QaBaseDialog dialog, View v) {
						dialog.dismiss();
						logout();
					}
				});
				mLogoutConfirmDialog.setConfirmText(R.string.logout);
			}
			if (mLogoutConfirmDialog != null && !mLogoutConfirmDialog.isShowing()) {
				mLogoutConfirmDialog.show();
			}
		}
	}

	private void logout() {
		// Checks the network again because time may pass between opening the dialog and confirming
		// it.
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			QaApplication.getUserManager().loginOut(new UserManager.LoginOutCallback() {
				@Override
				public void onLoginOutPre() {
					showLogoutProgress();
				}

				@Override
				public void onLoginOutResult() {
					dismissLogoutProgress();
					CookieUtil.clearCookieInfo();
					logoutFromUmeng();
					invalidteUserInfoView();
				}

				@Override
				public void onLoginOutFailed(int failedCode, String msg) {
					dismissLogoutProgress();
					invalidteUserInfoView();
					// On failure the server message is shown when it has visible text; a null or
					// blank message falls back to the generic failure string.
					if (TextUtil.isEmptyTrim(msg)) {
						showToast(R.string.toast_logout_faild);
					} else {
						showToast(msg);
					}
				}

			});
		}
	}
	private void logoutFromUmeng()
	{
		CommunitySDK communitySDK = CommunityFactory.getCommSDK(this);
		// Both listener callbacks are empty, so the result of the community logout is ignored
		// here.
		communitySDK.logout(this, new LoginListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int stCode, CommUser userInfo) {
			}
		});
	}

	private void clearOuath() {
	}



	/** 清楚缓存显示等待loading **/
	private void showClearImgCacheProgress() {
		// A new dialog is made on each call and replaces the field, so
		// dismissClearImgCacheProgress only reaches the latest one.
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
		// Counts sizes off the main thread because walking the cache directories can be slow.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File imgCacheDir = AsyncImageView.getRemoteImageDir();
				mImageCacheSize = IOUtil.getFileSize(imgCacheDir);
				// The size is a long, so this test is true for 0 and every negative result, and
				// all of them are stored as 0; for example -1 becomes 0, which also ends the "not
				// counted" state.
				if (mImageCacheSize <= 0.01) {
					mImageCacheSize = 0;
				}
				// The guide size is the HTML directory plus the zip directory; for example 3000
				// and 500 bytes give 3500.
				mGuideSize = IOUtil.getFileSize(QaStorageUtil.geHtmlDir());
				mGuideSize = mGuideSize + IOUtil.getFileSize(QaStorageUtil.getZipDir());
				if (mGuideSize < 0.01) {
					mGuideSize = 0;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Only when the user tapped clear-cache during the count is the waiting dialog
				// showing; then the clear dialog opens right after the sizes are ready.
				if (mCheckCacheDialog != null && mCheckCacheDialog.isShowing()) {
					mCheckCacheDialog.dismiss();
					clearImageCache();
				}
			}
		}.execute();
	}

	private void clearImageCache() {
		String body = getString(R.string.confirm_clear_cache);
		// Both sizes are formatted and wrapped in parentheses for the dialog, for example "(" +
		// formatted size + ")".
		String guiStr = "(" + IOUtil.FormetFileSize(mGuideSize)+ ")";
		QaClearConfirmDialog mClearCacheConfirmDialog = QaDialogUtil.getClearConfirmDialog(this, body, guiStr, "(" + IOUtil.FormetFileSize(mImageCacheSize)+ ")", R.string.confirm, R.string.cancel,
				new com.torbelio.android.qyerguide.window.dialog.QaClearConfirmDialog.OnViewClickListener() {

                    @Override
                    public void onViewClick(QaBaseDialog dialog, View v, final CheckBox checkBox) {
                        dialog.dismiss();
                        // The dialog's checkbox picks whether downloaded guides are deleted too;
                        // images are deleted in both cases.
                        final boolean isClearGide = checkBox.isChecked();
                        new AsyncTask<File, Void, Void>() {

                            @Override
                            protected void onPreExecute() {
                                showClearImgCacheProgress();
                            }

                            @Override
                            protected Void doInBackground(final File... params) {
                                try {
                                    if(isClearGide){
                                        onUmengEvent("mineClickDelCachenGuide");
                                        GuideManager guideManager = QaApplication.getGuideManager();
                                        List<JnDownloadInfo> list = guideManager.getAllJnDownloadList();
                                        // Guide ids are joined with a trailing comma each, so ids
                                        // 12 and 34 give "12,34,", and the server delete is posted
                                        // only when at least one id exists.
                                        StringBuffer sb = new StringBuffer();
                                        for (JnDownloadInfo info : list) {
                                            sb.append(info.getJnId()).append(",");
                                        }
                                        if(sb.length()>0){
                                            QaApplication.getGuideManager().postDelJnId(sb.toString());
                                            sb.delete(0,sb.length());
                                        }
                                        // After the server post, the local download records and
                                        // the offline guide files are removed and the guide size
                                        // is reset.
                                        guideManager.deleteAllJnDownloadInfo();
                                        guideManager.removeAllOfflineJn();
                                        mGuideSize = 0;
                                    }
                                    // The remote image cache directory is removed whether or not
                                    // guides were chosen; any exception from this block is only
                                    // printed.
                                    IOUtil.deleteDir(AsyncImageView.getRemoteImageDir(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Set after the try block, so the image size reads 0 even when
                                // deletion threw.
                                mImageCacheSize = 0;
                                // Holds the background thread for one second, so the progress
                                // dialog stays up at least that long even for fast deletes.
                                SystemClock.sleep(1000);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                dismissClearImgCacheProgress();
                                showToast(R.string.toast_img_cache_clear_success);
                                // Tells the guide manager the delete ended and recounts offline
                                // books so the item's count updates.
                                QaApplication.getGuideManager().deleteSuccess();
                                mOffline.setBookCount();
                            }
                        }.execute();
                    }
                });
		// The dialog is a fresh local object on each call, so this check mainly guards against a
		// null return.
		if (mClearCacheConfirmDialog != null && !mClearCacheConfirmDialog.isShowing()) {
			mClearCacheConfirmDialog.show();
		}
	}

	/** 显示正在退出登录 **/
	private void showLogoutProgress() {
		// The logout progress dialog is created once and reused for later logouts.
		if (mLogoutProgressDialog == null) {
			mLogoutProgressDialog = new QaTextProgressDialog(this);
			mLogoutProgressDialog.setContentText(R.string.doing_logout);
		}
		mLogoutProgressDialog.setContentText(R.string.doing_logout);
		if (!mLogoutProgressDialog.isShowing()) {
			mLogoutProgressDialog.show();
		}
	}

	private void dismissLogoutProgress() {
		if (mLogoutProgressDialog != null && mLogoutProgressDialog.isShowing()) {
			mLogoutProgressDialog.dismiss();
		}
	}


	private void invalidteUserInfoView(){
		// The user object is read before the login check but is only used in the logged-in branch.
		User user = QaApplication.getUserManager().getUser();
		if (QaApplication.getUserManager().isLogin()) {
			mTvLogout.setVisibility(View.VISIBLE);
			mUserName.setText(user.getUsername());
			ViewUtil.showView(mAivUserAvatar);
			// Loads the 48x48 avatar URL; the listener set in initContentView rounds the bitmap
			// when it arrives.
			mAivUserAvatar.setAsyncCacheImage(user.getAvatar().getW48h48());
			mTvLogin.setVisibility(View.GONE);
		}else{
			ViewUtil.goneView(mAivUserAvatar);
			mTvLogout.setVisibility(View.GONE);
			mTvLogin.setVisibility(View.VISIBLE);
			// When logged out the name slot shows a generic account label instead of a user name.
			mUserName.setText(R.string.account);
		}
	}

	/** 版本更新 **/

	private void showCheckUpdateProgressDialog() {
		// Creates a new dialog on each call, so the isShowing check below is always false for it.
		mCheckUpdateProgressDialog = new QaTextProgressDialog(this);
		mCheckUpdateProgressDialog.setContentText(R.string.checking_new_version);
		if (!mCheckUpdateProgressDialog.isShowing()) {
			mCheckUpdateProgressDialog.show();
		}
	}

	private void dismissCheckUpdateProgressDialog() {
		if (mCheckUpdateProgressDialog != null && mCheckUpdateProgressDialog.isShowing()) {
			mCheckUpdateProgressDialog.dismiss();
		}
	}

	private void showThisIsLatestVersionDialog() {
		// The "latest version" dialog is built once, can be closed by touching outside, and is
		// reused on later checks.
		if (mLatestDialog == null) {
			mLatestDialog = new QaTextDialog(this);
			mLatestDialog.setContentTextLeftDrawable(R.drawable.ic_done_circle);
			mLatestDialog.setContentText(R.string.current_is_the_latest_version);
			mLatestDialog.setCanceledOnTouchOutside(true);
		}
		if (!mLatestDialog.isShowing()) {
			mLatestDialog.show();
		}
	}

	private void dismissThisIsLatestVersionDialog() {
		if (mLatestDialog != null && mLatestDialog.isShowing()) {
			mLatestDialog.dismiss();
		}
	}

	private void updateAppVersionByUmeng() {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
		} else {
			if (LogMgr.isDebug()) {
				LogMgr.w("是否是wifi网络： " + DeviceUtil.isWifiNetWork());
			}
			showCheckUpdateProgressDialog();
			// Turns off the library's own popup so the listener below decides what to show.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// Skips all UI work if the activity is closing by the time the check returns.
					if (isFinishing()) {
						return;
					}
					dismissCheckUpdateProgressDialog();
					if (LogMgr.isDebug()) {
						LogMgr.w("umeng updateStatus:" + updateStatus);
					}
					switch (updateStatus) {
						// Status 0 hands the response to the library's update dialog; status 1
						// shows the "latest version" note and closes it after 2 * 1000 = 2000 ms;
						// any other status only closes the progress dialog.
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							showThisIsLatestVersionDialog();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									dismissThisIsLatestVersionDialog();
								}
							}, 2 * 1000);
							break;

					}
				}
			});
			// Starts the check whose result arrives in the listener set above.
			UmengUpdateAgent.forceUpdate(getApplicationContext());
		}
	}


	private void startAppMarketActivity(){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Builds a market URI for this app's own package name.
			intent.setData(Uri.parse("market://details?id=" + getApplicationInfo().packageName));
			// Sends the intent to the platform's resolver component instead of letting the system
			// pick a target; any failure to start it is only printed.
			intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private BroadcastReceiver mUserLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both login and logout broadcasts lead to the same refresh, which reads the current
			// state from the user manager.
			if ("android.intent.qa.action.guide.login".equals(intent.getAction())) {
				invalidteUserInfoView();
			}else if("android.intent.qa.action.guide.login.out".equals(intent.getAction())){
				invalidteUserInfoView();
			}
		}
	};

	protected void registerUserLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.qa.action.guide.login");
		intentFilter.addAction("android.intent.qa.action.guide.login.out");
		registerReceiver(mUserLoginReceiver, intentFilter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qtvLogin:
				LoginActivity.startLoginActivityForResult(this, REQ_CODE_LOGIN);
				break;
			case R.id.qtvLoginOut:
				onLogoutViewClick();
				break;
			case R.id.collection:
				// Favorites need a user id, so a logged-out user is sent to login instead.
				if(QaApplication.getUserManager().isLogin()){
					UserFavoriteActivity.startActivity(this,QaApplication.getUserManager().getUserId());
				}else{
					LoginActivity.startActivity(this);
				}
				break;
			case R.id.llOfffline:
				//进入离线游记列表
				onUmengEvent("mineClickDownload");
				GuideJnListForUserActivity.startActivity(this);
				break;
			case R.id.llMyOrder:
				// showLoginActivit opens login and returns true when nobody is logged in, so the
				// order screen opens only for logged-in users.
				if(!showLoginActivit()){
					onUmengEvent("mineClickTicket");
					UserOrderActivity.startActivity(this);
				}
				break;
			case R.id.cleandata:
				onUmengEvent("mineClickDelCache");
				// Either size still at -1 means counting is running; the waiting dialog is shown
				// and countCache opens the clear dialog when it ends.
				if (mImageCacheSize < 0 || mGuideSize < 0) {
					if (mCheckCacheDialog == null) {
						mCheckCacheDialog = new QaTextProgressDialog(this);
						mCheckCacheDialog.setContentText(R.string.checking_cache);
					}
					mCheckCacheDialog.show();
				} else {
					clearImageCache();
				}
				break;
			case R.id.suggest:
				if (DeviceUtil.isNetworkDisable()) {
					ToastUtil.showToast(R.string.toast_common_no_network);
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						// User id and name are sent with feedback only when logged in; device
						// model, OS release and app version are always sent.
						if(QaApplication.getUserManager().isLogin()){
							jsonObject.put("uid", QaApplication.getUserManager().getUserId());
							jsonObject.put("username", QaApplication.getUserManager().getUserName());
						}
						jsonObject.put("platform", android.os.Build.MODEL);
						jsonObject.put("systemVersion", android.os.Build.VERSION.RELEASE);
						jsonObject.put("applicationVersion", AppInfoUtil.getVersionName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FeedbackAPI.setAppExtInfo(jsonObject);
					FeedbackAPI.openFeedbackActivity();
					// Hides the item's red mark once the feedback screen is opened.
					mFeedBack.hideRed();
				}
				break;
			case R.id.checkupdate:
				updateAppVersionByUmeng();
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

	/**
	 * Returns true when it had to open the login screen, so callers can skip the action that needs
	 * a user.
	 */
	private boolean showLoginActivit() {
		boolean isNotLogin =  !QaApplication.getUserManager().isLogin();
		if (isNotLogin) {
			LoginActivity.startActivity(this);
		}
		return isNotLogin;
	}
	/**
	 * Both update dialogs are held as fields so the delayed dismiss and the listener can close the
	 * ones that are showing.
	 */
	private QaTextDialog mLatestDialog;
	private QaTextProgressDialog mCheckUpdateProgressDialog;

}
