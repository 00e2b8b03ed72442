/*
 * This is the first step of phone registration: the user picks an area code, types a phone number,
 * asks for an SMS code through the resend button and submits the code. The resend button is wired
 * to an IReSendControl, which reads the current area code and phone and builds the
 * verification-code request. The same control enables or disables the phone field to match the
 * button's state. On submit, the button validates the phone, the code is checked by the server,
 * and on success RegistPhoneFinish opens with the returned token. When a child screen reports
 * RESULT_OK under either request code, this activity passes RESULT_OK up and closes.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.setting.TokenInfo;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.AreaCodeView;
import com.torbelio.android.qyerguide.view.ReSendCodeButtonView;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

/**
 * 类描述：注册 手机号验证
 */
public class RegistPhoneActivity extends QyerActivity implements View.OnClickListener, QaDimenConstant {

	/**
	 * This request code is only checked in onActivityResult, and nothing in this file starts an
	 * activity with it.
	 */
	private static final int		REQ_REGEIST_EMAIL	= 2001;
	/**
	 * It is public so that RegistPhoneCode can start RegistPhoneFinish with the same request code.
	 */
	public static final int			REQ_REGEIST_PHONE	= 2002;

	EditText						mEtPhone, mEtCode;
	SoftInputHandler				mSoftInputHandler;
	QaTextProgressDialog			mQaTextProgressDialog;
	AreaCodeView					mCountry;
	private ReSendCodeButtonView	mTvReSend;

	/**
	 * The resend button pulls its request data through this callback; getPhone reads the field
	 * without trimming it.
	 */
	ReSendCodeButtonView.IReSendControl reSendControl = new ReSendCodeButtonView.IReSendControl() {

		@Override
		public String getCountry() {
			return mCountry.getCountryCode();
		}

		@Override
		public String getPhone() {
			return mEtPhone.getText().toString();
		}

		@Override
		public HttpTaskParams getHttpTaskParams() {
			return SettingHttpUtil.getVerificationCode(getCountry(), getPhone());
		}

		@Override
		public void statusChange(boolean isCanClick) {
			// The phone field's enabled state follows the button's clickable state, so the number
			// cannot be edited while resending is blocked.
			mEtPhone.setEnabled(isCanClick);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_regeist_phone_input);
		setSwipeBackEnable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		QaDialogUtil.dismissDialog(mQaTextProgressDialog);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		initProgressDialog();
	}

	@Override
	protected void initTitleView() {
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
		addTitleMiddleTextView(R.string.regist);
		// The close icon calls the overridden finish and sets no result, so the caller sees a
		// cancel.
		addTitleLeftImageView(R.drawable.ic_close_white, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initContentView() {
		mEtPhone = (EditText) findViewById(R.id.etPhone);
		mEtCode = (EditText) findViewById(R.id.etCode);

		mTvReSend = (ReSendCodeButtonView) findViewById(R.id.qtvReSend);
		mTvReSend.setActivity(this);
		mTvReSend.setControl(reSendControl);
		mCountry = (AreaCodeView) findViewById(R.id.qtvCountry);
		final View phoneView = findViewById(R.id.llPhoneDiv);
		ViewTreeObserver vto = phoneView.getViewTreeObserver();
		// 区号弹窗宽度跟随手机号输入区域
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The row's width is 0 until layout, so the popup width is only set once the row
				// has been measured. Returning true lets each draw go ahead, and the listener
				// stays registered. For example, a 300 px row with DP_1_PX of 2 gives a popup 316
				// px wide.
				if (phoneView.getWidth() > 0) {
					mCountry.setPopWidth(phoneView.getWidth() + 8 * DP_1_PX);
				}
				return true;
			}
		});
		mCountry.addChina();
		findViewById(R.id.tvLoginButton).setOnClickListener(this);
	}

	private void initProgressDialog() {
		if (mQaTextProgressDialog == null) {
			mQaTextProgressDialog = new QaTextProgressDialog(this);
			mQaTextProgressDialog.setContentText(R.string.get_verification_code);// 等待提示语
			mQaTextProgressDialog.setCancelable(false);// 屏蔽掉 后退键
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvLoginButton) {
			verificationCode();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Either request code is accepted, so a successful registration on either route also
			// closes this screen.
			if (REQ_REGEIST_PHONE == requestCode || requestCode == REQ_REGEIST_EMAIL) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	private void verificationCode() {
		// The button's checkPhone validates the phone before the code field is read; if it fails,
		// nothing more happens here.
		if (mTvReSend.checkPhone()) {
			String code = mEtCode.getText().toString().trim();
			if (TextUtil.isEmpty(code)) {
				ToastUtil.showToast(R.string.toast_input_verification_code);
			} else {
				HttpTask mCodeCheckTask = new HttpTask(SettingHttpUtil.getCodeCheck(mCountry.getCountryCode(), mEtPhone.getText().toString(), code));
				mCodeCheckTask.setListener(new QyerJsonListener<TokenInfo>(TokenInfo.class) {

					@Override
					public void onTaskResult(final TokenInfo result) {
						// A null result leaves the token empty, and RegistPhoneFinish is still
						// opened with that empty token.
						String token = "";
						if (result != null) {
							token = result.getToken().getToken();
						}
						// It is opened with REQ_REGEIST_PHONE so that its RESULT_OK comes back
						// through onActivityResult and closes this screen too.
						RegistPhoneFinish.startActivityForResult(RegistPhoneActivity.this, token, REQ_REGEIST_PHONE);
					}

					@Override
					public void onTaskFailed(int failedCode, String msg) {
						if (!isFinishing()) {
							if (TextUtil.isEmpty(msg)) {
								showToast(R.string.toast_input_verification_code_error);
							} else {
								showToast(msg);
							}
						}
					}
				});
				mCodeCheckTask.execute();
			}
		}
	}

	public static void startActivityForResult(Activity act, int reqcode) {
		act.startActivityForResult(new Intent(act, RegistPhoneActivity.class), reqcode);
	}

}
