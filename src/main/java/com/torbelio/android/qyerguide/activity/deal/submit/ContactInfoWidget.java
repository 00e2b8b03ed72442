/*
 * Builds the contact-details form for an order: name, phone with a country code, email, WeChat id,
 * an optional SMS verification code and a checkbox for saving the contact. onCreateView inflates
 * the layout and prefills the fields from the SubmitOrderInfo passed as objects[0]. It then wires
 * the listeners and starts loading the country-code list from assets in the background. Three
 * things decide whether the send-code button is enabled: the phone watcher, showVerify and the
 * countdown timer. Each of them checks mIsInCountDown, and the watcher and showVerify also depend
 * on whether the verify row is visible. The host activity calls checkContactInfos, then reads the
 * result through getContactInfo, getVerifyCode and isStroreContactSeleted.
 */
package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.AssetsUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.setting.CountryCodeAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.OrderContacts;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.bean.setting.CountryCode;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaListTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.util.List;

/**
 * @description 联系人信息
 */
public class ContactInfoWidget extends ExLayoutWidget implements QaDimenConstant {

	private ImageView							mIvStoreContact;
	private RelativeLayout						mRlStoreContact;
	private EditText							mEtContactName;
	private EditText							mEtContactPhone;
	private EditText							mEtContactEmail;
	private EditText							mEtContactWeixin;
	private EditText							mEtVerifyCode;
	private QaTextView							mTvSendVerifyCode;
	private LinearLayout						mLlCountryCode;
	private QaTextView							mTvCountryCode;
	private QaTextView							mTvVerifyTitle;
	private LinearLayout						mLlVerifyCode;
	private View								viewBelowVerify;

	/**
	 * Countdown for the resend delay; each successful send replaces it with a new instance.
	 */
	private DisTime								mDisTime;
	private CountryCodeAdapter					mCountryCodeAdapter;
	/**
	 * Country picker; it is built on the first tap and reused after that.
	 */
	private QaListTitleDialog					mDialog;
	private QaTextProgressDialog				mQaTextProgressDialog;

	/**
	 * True while the resend countdown has seconds left. Each tick sets it and the zero update
	 * clears it, which stops the phone watcher and showVerify from enabling the button early.
	 */
	private boolean								mIsInCountDown;
	/**
	 * Stops showCountry from opening the picker a second time; the dismiss listener clears it.
	 */
	private boolean								mIsShowDialog;

	/**
	 * Country list parsed from assets. It stays null until the background load finishes, and
	 * picker clicks do nothing until then.
	 */
	private List<CountryCode>					mTypeList;

	/**
	 * Task id handed to the host activity, so each new send aborts any earlier request that used
	 * the same id.
	 */
	private final int							HT_TASK_SEND_VERIFYCODE	= 78;

	/**
	 * The host must be a SubmitOrderStep2Activity, because sendVerifyCode casts getActivity() to
	 * that type to run the HTTP task.
	 */
	public ContactInfoWidget(SubmitOrderStep2Activity activity, Object... objects) {
		super(activity, objects);
	}

	@Override
	protected View onCreateView(Activity activity, Object... objects) {
		View view = ViewUtil.inflateLayout(R.layout.view_contact_info, null);
		initContentViews(view, (SubmitOrderInfo) objects[0]);
		initEvent();
		// Country codes load off the main thread, so the adapter stays empty until onPostExecute
		// fills it.
		new LoadAssetsCountryCode().execute();
		return view;
	}

	private void initContentViews(View view, SubmitOrderInfo submitOrderInfo) {
		mIvStoreContact = (ImageView) view.findViewById(R.id.iv_checkbox);
		mRlStoreContact = (RelativeLayout) view.findViewById(R.id.rlStoreContact);
		mEtContactName = (EditText) view.findViewById(R.id.etContactName);
		mEtContactPhone = (EditText) view.findViewById(R.id.etContactPhone);
		mEtContactEmail = (EditText) view.findViewById(R.id.etContactEmail);
		mEtContactWeixin = (EditText) view.findViewById(R.id.etContactWeiXin);
		mEtVerifyCode = (EditText) view.findViewById(R.id.etVerifyCode);
		mTvSendVerifyCode = (QaTextView) view.findViewById(R.id.tvSendVerifyCode);
		mLlCountryCode = (LinearLayout) view.findViewById(R.id.llCountryCode);
		mTvCountryCode = (QaTextView) view.findViewById(R.id.tvCountryCode);
		mTvVerifyTitle = (QaTextView) view.findViewById(R.id.tvVerifyCode);
		mLlVerifyCode = (LinearLayout) view.findViewById(R.id.llVerifyCode);
		viewBelowVerify = view.findViewById(R.id.vSplitBelowVerify);

		// Prefilled values are set before initEvent adds the phone watcher. So a prefilled phone
		// number enables the send button only once showVerify runs.
		initContactInfo(submitOrderInfo.getUserInfo());
		mCountryCodeAdapter = new CountryCodeAdapter();
	}

