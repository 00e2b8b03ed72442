/*
 * This is the last step of phone registration. It gets the code-check token from an intent extra,
 * collects a username and password, registers through the user manager with the token and then
 * logs in with the same credentials. The progress dialog stays up across both calls and closes on
 * the first failure or when login succeeds. isSuccess is set only when login succeeds, and finish
 * uses it to pick the exit animation. On every exit, finish also hides the keyboard and dismisses
 * the dialog.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

public class RegistPhoneFinish extends QyerActivity implements View.OnClickListener, UmengEvent {

	// extra key
	private final static String		EXTRA_KEY_STRING_TOKEN	= "token";
	EditText						mAccount, mPassword;
	QaTextProgressDialog			mQaTextProgressDialog;
	SoftInputHandler				mSoftInputHandler;
	/**
	 * finish reads this flag: true gives a slide-down exit after a completed login, false gives a
	 * sideways exit.
	 */
	boolean							isSuccess				= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_regeist_phone_finish);
		setSwipeBackEnable(true);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
		addTitleMiddleTextViewWithBack(R.string.regist);
	}

	@Override
	protected void initContentView() {
		mAccount = (EditText) findViewById(R.id.etAccount);
		mPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.tvButton).setOnClickListener(this);
		// The dialog is built here rather than in initData, so regist depends on initContentView
		// having run first.
		initProgressDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvButton) {
			regist();
		}
	}

	@Override
	public void finish() {
		// Android applies overridePendingTransition to this exit when it is called right after
		// super.finish.
		super.finish();
		hideKeyBoard();
		QaDialogUtil.dismissDialog(mQaTextProgressDialog);
		if (isSuccess) {
			overridePendingTransition(R.anim.zslide_stay, R.anim.anim_slide_out_down);
		} else {
			overridePendingTransition(R.anim.anim_leftout_to_right, R.anim.anim_in_to_rightout);
		}
	}

	private void initProgressDialog() {
		if (mQaTextProgressDialog == null) {
			mQaTextProgressDialog = new QaTextProgressDialog(this);
			mQaTextProgressDialog.setContentText(R.string.registing);// 等待提示语
			mQaTextProgressDialog.setCancelable(false);// 屏蔽掉 后退键
		}
	}

	private void regist() {
		// The keyboard is hidden before validation, so it closes even when a field is empty and a
		// toast follows.
		hideKeyBoard();
		final String account = mAccount.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		boolean isNoName = TextUtil.isEmpty(account);// 无用户名
		boolean isNoPwd = TextUtil.isEmpty(password);// 无密码
		if (isNoName) {
			showToast(R.string.toast_input_finish);
		} else if (isNoPwd) {
			showToast(R.string.toast_input_finish);
		} else {
			mQaTextProgressDialog.show();
			// The token is read from the extra at submit time and sent unchanged; it is empty when
			// the code check returned no result.
			final String token = getIntent().getStringExtra(EXTRA_KEY_STRING_TOKEN);
			QaApplication.getUserManager().registerByUserMobile(token, account, password, new UserManager.LoginCallback() {

				@Override
				public void onLoginResult(User user) {
					// 注册成功后自动登录
					QaApplication.getUserManager().loginByUserName(account, password, new UserManager.LoginCallback() {

						@Override
						public void onLoginPre() {

						}

						@Override
						public void onLoginResult(User user) {
							// The dialog is cancelled and RESULT_OK set only while the activity is
							// still open, and isSuccess has to be true before finish so that the
							// slide-down exit is chosen.
							if (!isFinishing()) {
								QaDialogUtil.cancelDialog(mQaTextProgressDialog);
								setResult(Activity.RESULT_OK);
								isSuccess = true;
								finish();
							}
						}

						@Override
						public void onLoginFailed(int failedCode, String msg) {
							// If registration succeeded but login failed, the screen closes with
							// no RESULT_OK and the sideways exit, and finish dismisses the dialog.
							if (!isFinishing()) {
								finish();
							}
						}
					});
				}

				@Override
				public void onLoginPre() {

				}

				@Override
				public void onLoginFailed(int failedCode, String errorMsg) {
					if (!isFinishing()) {
						QaDialogUtil.cancelDialog(mQaTextProgressDialog);
						if (TextUtil.isEmpty(errorMsg)) {
							showToast(R.string.toast_regist_error);
						} else {
							showToast(errorMsg);
						}
					}
				}
			});
		}
	}

	private void hideKeyBoard() {
		mSoftInputHandler.hideSoftInput(mAccount);
		mSoftInputHandler.hideSoftInput(mPassword);
	}

	/**
	 * The token is stored under the token extra, and regist reads it when the user submits.
	 */
	public static void startActivityForResult(Activity act, String token, int reqcode) {
		Intent it = new Intent();
		it.setClass(act, RegistPhoneFinish.class);
		it.putExtra(EXTRA_KEY_STRING_TOKEN, token);
		act.startActivityForResult(it, reqcode);
	}

}
