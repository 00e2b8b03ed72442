/*
 * Lets the user edit the name held in a social-login bean passed in as JSON, then retries the
 * OAuth login with the edited name. initData parses the bean and builds the progress dialog, and
 * initContentView fills the edit box from that bean, so initData must run first. The Login button
 * trims and checks the text, stores it in the bean and calls doOauthLogin. On success the activity
 * sets RESULT_OK and finishes. On failure it stays open and shows the server's error text.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.authorize.SNSBean;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

public class UpdateNameActivity extends QyerActivity implements View.OnClickListener, UmengEvent{


	/**
	 * Parsed from the intent extra in initData. Its name is overwritten with the trimmed input
	 * before each login, and the whole bean is sent to doOauthLogin.
	 */
	private SNSBean mSNSBean;

	private EditText mEtUsername;
	private View mDel;
	private QaTextProgressDialog mProgressDialog;
	/**
	 * Set in onDestroy and checked with isFinishing in both login callbacks, so a late result does
	 * no UI work on a dead activity.
	 */
	private boolean mDestroyed;

	/**
	 * Shared by startUpdateNameActivityForResult and initData; both must use the same key, or
	 * initData reads no bean.
	 */
	private static String EXTRA_KEY_STRING_SNSBEAN = "intent_snsbean";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_user_update_name);
		setSwipeBackEnable(true);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		QaDialogUtil.dismissDialog(mProgressDialog);
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// The dialog is also dismissed here, so it closes on every path that ends the activity,
		// including the success path that has already cancelled it.
		QaDialogUtil.dismissDialog(mProgressDialog);
	}

	@Override
	protected void initData() {
		String jsonBean = getIntent().getStringExtra(EXTRA_KEY_STRING_SNSBEAN);
		// The parsed bean is needed by initContentView and by login; both read it without a null
		// check.
		mSNSBean = JSON.parseObject(jsonBean,SNSBean.class);

		mProgressDialog = new QaTextProgressDialog(this);
		mProgressDialog.setContentText(R.string.modify);
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.login_name_update);
	}

	@Override
    protected void initContentView() {

		mEtUsername = (EditText)findViewById(R.id.etAccount);
		// The field is prefilled with the current name from the bean, so the user edits it rather
		// than typing from scratch.
		mEtUsername.setText(mSNSBean.getSnsName());
		mEtUsername.addTextChangedListener(mDelTextWatcher);
		mDel = findViewById(R.id.vDel);
		mDel.setOnClickListener(this);

		findViewById(R.id.btLogin).setOnClickListener(this);

    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btLogin){
			doQyerLogin();//登录
		}else if(v.getId() == R.id.vDel){
			// Clearing the text fires mDelTextWatcher, which hides the delete view again.
			mEtUsername.setText("");
		}
	}

	private void doQyerLogin(){
    	// Trimming makes whitespace-only input count as empty. For example, "   " becomes "", so a
    	// toast is shown and no request is sent.
    	boolean isNoAccount = TextUtils.isEmpty(mEtUsername.getText().toString().trim());

		if(isNoAccount){
			showToast(getString(R.string.toast_input_finish));
		}else{
			mSNSBean.setSnsName(mEtUsername.getText().toString().trim());
			login();
		}
	}

	private void login()
	{
		mProgressDialog.show();
		QaApplication.getUserManager().doOauthLogin(mSNSBean,new UserManager.LoginCallback() {

			@Override
			public void onLoginResult(User user) {
				// The callback can arrive after the user has left; this skips toasts and dialog
				// work on a finishing or destroyed activity.
				if(isFinishing() || mDestroyed){
					return;
				}
				showToast(R.string.toast_login_ok);
				setResult(Activity.RESULT_OK);
				QaDialogUtil.cancelDialog(mProgressDialog);
				finish();
			}

			@Override
			public void onLoginPre() {
				//Empty
			}

			@Override
			public void onLoginFailed(int errorcode, String msg) {
				if(isFinishing() || mDestroyed){
					return;
				}
				QaDialogUtil.cancelDialog(mProgressDialog);

				// A failure message may itself be a JSON SNSBean carrying errorInfo. Parse errors
				// are swallowed on purpose, so plain-text messages fall through to the raw toast
				// below.
				SNSBean rSNSBean = null;
				try {
					rSNSBean = JSON.parseObject(msg,SNSBean.class);
				} catch (Exception e) {}
				if(rSNSBean != null && !TextUtil.isEmpty(rSNSBean.getErrorInfo())){
					ToastUtil.showToast(rSNSBean.getErrorInfo());
				}else{
					showToast(msg);
				}
			}
		},true);

	}

	private TextWatcher mDelTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			// Empty
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The delete view is shown only while the field has text.
			if(!TextUtil.isEmpty(s)){
				ViewUtil.showView(mDel);
			}else{
				ViewUtil.hideView(mDel);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Empty
		}
	};

	/**
	 * Callers pass the SNSBean already serialised to JSON. The result arrives through
	 * onActivityResult with RESULT_OK only after a successful login.
	 */
	public static void startUpdateNameActivityForResult(Activity mAct,String jsonBean,int requestCode){
		Intent intent = new Intent(mAct, UpdateNameActivity.class);
		intent.putExtra(EXTRA_KEY_STRING_SNSBEAN, jsonBean);
		mAct.startActivityForResult(intent, requestCode);
	}

}