	/**
	 * Public so the host can refill the form. A field is written only when the contact's value is
	 * non-empty, so a blank value keeps what is already shown; a null contact changes nothing.
	 */
	public void initContactInfo(OrderContacts contacts) {
		if (contacts != null) {
			if (TextUtil.isNotEmpty(contacts.getName())) {
				mEtContactName.setText(contacts.getName());
				// Moves the cursor to the end of the prefilled name.
				mEtContactName.setSelection(contacts.getName().length());
			}
			if (TextUtil.isNotEmpty(contacts.getPhone())) {
				mEtContactPhone.setText(contacts.getPhone());
			}
			if (TextUtil.isNotEmpty(contacts.getEmail())) {
				mEtContactEmail.setText(contacts.getEmail());
			}
			if (TextUtil.isNotEmpty(contacts.getWeixin_id())) {
				mEtContactWeixin.setText(contacts.getWeixin_id());
			}
			if (TextUtil.isNotEmpty(contacts.getNationcode())) {
				mTvCountryCode.setText(contacts.getNationcode());
			}
		}
	}

	private void initEvent() {
		mRlStoreContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIvStoreContact.setSelected(!mIvStoreContact.isSelected());
			}
		});

		// Logged-in users see the save-contact row, already selected; for guests it is hidden and
		// unselected.
		if (QaApplication.getUserManager().isLogin()) {
			// 默认选中
			mIvStoreContact.setSelected(true);
			ViewUtil.showView(mRlStoreContact);
		} else {
			mIvStoreContact.setSelected(false);
			ViewUtil.hideView(mRlStoreContact);
		}

		mTvSendVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendVerifyCode();
			}
		});

		// The send button starts disabled. Only the phone watcher, showVerify or the end of a
		// countdown enables it.
		disableSendVerifyCode();

		mLlCountryCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCountry();
			}
		});

		mEtContactPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// 验证控件可见时，手机号是否输入框内容不为空时回影响验证码发送button的enable状态
				if (ViewUtil.isVisibale(mLlVerifyCode) && !mIsInCountDown) {
					// The text is trimmed before the check, so a phone field holding only spaces
					// counts as empty and disables the button.
					if (!TextUtil.isEmpty(s.toString().trim())) {
						enableSendVerifyCode();
					} else {
						disableSendVerifyCode();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void initTypeListDialog() {
		mDialog = new QaListTitleDialog(getActivity());
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setTitleText("");

		// The height is chosen once, when the dialog is first built. With more than six countries
		// the list is capped at 290dp; later taps reuse the dialog with whatever height was chosen
		// then.
		if (mCountryCodeAdapter.getCount() > 6) {
			mDialog.setListHeight(DensityUtil.dip2px(290));
		}
		mDialog.setAdapter(mCountryCodeAdapter);

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				mIsShowDialog = false;
			}
		});

		mDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mTypeList != null) {
					CountryCode cd = mCountryCodeAdapter.getItem(position);
					// The label shows the shortened form from getSimpleCountryCode and the tag
					// holds the full code. getNationCode and getContactInfo read the label text,
					// not the tag.
					mTvCountryCode.setText(CountryCodeAdapter.getSimpleCountryCode(cd.getCode()));
					mTvCountryCode.setTag(cd.getCode());
					mDialog.dismiss();
				}
			}
		});

		mDialog.show();
		mIsShowDialog = true;
	}

	private void sendVerifyCode() {
		if (mTvSendVerifyCode.getText().toString().equals(getActivity().getString(R.string.phone_code_resend))) {
		}
		// The check below groups as (code is neither 86 nor 0086) or isMobileSimple(mobile). For
		// example, code "1" sends any non-empty number, while "86" or "0086" needs isMobileSimple
		// to accept it.
		String contryCode = mTvCountryCode.getText().toString().trim();
		String mobile = mEtContactPhone.getText().toString().trim();
		if (TextUtil.isEmpty(mobile)) {
			ToastUtil.showToast(R.string.toast_common_mobile_empty);
		} else if (!"86".equals(contryCode) && !"0086".equals(contryCode) || TextUtil.isMobileSimple(mobile)) {
			// With no network only a toast is shown and the button state stays as it was.
			if (DeviceUtil.isNetworkDisable()) {
				ToastUtil.showToast(R.string.toast_common_no_network);
			} else {
				((SubmitOrderStep2Activity) getActivity()).abortHttpTask(HT_TASK_SEND_VERIFYCODE);
				((SubmitOrderStep2Activity) getActivity()).executeHttpTask(HT_TASK_SEND_VERIFYCODE, DealHtpUtil
									.getQuickBuyVerifyCode(mobile, contryCode), new QyerJsonListener<Object>(Object.class) {

					@Override
					public void onTaskPre() {
						showDialog();
					}

					@Override
					public void onTaskResult(Object object) {
						dismissDialog();
						// A successful send starts a 60-second resend lock: 60 * 1000 ms in total,
						// with a tick every 1000 ms.
						startDisTime(60);

					}

					@Override
					public void onTaskFailed(int errorType, String errorMsg) {
						// No countdown starts on failure, so the user can retry at once. The
						// server's message is shown only when it is non-empty.
						dismissDialog();
						if (!TextUtil.isEmpty(errorMsg)) {
							ToastUtil.showToast(errorMsg);
						}
					}
				});
			}
		} else {
			ToastUtil.showToast(R.string.toast_setting_phone_error);
		}
	}

	private void showDialog() {
		// One progress dialog is created on first use and reused. It cannot be cancelled, so it
		// stays up until the request succeeds or fails.
		if (mQaTextProgressDialog == null) {
			mQaTextProgressDialog = new QaTextProgressDialog(getActivity());
			mQaTextProgressDialog.setContentText(R.string.get_verification_code);
			mQaTextProgressDialog.setCancelable(false);
		}
		if (!mQaTextProgressDialog.isShowing()) {
			mQaTextProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Dismissal is skipped while the activity is finishing, and when the dialog was never
		// created or is already hidden.
		if (!getActivity().isFinishing() && mQaTextProgressDialog != null && mQaTextProgressDialog.isShowing()) {
			mQaTextProgressDialog.dismiss();
		}
	}

	/**
	 * Returns the label text as shown, which after a picker choice is the shortened code.
	 */
	public String getNationCode() {
		return mTvCountryCode.getText().toString();
	}

	private void showCountry() {
		if (!mIsShowDialog) {
			if (mDialog == null) {
				initTypeListDialog();
			} else {
				mDialog.show();
			}
		}
	}

	public void showStoreContact() {
		mIvStoreContact.setSelected(true);
		ViewUtil.showView(mRlStoreContact);
	}

	public void hideStoreContact() {
		mIvStoreContact.setSelected(true);
		ViewUtil.goneView(mRlStoreContact);
	}

	/**
	 * The phone watcher ignores edits while the verify row is hidden, so the button is checked
	 * again here. A number already in the field enables it unless a countdown is running.
	 */
	public void showVerify() {
		ViewUtil.showView(mTvVerifyTitle);
		ViewUtil.showView(mLlVerifyCode);
		ViewUtil.showView(viewBelowVerify);
		if (!mIsInCountDown && TextUtil.isNotEmpty(mEtContactPhone.getText().toString().trim())) {
			enableSendVerifyCode();
		}
	}

	/**
	 * Hiding the row leaves the button state as it is; checkContactInfos then no longer asks for a
	 * code.
	 */
	public void hideVerify() {
		ViewUtil.goneView(mTvVerifyTitle);
		ViewUtil.goneView(mLlVerifyCode);
		ViewUtil.goneView(viewBelowVerify);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast: name,
	 * phone, verify code (only when its row is visible), email presence, then email format. The
	 * WeChat id is not checked.
	 */
	public boolean checkContactInfos() {
		String name = mEtContactName.getText().toString().trim();
		String mobile = mEtContactPhone.getText().toString().trim();
		String email = mEtContactEmail.getText().toString().trim();
		String weixinString = mEtContactWeixin.getText().toString().trim();
		String verifyCode = mEtVerifyCode.getText().toString().trim();

		boolean isValid = true;
		// The format check runs even for an empty email, but its result is used only after the
		// empty case has been ruled out.
		boolean iserrormail = TextUtil.checkMailFormat(email);
		if (TextUtil.isEmpty(name)) {
			isValid = false;
			ToastUtil.showToast(R.string.toast_input_name);
		} else if (TextUtil.isEmpty(mobile)) {
			isValid = false;
			ToastUtil.showToast(R.string.toast_input_phone);
		} else if (ViewUtil.isVisibale(mLlVerifyCode) && TextUtil.isEmpty(verifyCode)) {
			isValid = false;
			ToastUtil.showToast("请填写验证码");
		} else if (TextUtil.isEmpty(email)) {
			isValid = false;
			ToastUtil.showToast(R.string.toast_input_email);
		} else if (!iserrormail) {
			isValid = false;
			ToastUtil.showToast(R.string.toast_email_error);
		}
		return isValid;
	}

	/**
	 * Builds a new OrderContacts from the trimmed field texts with no validation, so call
	 * checkContactInfos first.
	 */
	public OrderContacts getContactInfo() {
		OrderContacts userinfo = new OrderContacts();
		userinfo.setEmail(mEtContactEmail.getText().toString().trim());
		userinfo.setWeixin_id(mEtContactWeixin.getText().toString().trim());
		userinfo.setPhone(mEtContactPhone.getText().toString().trim());
		userinfo.setName(mEtContactName.getText().toString().trim());
		userinfo.setNationcode(mTvCountryCode.getText().toString().trim());

		return userinfo;
	}

	public boolean isStroreContactSeleted() {
		return mIvStoreContact.isSelected();
	}

	/**
	 * Unlike the other getters, this returns the text untrimmed.
	 */
	public String getVerifyCode() {
		return mEtVerifyCode.getText().toString();
	}

	/**
	 * The button is disabled right after the timer starts; the ticks then keep mIsInCountDown true
	 * so nothing enables it again before zero.
	 */
	private void startDisTime(int recond) {
		mDisTime = new DisTime(recond * 1000, 1000);
		mDisTime.start();

		disableSendVerifyCode();
	}

	/**
	 * A positive value shows the countdown label. Zero switches the label to the resend text and
	 * enables the button only if the phone field holds non-blank text.
	 */
	private void updateVerificationResendView(int secondsFromResended) {
		if (secondsFromResended > 0) {
			mIsInCountDown = true;
			mTvSendVerifyCode.setText(getActivity().getString(R.string.fmt_phone_code_resend_2,
								String.valueOf(secondsFromResended)));
		} else {
			mIsInCountDown = false;
			mTvSendVerifyCode.setText(getActivity().getString(R.string.phone_code_resend));
			if (TextUtil.isNotEmpty(mEtContactPhone.getText().toString().trim())) {
				enableSendVerifyCode();
			} else {
				disableSendVerifyCode();
			}
		}
	}

	/** 启用发送验证码按钮 */
	private void enableSendVerifyCode() {
		mTvSendVerifyCode.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.selector_bg_green_btn));
		mTvSendVerifyCode.setTextColor(getActivity().getResources().getColor(R.color.green));
		mTvSendVerifyCode.setEnabled(true);
	}

	/** 禁用发送验证码按钮 */
	private void disableSendVerifyCode() {
		mTvSendVerifyCode.setBackgroundDrawable(getActivity().getResources().getDrawable(
							R.drawable.shape_bg_rectangle_gray_trans30));
		mTvSendVerifyCode.setTextColor(getActivity().getResources().getColor(R.color.ql_gray_trans_30));
		mTvSendVerifyCode.setEnabled(false);
	}

	/**
	 * CountDownTimer whose callbacks feed updateVerificationResendView; onFinish passes zero to
	 * bring the button back.
	 */
	class DisTime extends CountDownTimer {

		public DisTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mDisTime.cancel();
			updateVerificationResendView(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the seconds, for example 59400 ms left shows 59.
			updateVerificationResendView((int) (millisUntilFinished / 1000));
		}
	}

	/**
	 * Reads country.txt from assets as UTF-8 and parses it as a JSON array of CountryCode in the
	 * background, then hands the list to the adapter on the main thread.
	 */
	private class LoadAssetsCountryCode extends AsyncTask<Integer, Integer, List<CountryCode>> {

		@Override
		protected List<CountryCode> doInBackground(Integer... params) {
			return JSON.parseArray(AssetsUtil.getTextByUtf8("country.txt"), CountryCode.class);
		}

		@Override
		protected void onPostExecute(List<CountryCode> result) {
			// Setting mTypeList here is what lets picker item clicks take effect.
			mTypeList = result;
			mCountryCodeAdapter.setData(result);
			mCountryCodeAdapter.notifyDataSetChanged();
		}
	}
}
