/*
 * A login screen with two swappable forms, one for an account or email and one for a phone number
 * with an area-code picker, plus Weibo, Weixin and QQ sign-in buttons. A password login runs from
 * onClick to toLogin, then getLoginInfo (which checks the input and shows toasts), then doLogin,
 * then UserManager; the result comes back through the shared loginCallback. Third-party sign-in
 * runs through mBaseAuthorizeListener, which turns the response into an SNSBean and passes it to
 * doOauthLogin with the same callback. mLoginType records which button started the last attempt,
 * and later callbacks read it to choose the follow-up screen and whether to save Weibo tokens. The
 * static start helpers store the caller's class name in the "name" extra for analytics events.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.authorize.AuthorizeData;
import com.torbelio.android.lib.authorize.AuthorizeListener;
import com.torbelio.android.lib.authorize.QQAuthorizeUtil;
import com.torbelio.android.lib.authorize.SNSBean;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.authorize.WeiboAuthorizeUtil;
import com.torbelio.android.lib.authorize.WeixinAuthorizeUtil;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.AuthorizeConsts;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.setting.CountryCodeAdapter;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserManager;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.AreaCodeView;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

/**
 * QaDimenConstant supplies DP_1_PX, which is used to size the area-code popup.
 */
public class LoginActivity extends QyerActivity implements View.OnClickListener, UmengEvent, QaDimenConstant {

	/**
	 * Country picker; its code goes through CountryCodeAdapter.getSimpleCountryCode and becomes
	 * the prefix of the phone account.
	 */
	private AreaCodeView mPhoneCountryNum;
	private EditText mEtPhoneAccount;

	private EditText mEtPhonePassword;

	/**
	 * Only one of the two form containers is visible at a time; the visibility of mRlAccountDiv is
	 * the only state that isAccountLogin and isEmailLogin read.
	 */
	private RelativeLayout mRlAccountDiv;
	private RelativeLayout mRlPhoneDiv;
	private View mTvForgetPassword;
	private SoftInputHandler mSoftInputHandler;

	private EditText mEtAccount;
	private EditText mEtAccountPassword;

	private TextView mTvChangeLogin;
	private View mBnLogin;

	/**
	 * Each authorizer is created on the first tap of its button and then reused; all three report
	 * to mBaseAuthorizeListener.
	 */
	private WeiboAuthorizeUtil mWeiboAuthorizeUtil;
	private WeixinAuthorizeUtil mWeixinAuthorizeUtil;
	private QQAuthorizeUtil mQQAuthorizeUtil;

	/**
	 * Created lazily by initProgressDialog and shared by password and third-party logins; finish
	 * dismisses it.
	 */
	private QaTextProgressDialog mQaTextProgressDialog;

	private static final int REQ_CODE_REGEIST = 1001;
	private static final int REQ_CODE_UPDATENAME = 1003;
	private static final int REQ_CODE_TOPICDETAIL = 1004;

	private boolean isSetPopWidth = false;

