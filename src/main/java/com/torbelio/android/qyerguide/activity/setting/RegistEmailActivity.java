/*
 * Registers an account with an email, a username and a password, then logs in with that username
 * and password and returns RESULT_OK to the activity that started it for a result. A click on the
 * register button trims the three fields and rejects any empty one with the same toast. Otherwise
 * it shows a progress dialog that the back key cannot cancel while the user manager registers. A
 * successful registration leads straight into a login, and a failed one closes the dialog and
 * shows the server message or a fallback toast. Every exit goes through the overridden finish,
 * which hides the keyboard for all three fields and dismisses the dialog.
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

/**
 * 类描述：注册 邮箱
 */
@Deprecated
public class RegistEmailActivity extends QyerActivity implements View.OnClickListener, UmengEvent {

	/**
	 * These fields are set in initContentView, and both regeist and finish read them, so that
	 * method has to run first.
	 */
	EditText						mEtAccount, mEtEmail, mEtPassword;
	SoftInputHandler				mSoftInputHandler;
	/**
	 * Created in initData. regeist calls show on it without a null check, so initData has to run
	 * before any register click.
	 */
	QaTextProgressDialog			mQaTextProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_regeist_email);
		setSwipeBackEnable(true);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		initProgressDialog();
	}

	@Override
	protected void initTitleView() {
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
		addTitleMiddleTextViewWithBack(R.string.regist);
	}

	@Override
	protected void initContentView() {
		mEtEmail = (EditText) findViewById(R.id.etEmail);
		mEtAccount = (EditText) findViewById(R.id.etAccount);
		mEtPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.tvRegeistButton).setOnClickListener(this);
		findViewById(R.id.tvChangeLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvRegeistButton) {
			regeist();
		} else if (v.getId() == R.id.tvChangeLogin) {
			finish();
		}
	}

	/**
	 * The null check means repeated calls reuse one dialog instead of building new ones.
	 */
	private void initProgressDialog() {
		if (mQaTextProgressDialog == null) {
			mQaTextProgressDialog = new QaTextProgressDialog(this);
			mQaTextProgressDialog.setContentText(R.string.registing);// 等待提示语
			mQaTextProgressDialog.setCancelable(false);// 屏蔽掉 后退键
		}
	}

	private void regeist() {
		final String email = mEtEmail.getText().toString().trim();
		final String account = mEtAccount.getText().toString().trim();
		final String password = mEtPassword.getText().toString().trim();
		boolean isNoEmail = TextUtil.isEmpty(email);// 无邮箱
		boolean isNoName = TextUtil.isEmpty(account);// 无用户名
		boolean isNoPwd = TextUtil.isEmpty(password);// 无密码
		// The checks run in order and all show the same toast, so the user is not told which field
		// is empty.
		if (isNoEmail) {
			showToast(R.string.toast_input_finish);
		} else if (isNoName) {
			showToast(R.string.toast_input_finish);
		} else if (isNoPwd) {
			showToast(R.string.toast_input_finish);
		} else {
			mQaTextProgressDialog.show();
			try {
				QaApplication.getUserManager().registerByUserEmail(email, account, password, new UserManager.LoginCallback() {

					@Override
					public void onLoginResult(User user) {
						// 注册成功后自动登录
						QaApplication.getUserManager().loginByUserName(account, password, new UserManager.LoginCallback() {

							@Override
							public void onLoginPre() {

							}

							@Override
							public void onLoginResult(User user) {
								// RESULT_OK is set before the isFinishing check, so it is recorded
								// even when the activity is already closing.
								setResult(RESULT_OK);
								if (!isFinishing()) {
									QaDialogUtil.cancelDialog(mQaTextProgressDialog);
									finish();
								}
							}

							@Override
							public void onLoginFailed(int failedCode, String msg) {
								// If login fails after a successful registration, the screen still
								// closes but without RESULT_OK, and finish dismisses the progress
								// dialog.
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
					public void onLoginFailed(int failedCode, String msg) {
						// UI work is skipped when the activity is already closing, because the
						// callback can arrive after the user has left.
						if (!isFinishing()) {
							QaDialogUtil.cancelDialog(mQaTextProgressDialog);
							if (TextUtil.isEmpty(msg)) {
								showToast(R.string.toast_regist_error);
							} else {
								showToast(msg);
							}
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden for each field before the activity closes, and the dialog is
		// dismissed afterwards so it does not outlive the window.
		mSoftInputHandler.hideSoftInput(mEtEmail);
		mSoftInputHandler.hideSoftInput(mEtAccount);
		mSoftInputHandler.hideSoftInput(mEtPassword);
		super.finish();
		QaDialogUtil.dismissDialog(mQaTextProgressDialog);
	}

	/**
	 * Callers use this entry point so the RESULT_OK set after login reaches their onActivityResult
	 * under reqcode.
	 */
	public static void startActivityForResult(Activity act, int reqcode) {
		act.startActivityForResult(new Intent(act, RegistEmailActivity.class), reqcode);
	}
}
