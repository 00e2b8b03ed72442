/*
 * This is a phone-code step: it takes a phone number and an area code from intent extras, starts
 * the resend countdown at once and checks the typed code against the server. Its IReSendControl
 * gives the button the stored number and area code and ignores state changes, because this screen
 * has no phone field to lock. A successful check opens RegistPhoneFinish with the token, and any
 * RESULT_OK that comes back is passed up before this screen closes.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.setting.TokenInfo;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.view.ReSendCodeButtonView;

@Deprecated
public class RegistPhoneCode extends QyerActivity implements View.OnClickListener {

	// extra key
	private final static String	EXTRA_KEY_STRING_PHONE				= "phone";
	/**
	 * Both extras are written in startActivityForResult and read in initData.
	 */
	private final static String	EXTRA_KEY_STRING_COUNTRY_CODE		= "country_code";
	
	EditText					mEtCode;
	ReSendCodeButtonView		mTvReSend;
	/**
	 * These are set only in initData and stay null if the activity was started without the extras.
	 */
	String						mCountryCode, mPhone;

	ReSendCodeButtonView.IReSendControl reSendControl = new ReSendCodeButtonView.IReSendControl() {

		@Override
		public String getCountry() {
			return mCountryCode;
		}

		@Override
		public String getPhone() {
			return mPhone;
		}

		@Override
		public HttpTaskParams getHttpTaskParams() {
			return SettingHttpUtil.getVerificationCode(mCountryCode, mPhone);
		}

		@Override
		public void statusChange(boolean isCanClick) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_regeist_phone_code);
		setSwipeBackEnable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked here, so any child returning RESULT_OK closes this
		// screen.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void initData() {
		mCountryCode = getIntent().getStringExtra(EXTRA_KEY_STRING_COUNTRY_CODE);
		mPhone = getIntent().getStringExtra(EXTRA_KEY_STRING_PHONE);

	}

	@Override
	protected void initTitleView() {
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
		addTitleMiddleTextViewWithBack(R.string.regist);
	}

	@Override
	protected void initContentView() {
		mEtCode = (EditText) findViewById(R.id.etCode);
		mTvReSend = (ReSendCodeButtonView) findViewById(R.id.qtvReSend);
		mTvReSend.setControl(reSendControl);
		mTvReSend.setActivity(this);
		// The 60-second countdown starts as soon as the view is built, and this screen sends no
		// code request of its own before it.
		int time = 60;// 重发验证码的时间
		mTvReSend.startCountdown(time);
		findViewById(R.id.tvLoginButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvLoginButton) {
			verificationCode();
		}
	}

	private void verificationCode() {
		String code = mEtCode.getText().toString().trim();
		if (TextUtil.isEmpty(code)) {
			ToastUtil.showToast(R.string.toast_input_verification_code);
		} else {
			// The request uses the stored area code and phone, not input fields, so the number
			// cannot change on this screen.
			HttpTask mCodeCheckTask = new HttpTask(SettingHttpUtil.getCodeCheck(mCountryCode, mPhone, code));
			mCodeCheckTask.setListener(new QyerJsonListener<TokenInfo>(TokenInfo.class) {

				@Override
				public void onTaskResult(TokenInfo result) {
					// A null result leaves the token empty, and the next screen still opens with
					// it.
					String token = "";
					if (result != null) {
						token = result.getToken().getToken();
					}
					// This reuses RegistPhoneActivity's request code, although onActivityResult
					// here ignores the code anyway.
					RegistPhoneFinish.startActivityForResult(RegistPhoneCode.this, token, RegistPhoneActivity.REQ_REGEIST_PHONE);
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

	/**
	 * Both values go into extras; if either is missing, the matching field stays null and is sent
	 * in every request.
	 */
	public static void startActivityForResult(Activity act, String phone, String countryCode, int reqcode) {
		Intent it = new Intent();
		it.setClass(act, RegistPhoneCode.class);
		it.putExtra(EXTRA_KEY_STRING_PHONE, phone);
		it.putExtra(EXTRA_KEY_STRING_COUNTRY_CODE, countryCode);
		act.startActivityForResult(it, reqcode);
	}

}