	/**
	 * Starts at 0; each attempt sets it to the view id of the button that began it (tvLoginButton,
	 * ibWeibo, ibWeixin or ibQQ).
	 */
	private int mLoginType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_user_login);
		setSwipeBackEnable(true);
	}

	/**
	 * The dialog is dismissed after super.finish so it does not outlive the window, whatever path
	 * ended the screen.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mQaTextProgressDialog != null) {
			mQaTextProgressDialog.dismiss();
		}
	}

	@Override
	protected void initData() {
		// Used by the scroll-view touch listener and by hideKeyBoard.
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {
		setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
		addTitleMiddleTextViewWithBack(R.string.account);

		View registButton = getLayoutInflater().inflate(R.layout.view_setting_regeist_button, null);
		addTitleRightView(registButton);
		// Registration is started for a result, and its outcome comes back to onActivityResult
		// under REQ_CODE_REGEIST.
		registButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistPhoneActivity.startActivityForResult(LoginActivity.this, REQ_CODE_REGEIST);
			}
		});
	}

	@Override
	protected void initContentView() {
		mRlPhoneDiv = (RelativeLayout) findViewById(R.id.rlPhoneDiv);
		mPhoneCountryNum = (AreaCodeView) findViewById(R.id.tvPhoneCountryNum);
		View phoneView = findViewById(R.id.rlPhoneDiv);
		ViewTreeObserver vto = phoneView.getViewTreeObserver();
		// Runs before every frame and is never removed, so the popup width follows layout changes.
		// The width is 0 before the first layout, so that pass is skipped. The popup is 8 dp wider
		// than the phone row: a 1000 px row with DP_1_PX of 3 gives 1024. Returning true lets the
		// frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (phoneView.getWidth() > 0 ) {
					mPhoneCountryNum.setPopWidth(phoneView.getWidth()+DP_1_PX*8);
				}
				return true;
			}
		});
		mEtPhoneAccount = (EditText) findViewById(R.id.etPhoneAccount);
		mEtPhonePassword = (EditText) findViewById(R.id.etPhonePassword);
		mRlAccountDiv = (RelativeLayout) findViewById(R.id.rlAccountDiv);
		mEtAccount = (EditText) findViewById(R.id.etAccount);
		mEtAccountPassword = (EditText) findViewById(R.id.etAccountPassword);

		mTvForgetPassword = findViewById(R.id.tvForgetPassword);
		mBnLogin = findViewById(R.id.tvLoginButton);
		mTvChangeLogin = (TextView) findViewById(R.id.tvChangeLogin);
		mBnLogin.setOnClickListener(this);
		mTvChangeLogin.setOnClickListener(this);
		mTvForgetPassword.setOnClickListener(this);
		findViewById(R.id.ibWeibo).setOnClickListener(this);
		findViewById(R.id.ibQQ).setOnClickListener(this);
		findViewById(R.id.ibWeixin).setOnClickListener(this);

		View accountDel = findViewById(R.id.vAccountDel);
		accountDel.setOnClickListener(this);
		View passwordDel = findViewById(R.id.vPassWordDel);
		passwordDel.setOnClickListener(this);
		View phoneDel = findViewById(R.id.vPhoneDel);
		phoneDel.setOnClickListener(this);
		View phonePassDel = findViewById(R.id.vPhonePasswordDel);
		phonePassDel.setOnClickListener(this);

		// Each watcher shows or hides the clear icon that sits next to its field.
		mEtPhoneAccount.addTextChangedListener(new TextChangeShowDelIcon(phoneDel));
		mEtPhonePassword.addTextChangedListener(new TextChangeShowDelIcon(phonePassDel));
		mEtAccount.addTextChangedListener(new TextChangeShowDelIcon(accountDel));
		mEtAccountPassword.addTextChangedListener(new TextChangeShowDelIcon(passwordDel));

		View mainView = findViewById(R.id.svDiv);
		// Any touch on the scroll container hides the keyboard; returning false lets the scroll
		// view still handle the touch.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSoftInputHandler.hideSoftInput(mEtPhonePassword);
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, and the user stays on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_REGEIST:
					// After registration the user is read back from UserManager, and if the
					// attempt began with Weibo its token fields are saved before the screen closes
					// with RESULT_OK.
					final User user = QaApplication.getUserManager().getUser();
					if (mLoginType == R.id.ibWeibo) {
						WeiboAuthorizeUtil.saveOauth(user.getAccessToken(), user.getUid(), user.getExpiresIn(),
								user.getUsername());
					}
					setResult(RESULT_OK);
					finish();
					break;
				case REQ_CODE_UPDATENAME:
					setResult(RESULT_OK);
					finish();
					break;
				case REQ_CODE_TOPICDETAIL:
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered click by view id; ids not listed do nothing.
		switch (v.getId()) {
			case R.id.tvChangeLogin:
				changeLoginView();
				break;
			case R.id.tvLoginButton:
				toLogin();
				break;
			case R.id.vPhoneDel:
				delEditTextView(mEtPhoneAccount);
				break;
			case R.id.vPhonePasswordDel:
				delEditTextView(mEtPhonePassword);
				break;
			case R.id.vAccountDel:
				delEditTextView(mEtAccount);
				break;
			case R.id.vPassWordDel:
				delEditTextView(mEtAccountPassword);
				break;
			case R.id.tvForgetPassword:
				// The forgotten-password page is opened in its email variant only when
				// isEmailLogin holds.
				ActivityUtil.startUriActivity(this, isEmailLogin() ? "http://login.example/getpass.php?op=email" : "http://login.example/getpass.php", true);
				break;
			case R.id.ibWeibo:
				startAuthorizeWeiBoLogin();
				break;
			case R.id.ibWeixin:
				startAuthorizeWeixinSSO();
				break;
			case R.id.ibQQ:
				startAuthorizeQQLogin();
				break;
			default:
				break;
		}
	}

	private void delEditTextView(EditText et) {
		// Emptying the text fires the field's TextChangeShowDelIcon, which hides the clear icon.
		et.setText("");
	}

	/**
	 * Hides the keyboard for both fields of the form chosen by isEmailLogin, so an all-digit
	 * account falls to the phone fields.
	 */
	private void hideKeyBoard() {
		if (mSoftInputHandler != null) {
			if (isEmailLogin()) {
				if (mEtAccount != null) {
					mSoftInputHandler.hideSoftInput(mEtAccount);
				}
				if (mEtAccountPassword != null) {
					mSoftInputHandler.hideSoftInput(mEtAccountPassword);
				}
			} else {
				if (mEtPhoneAccount != null) {
					mSoftInputHandler.hideSoftInput(mEtPhoneAccount);
				}
				if (mEtPhonePassword != null) {
					mSoftInputHandler.hideSoftInput(mEtPhonePassword);
				}
			}
		}
	}

	private void startAuthorizeWeiBoLogin() {
		// Set before login starts so mBaseAuthorizeListener and onActivityResult can tell a Weibo
		// attempt apart.
		mLoginType = R.id.ibWeibo;
		if (mWeiboAuthorizeUtil == null) {
			mWeiboAuthorizeUtil = new WeiboAuthorizeUtil(mBaseAuthorizeListener, this, new AuthorizeConsts());
		}
		mWeiboAuthorizeUtil.startLogin();
	}

	private void cancelDialog() {
		// Skipped while finishing, because finish already dismisses the dialog.
		if (!isFinishing()) {
			QaDialogUtil.cancelDialog(mQaTextProgressDialog);
		}
	}

	/*
	 * 启动微信SSO登陆
	 */
	private void startAuthorizeWeixinSSO() {
		mLoginType = R.id.ibWeixin;
		if (mWeixinAuthorizeUtil == null) {
			mWeixinAuthorizeUtil = new WeixinAuthorizeUtil(this, mBaseAuthorizeListener, new AuthorizeConsts());
		}
		mWeixinAuthorizeUtil.startLogin();
	}

	/*
	 * 启动QQ登陆
	 */
	private void startAuthorizeQQLogin() {
		mLoginType = R.id.ibQQ;
		if (mQQAuthorizeUtil == null) {
			mQQAuthorizeUtil = new QQAuthorizeUtil(this, mBaseAuthorizeListener, new AuthorizeConsts());
		}
		mQQAuthorizeUtil.startLogin();
	}

	private void changeLoginView() {
		// The defaults describe a switch to the account form; when the account form is showing,
		// every value is swapped to reveal the phone form. The label always offers the form that
		// is hidden.
		int phoneShow = View.GONE;
		int accountShow = View.VISIBLE;
		int str = R.string.phone_login;
		int leftOut = R.anim.anim_leftout_to_right;
		int rightIn = R.anim.anim_in_to_rightout;
		if (isAccountLogin()) {
			phoneShow = View.VISIBLE;
			accountShow = View.GONE;
			str = R.string.email_acount_login;
			leftOut = R.anim.anim_in_to_leftout;
			rightIn = R.anim.anim_rightout_to_in;
		}

		// Both animations start before the visibility change, so the outgoing form animates out
		// while the incoming one animates in.
		mRlAccountDiv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), leftOut));
		mRlPhoneDiv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), rightIn));
		mRlAccountDiv.setVisibility(accountShow);
		mRlPhoneDiv.setVisibility(phoneShow);

		mTvChangeLogin.setText(str);
	}

	private void initProgressDialog() {
		if (mQaTextProgressDialog == null) {
			mQaTextProgressDialog = new QaTextProgressDialog(this);
			mQaTextProgressDialog.setContentText(R.string.logining);
			// Not cancelable, so the back key cannot close it while a request is pending.
			mQaTextProgressDialog.setCancelable(false);
		}
	}

	private void toLogin() {
		// Set before validation, so a rejected input still marks the last attempt as a password
		// login.
		mLoginType = R.id.tvLoginButton;
		final String [] accounts = getLoginInfo();
		if (accounts != null) {
			doLogin(accounts[0], accounts[1]);
		}
	}

	private void doLogin(String account, String password) {
		if (isEmailLogin()) {
			// The email branch reads the untrimmed fields directly, which match the values
			// getLoginInfo returned; the phone branch uses the "code-phone" string.
			QaApplication.getUserManager().loginByUserName(mEtAccount.getText().toString(),mEtAccountPassword.getText().toString(), loginCallback);
		} else {
			QaApplication.getUserManager().loginByUserMobile(account, password, loginCallback);
		}
	}

	/**
	 * Returns {account, password}, or null after showing a toast when the input is rejected.
	 */
	private String[] getLoginInfo() {
		int toastStringId = -1;
		String[] accounts = null;
		if (isEmailLogin()) {
			String acount = mEtAccount.getText().toString().trim();
			// Reached only with non-numeric text, since isEmailLogin requires that; text without
			// '@' is rejected.
			if (acount.indexOf("@") < 0) {
				toastStringId = R.string.toast_input_email_phone_pls;
			} else {
				final boolean accountIsEmpty = TextUtil.isEmpty(acount);
				final boolean passwordIsEmpty = TextUtil.isEmpty(mEtAccountPassword.getText().toString().trim());
				if (accountIsEmpty || passwordIsEmpty) {
					toastStringId = R.string.toast_input_finish;
				} else {
					accounts = new String[]{mEtAccount.getText().toString(), mEtAccountPassword.getText().toString()};
				}
			}
		} else {
			String phone;
			String password;
			String countryCode = "86";
			// An all-digit entry in the account form is sent as a phone login, using the default
			// code "86" and untrimmed text.
			if (isAccountLogin()) {
				phone = mEtAccount.getText().toString();
				password = mEtAccountPassword.getText().toString();
			} else {
				phone = mEtPhoneAccount.getText().toString().trim();
				password = mEtPhonePassword.getText().toString().trim();
				countryCode = CountryCodeAdapter.getSimpleCountryCode(mPhoneCountryNum.getCountryCode());
			}

			final boolean accountIsEmpty = TextUtil.isEmpty(phone);
			final boolean passwordIsEmpty = TextUtil.isEmpty(password);
			if (accountIsEmpty || passwordIsEmpty) {
				toastStringId = R.string.toast_input_finish;
			} else if (getString(R.string.china_code).equals(countryCode) && phone.length()!= 11) {
				toastStringId = R.string.toast_setting_phone_error;
			} else {
				accounts = new String[]{countryCode + "-" + phone, password};
			}
		}
		// toastStringId stays -1 on success, so no toast appears.
		if (toastStringId > 0) {
			ToastUtil.showToast(toastStringId);
		}
		return accounts;
	}


	/**
	 * Shared by password and third-party logins; each step checks isFinishing so a closing screen
	 * shows no dialog or toast.
	 */
	UserManager.LoginCallback loginCallback = new UserManager.LoginCallback() {
		@Override
		public void onLoginPre() {
			if (!isFinishing()) {
				initProgressDialog();
				mQaTextProgressDialog.show();
			}
		}

		@Override
		public void onLoginResult(User user) {
			if (!isFinishing()) {
				QaDialogUtil.cancelDialog(mQaTextProgressDialog);
				// Only a password login by a user without a bound mobile opens
				// AccountSecurityActivity. Every success still sets RESULT_OK and finishes.
				if (mLoginType == R.id.tvLoginButton && !user.is_bind_mobile()) {// 非三方登陆跳到AccountSecurityActivity
					AccountSecurityActivity.startActivity(LoginActivity.this);
				} else {
					ToastUtil.showToast(R.string.toast_login_ok);
				}
				setResult(RESULT_OK);
				// The "name" extra comes from the static start helpers; if the screen was launched
				// another way it is null.
				UmengAgent.onEvent(LoginActivity.this, "loginSucFrom", "Activity_Name", getIntent().getStringExtra("name"));
				finish();
			}
		}

		@Override
		public void onLoginFailed(int failedCode, String msg) {
			if (!isFinishing()) {
				QaDialogUtil.cancelDialog(mQaTextProgressDialog);
				// 需要更改用户名
				if (failedCode == QyerJsonListener.ERROR_AUTHORIZE_NAME) {
					// Uses REQ_CODE_REGEIST, so a RESULT_OK from renaming takes the registration
					// branch, including the Weibo token save.
					UpdateNameActivity.startUpdateNameActivityForResult(LoginActivity.this, msg, REQ_CODE_REGEIST);
				} else if (!TextUtil.isEmpty(msg)) {
					showToast(msg);
				} else {
					showToast(R.string.toast_Login_faild);
				}
			}
		}

	};

	private boolean isEmailLogin(){
		return mRlAccountDiv.getVisibility() == View.VISIBLE && !TextUtil.isNumeric(mEtAccount.getText().toString());
	}

	private boolean isAccountLogin() {
		return mRlAccountDiv.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shared by all three authorizers. It keeps its own page-loading dialog, separate from the
	 * activity's login dialog.
	 */
	AuthorizeListener mBaseAuthorizeListener = new AuthorizeListener() {

		private QaTextProgressDialog mProgress;

		@Override
		public void onCallBack(int code, Object response, String msg) {
			if (code == -1003) {// 授权失败
				ToastUtil.showToast(R.string.toast_weibosdk_demo_auth_failed);
				// Closes both dialogs: first the listener's own, then the activity's.
				cancelDialog();
				LoginActivity.this.cancelDialog();
			} else if (code == 1000) {// 授权成功
				// An AuthorizeData response is converted into an SNSBean tagged "qq"; an SNSBean
				// response is used as it is.
				if (response instanceof AuthorizeData) {// qq授权
					AuthorizeData resp = (AuthorizeData) response;

					SNSBean snsBean = new SNSBean();
					snsBean.setSnsType("qq");
					snsBean.setSnsTokean(resp.getAccess_token());
					snsBean.setSnsUserId(resp.getUid());
					snsBean.setExpiresTime(resp.getExpires_in());
					snsBean.setSnsName(resp.getUserName());

					UserManager.getInstance(LoginActivity.this).doOauthLogin(snsBean, loginCallback, false);

				} else if (response instanceof SNSBean) {
					SNSBean snsBean = (SNSBean)response;
					UserManager.getInstance(LoginActivity.this).doOauthLogin(snsBean, loginCallback, false);
					// The Weibo token is saved right after the login request is issued, without
					// waiting for its result.
					if (mLoginType == R.id.ibWeibo) {
						WeiboAuthorizeUtil.saveOauth(snsBean.getSnsTokean(), snsBean.getSnsUserId(), snsBean.getExpiresTime(), snsBean.getSnsName());
					}
				}
			} else if (code == -1004) {// 没有网络
				ToastUtil.showToast(R.string.toast_common_no_network);
			} else if (code == -1001) {// 授权取消
				ToastUtil.showToast(R.string.toast_weibosdk_demo_auth_canceled);
				LoginActivity.this.cancelDialog();
			} else if (code == 2001) {// 准备开始授权
				// No dialog is shown once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				initProgressDialog();
				mQaTextProgressDialog.show();
			} else if (code == -1005) {
				ToastUtil.showToast(getString(R.string.toast_share_weixin));
			}
		}

		@Override
		public void onPre(Activity activity) {
			// Each call replaces the previous dialog reference, using the activity the authorizer
			// passes in.
			mProgress = new QaTextProgressDialog(activity);
			mProgress.setContentText(R.string.loading_oauth_page);
			mProgress.show();
		}

		@Override
		public void cancelDialog() {
			QaDialogUtil.cancelDialog(mProgress);
			// Cleared so that the next onPre starts with a fresh dialog.
			mProgress = null;
		}
	};

	/**
	 * No result is returned to the caller; the screen slides up, and the opening is logged with
	 * the caller's class name.
	 */
	public static void startActivity(Activity activity) {
		final String name = activity.getClass().getName();

		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("name", name);

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.zslide_in_up, R.anim.zslide_stay);
		UmengAgent.onEvent(activity, "loginOpenFrom", "Activity_Name", name);
	}

	/**
	 * Same as startActivity, but the result reaches the caller's onActivityResult with
	 * requestCode.
	 */
	public static void startLoginActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		final String name = activity.getClass().getName();
		intent.putExtra("name", name);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.zslide_in_up, R.anim.zslide_stay);
		UmengAgent.onEvent(activity, "loginOpenFrom", "Activity_Name", name);
	}

	/**
	 * The result goes to the fragment, while the transition and the analytics event use its host
	 * activity.
	 */
	public static void startLoginActivityForResult(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
		final String name = fragment.getClass().getName();
		intent.putExtra("name", name);

		fragment.startActivityForResult(intent, requestCode);
		fragment.getActivity().overridePendingTransition(R.anim.zslide_in_up, R.anim.zslide_stay);
		UmengAgent.onEvent(fragment.getActivity(), "loginOpenFrom", "Activity_Name", name);
	}

	/**
	 * Shows the clear icon while the field has text and removes it from layout when the field is
	 * empty.
	 */
	class TextChangeShowDelIcon implements TextWatcher {

		EditText mEditText;
		View mDelView;

		public TextChangeShowDelIcon(View delView) {
			this.mDelView = delView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtil.isEmpty(s)) {
				ViewUtil.showView(mDelView);
			} else {
				ViewUtil.goneView(mDelView);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
