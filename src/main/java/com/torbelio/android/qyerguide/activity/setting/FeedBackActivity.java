/*
 * Hosts a single screen for three kinds of text submission (app feedback, a correction for a guide
 * entry, or a guide comment), chosen by the "type" intent extra that each static starter sets. The
 * lifecycle hooks read the extras, build the title bar and restore draft text and the contact
 * method from common prefs. A popup switches the contact field between email and phone. The send
 * button validates input and picks the request by type. Drafts are written back to prefs when the
 * activity finishes, and they are wiped after a successful send.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.window.pop.ExPopWindow;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.setting.FeedbackEmpty;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

public class FeedBackActivity extends QyerActivity implements UmengEvent {

	/**
	 * Values of the "type" extra. initData falls back to START_FROM_SETTING when the extra is
	 * absent, and any value other than 1 or 2 takes the guide-comment branches.
	 */
	public final static int		START_FROM_SETTING		= 1;
	public final static int		START_FROM_JN			= 2;
	public final static int		START_FROM_GUIDE_COMMNET= 3;

	private SoftInputHandler		mSoftInputHandler;

	/**
	 * Read once in initData and checked in every later step, so it must be set before
	 * initTitleView and initContentView run.
	 */
	private int						mType;
	private String					mJnId;
	private String					mGuideName;

	private EditText				mEtUserAdvice			= null;
	private EditText				mEtUserContactWay		= null;
	private RelativeLayout			mRlUserEmailOrPhone;
	private ImageView				mIvDownArrow;
	/**
	 * True when the contact field expects an email address. It is loaded from prefs in
	 * initContentView, flipped by the popup choices and reset to true after a successful send.
	 */
	private boolean					isEmail;
	private QaTextView				mTvEmailOrPhoneNumber;
	private ExPopWindow 			mPop;
	private View 					mPopView;
	private QaTextView 				mTvContactWayEmail;
	private QaTextView 				mTvContactWayPhone;
	private View 					mLeftGraySplit;
	private View 					mLeftGreenSplit;
	private QaTextProgressDialog	mSendingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_feedback);
		setSwipeBackEnable(true);
		// Clears the guide manager's refresh flag on entry; onTaskResult sets it back to true only
		// after a guide comment is posted.
		QaApplication.getGuideManager().setNeedRefresh(false);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		mType = getIntent().getIntExtra("type", START_FROM_SETTING);
		mJnId = getIntent().getStringExtra("jnId");
		mGuideName = getIntent().getStringExtra("guideName");
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard for the advice field before finishing. Finishing then
				// triggers onPause, which saves the draft.
				mSoftInputHandler.finishActivityBySoftInput(mEtUserAdvice);
			}
		});
		if(mType==START_FROM_SETTING){
			addTitleMiddleTextView(R.string.idea_feedBack);
		}else if(mType==START_FROM_JN){
			addTitleMiddleTextView(R.string.jn_correction);
		}else {
			addTitleMiddleTextView(R.string.guide_comment);
		}
		addTitleRightImageView(R.drawable.selector_ic_title_send, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending waits until the keyboard is hidden, so validation toasts and the
				// progress dialog appear once the keyboard is down.
				mSoftInputHandler.hideSoftInputPost(mEtUserAdvice, new Runnable() {

					@Override
					public void run() {
						sendFeedBackContent();
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drafts are saved only when the activity is actually closing, not on every pause such as
		// switching apps.
		if (isFinishing()) {
			saveFeedback();
		}
	}

	@Override
	protected void initContentView() {
		mEtUserAdvice = (EditText) findViewById(R.id.etUserAdvice);
		mRlUserEmailOrPhone = (RelativeLayout) findViewById(R.id.rlUserEmailOrPhone);
		// Each type restores its own draft key, so an unsent correction does not show up in the
		// general feedback form. Guide comments also hide the contact row.
		if (mType == START_FROM_SETTING) {
			mEtUserAdvice.setHint(R.string.input_your_advice);
			mEtUserAdvice.setText(QaApplication.getCommonPrefs().getFeedback());
		} else if (mType == START_FROM_JN) {
			mEtUserAdvice.setHint(R.string.input_your_jn_correction_content);
			mEtUserAdvice.setText(QaApplication.getCommonPrefs().getJnCorrection());
		} else {
			mRlUserEmailOrPhone.setVisibility(View.GONE);
			mEtUserAdvice.setText(QaApplication.getCommonPrefs().getGuideComment());
			mEtUserAdvice.setHint(R.string.guide_add_comment);
		}
		if (mEtUserAdvice.length() > 0) {
			// Places the cursor after any restored draft text.
			mEtUserAdvice.setSelection(mEtUserAdvice.length());
		}
		mEtUserContactWay = (EditText) findViewById(R.id.etUserEmailOrPhone);
		mEtUserContactWay.setText(QaApplication.getCommonPrefs().getContactWay());
		// The watcher is attached after the saved contact text is set, so that initial text does
		// not fire it. It also refers to the split views, which are looked up further down in this
		// method.
		mEtUserContactWay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&s.length()>0){
					mLeftGraySplit.setVisibility(View.INVISIBLE);
					mLeftGreenSplit.setVisibility(View.VISIBLE);
				}else{
					mLeftGraySplit.setVisibility(View.VISIBLE);
					mLeftGreenSplit.setVisibility(View.INVISIBLE);
				}
			}
		});
		mIvDownArrow = (ImageView) findViewById(R.id.ivDownArrow);
		mIvDownArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSoftInputHandler.hideSoftInputPost(mEtUserAdvice, new Runnable() {

					@Override
					public void run() {
						showPopup();
					}
				});
			}
		});
		mTvEmailOrPhoneNumber = (QaTextView) findViewById(R.id.tvEmailOrPhoneNumber);
		mTvEmailOrPhoneNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSoftInputHandler.hideSoftInputPost(mEtUserAdvice, new Runnable() {

					@Override
					public void run() {
						showPopup();
					}
				});
			}
		});
		mLeftGraySplit = findViewById(R.id.leftGraySplit);
		mLeftGreenSplit = findViewById(R.id.leftGreenSplit);
		// initPopupView calls changeContactWay, which reads isEmail and the contact views. It must
		// therefore stay after these lookups.
		isEmail = QaApplication.getCommonPrefs().isEmailContactWay();
		initPopupView();
	}

	/**
	 * The popup window is created lazily on first use and reused afterwards. Size and anchor are
	 * applied on every call, placing it 16dp left of and 46dp above the contact-type label's
	 * default drop-down position.
	 */
	private void showPopup() {
		if (mPop == null) {
			mPop = new ExPopWindow(this);
			mPop.setContentView(mPopView);
		}
		mPop.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		mPop.setDropDownAttr(mTvEmailOrPhoneNumber, -DensityUtil.dip2px(16), -DensityUtil.dip2px(46));
		if (mPop != null && !mPop.isShowing()) {
			mPop.showAsDropDown();
		}
	}

	/**
	 * The popup layout and its two listeners are built only once. changeContactWay still runs on
	 * every call so the colors, hint and input type match isEmail.
	 */
	private void initPopupView(){
		if(mPopView ==null){
			mPopView = getLayoutInflater().inflate(R.layout.act_pop_select_contact_way, null);
			mTvContactWayEmail = (QaTextView)mPopView.findViewById(R.id.tvContactEmail);
			mTvContactWayPhone = (QaTextView)mPopView.findViewById(R.id.tvContactPhone);
			mTvContactWayEmail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching from phone to email clears the field so a phone number is not kept
					// as an email address. Picking the type that is already active keeps the text.
					if(isEmail==false){
						mEtUserContactWay.setText("");
					}
					isEmail = true;
					changeContactWay();
					mPop.dismiss();
				}});
			mTvContactWayPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isEmail==true){
						mEtUserContactWay.setText("");
					}
					isEmail = false;
					changeContactWay();
					mPop.dismiss();
				}
			});

		}
		changeContactWay();
	}

	/**
	 * The selected option is shown in red and the other in translucent black. The input type also
	 * changes the soft keyboard layout: email text versus phone digits.
	 */
	private void changeContactWay() {
		if (isEmail) {
			mTvContactWayEmail.setTextColor(getResources().getColor(R.color.red));
			mTvContactWayPhone.setTextColor(getResources().getColor(R.color.black_trans80));
			mEtUserContactWay.setHint(R.string.input_your_email_addr);
			mEtUserContactWay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTvEmailOrPhoneNumber.setText(R.string.email);
		} else {
			mTvContactWayEmail.setTextColor(getResources().getColor(R.color.black_trans80));
			mTvContactWayPhone.setTextColor(getResources().getColor(R.color.red));
			mEtUserContactWay.setHint(R.string.input_your_phone_number);
			mEtUserContactWay.setInputType(InputType.TYPE_CLASS_PHONE);
			mTvEmailOrPhoneNumber.setText(R.string.phone_number);
		}
	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops: empty advice, then a bad
	 * email format, then no network, then combined length over 500. Only after these does it build
	 * the request.
	 */
	private void sendFeedBackContent() {
		String content = mEtUserAdvice.getText().toString();
		String contentStr;
		String contactWay = mEtUserContactWay.getText().toString().trim();

		if (content.trim().length() == 0) {
			showToast(R.string.please_input_feedback_content);
			mEtUserAdvice.requestFocus();
		} else {
			if(mType==START_FROM_SETTING){
				// For settings feedback, the trimmed advice is URI-encoded, formatted together
				// with device model, OS release, app version and user name (or a no-name string),
				// and the whole result is then decoded. The sent text therefore carries this
				// header.
				content = Uri.decode(getResources().getString(R.string.feedback_content, Build.MODEL, Build.VERSION.RELEASE, AppInfoUtil.getVersionName(),
						QaApplication.getUserManager().isLogin() ? QaApplication.getUserManager().getUserName() : getResources().getString(R.string.no_name), Uri.encode(mEtUserAdvice.getText().toString().trim())));
			}
			contentStr = content;
			//评论不校验邮箱格式；联系方式选填，为空时不校验
			if (mType!= START_FROM_GUIDE_COMMNET && isEmail&&contactWay.length() != 0 && !TextUtil.checkMailFormat(contactWay)) {
				showToast(R.string.toast_check_your_email);
				mEtUserContactWay.requestFocus();
			} else if (DeviceUtil.isNetworkDisable()) {
				showToast(R.string.toast_common_no_network);
			} else {
				StringBuffer sb = new StringBuffer(contentStr);
				sb.append(contactWay);
				// The limit counts the final content plus the contact text. Example: 480
				// characters of content plus a 25-character contact gives 505, which is over 500
				// and shows the limit toast with nothing sent.
				if (sb.length() > 500) {
					showToast(R.string.toast_common_beyond_limit);
				} else {
					HttpTaskParams params ;
					if(mType==START_FROM_GUIDE_COMMNET){
						// The comment request sends the "uid" extra, which only
						// startActivityForAddComment supplies.
						params = GuideHtpUtil.getAddComment(mJnId, getIntent().getStringExtra("uid"), contentStr);
					}else if(mType==START_FROM_SETTING){
						params = SettingHttpUtil.getFeedback(contentStr, contactWay);
					}else{
						
						params = GuideHtpUtil.getGuideCorrect(mJnId, QaApplication.getUserManager().getUserId(), contentStr, contactWay);
					}
					// A correction from a user who is not logged in opens the login screen instead
					// of running the request. The params built above are then unused, and the
					// draft stays in the fields.
					if(mType == START_FROM_JN&&!QaApplication.getUserManager().isLogin()){
						LoginActivity.startActivity(this);
					}else{
						executeHttpTask(0, params, new QyerJsonListener<FeedbackEmpty>(FeedbackEmpty.class) {
							
							@Override
							public void onTaskPre() {
								showSendingDiaglog();
							}
							
							@Override
							public void onTaskResult(FeedbackEmpty result) {
								// After a posted comment, the guide list is flagged for refresh
								// and the user's cached guide content is set to the sent text.
								if(mType==START_FROM_GUIDE_COMMNET){
									QaApplication.getGuideManager().setNeedRefresh(true);
									QaApplication.getUserManager().getUser().setGuideContent(contentStr);
								}else if(mType==START_FROM_JN){
								}
								dismissSendingDialog();
								// Clearing comes before finish: the onPause that follows then
								// calls saveFeedback on empty fields, which removes the prefs
								// instead of saving the sent text again as a draft.
								clearFeedbackContent();
								finish();
								showToast(R.string.toast_common_send_success);
							}
							@Override
							public void onTaskFailed(int failedCode, String msg) {
								dismissSendingDialog();
								showToast(R.string.toast_common_send_failed_retry);
							}
						});				
					}
				}
			}
		}
	}

	/**
	 * Removes only the current type's draft key, plus the contact way and its email flag, which
	 * all types share.
	 */
	private void clearFeedbackContent() {
		if(mType == START_FROM_SETTING){
			QaApplication.getCommonPrefs().removeFeedback();
		}else if(mType == START_FROM_JN){
			QaApplication.getCommonPrefs().removeJnCorrection();
		}else{
			QaApplication.getCommonPrefs().removeGuideComment();
		}
		QaApplication.getCommonPrefs().removeContactWay();
		QaApplication.getCommonPrefs().removeIsEamilContactWay();
		mEtUserAdvice.setText("");
		mEtUserContactWay.setText("");
		isEmail=true;
	}
	/**
	 * The dialog is created on first use and reused, and the isShowing check stops it from being
	 * shown twice.
	 */
	private void showSendingDiaglog() {
		if(mSendingDialog==null){
			mSendingDialog = new QaTextProgressDialog(this);
			mSendingDialog.setContentText(R.string.loading_sending);
		}
		if(!mSendingDialog.isShowing()){
			mSendingDialog.show();
		}
		
	}

	private void dismissSendingDialog() {
		if(mSendingDialog!=null&&mSendingDialog.isShowing()){
			mSendingDialog.dismiss();
		}
		
	}

	/**
	 * Trimmed text is stored per type, and whitespace-only text removes the key instead. The
	 * contact value and its email flag are saved or removed together so they stay consistent. The
	 * toast appears only when something non-empty was kept.
	 */
	private void saveFeedback() {
		String feedback = mEtUserAdvice.getEditableText().toString();
		String contactWay = mEtUserContactWay.getEditableText().toString();
		feedback = feedback.trim();
		contactWay = contactWay.trim();
		if (!TextUtil.isEmpty(feedback)) {
			if(mType==START_FROM_SETTING){
				QaApplication.getCommonPrefs().saveFeedback(feedback);
			}else if(mType==START_FROM_JN){
				QaApplication.getCommonPrefs().saveJnCorrection(feedback);
			}else{
				QaApplication.getCommonPrefs().saveGuideComment(feedback);
			}
		} else {
			if(mType==START_FROM_SETTING){
				QaApplication.getCommonPrefs().removeFeedback();
			}else if(mType==START_FROM_JN){
				QaApplication.getCommonPrefs().removeJnCorrection();
			}else{
				QaApplication.getCommonPrefs().removeGuideComment();
			}
		}
		if (!TextUtil.isEmpty(contactWay)) {
			QaApplication.getCommonPrefs().saveContactWay(contactWay);
			QaApplication.getCommonPrefs().saveIsEmailContactWay(isEmail);
		} else {
			QaApplication.getCommonPrefs().removeContactWay();
			QaApplication.getCommonPrefs().removeIsEamilContactWay();
		}
		if (!TextUtil.isEmpty(feedback) || !TextUtil.isEmpty(contactWay)) {
			showToast(R.string.feedback_saved);
		}
	}


	public static void startActivityForSetting(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, FeedBackActivity.class);
		intent.putExtra("type", START_FROM_SETTING);
		context.startActivity(intent);
	}

	public static void startActivityForJn(Activity context, String jnId, String guideName) {
		Intent intent = new Intent();
		intent.setClass(context, FeedBackActivity.class);
		// filterNull is applied to the ID and name before they are put in the extras. initData
		// reads them back without further checks.
		intent.putExtra("jnId", TextUtil.filterNull(jnId));
		intent.putExtra("guideName", TextUtil.filterNull(guideName));
		intent.putExtra("type", START_FROM_JN);
		context.startActivity(intent);
	}

	/**
	 * Besides the type, this starter is the only one that passes "uid", which sendFeedBackContent
	 * reads directly from the intent for the comment request.
	 */
	public static void startActivityForAddComment(Activity context, String jnId, String guideName ,String uid) {
		Intent intent =  new Intent();
		intent.setClass(context, FeedBackActivity.class);
		intent.putExtra("type", START_FROM_GUIDE_COMMNET);
		intent.putExtra("jnId", TextUtil.filterNull(jnId));
		intent.putExtra("guideName", TextUtil.filterNull(guideName));
		intent.putExtra("uid", TextUtil.filterNull(uid));
		context.startActivity(intent);
	}
}
