/*
 * Binds a phone number to the signed-in account. The user picks an area code, enters a phone
 * number and asks for a code through the resend button, which reads its inputs via reSendControl.
 * Confirm checks that the phone and code are not empty, then shows a non-cancelable progress
 * dialog and submits the update for the current user id. On success it shows a toast and finishes;
 * on failure it shows the server message or a generic error. The right title text closes the
 * screen without binding.
 */
package com.torbelio.android.qyerguide.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.manager.user.UserJsonBean;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.AreaCodeView;
import com.torbelio.android.qyerguide.view.ReSendCodeButtonView;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

/**
 * 绑定手机
 */
public class AccountSecurityActivity extends QyerActivity implements View.OnClickListener, UmengEvent, QaDimenConstant {
    private EditText mETPhone;

    private EditText mETCode;

    private AreaCodeView mAreaCodeView;

    private QaTextProgressDialog mQaTextProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_account_security);
        setSwipeBackEnable(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleView() {
        setStatusBarColor(getResources().getColor(R.color.qa_bg_status_bar_main));
        addTitleMiddleTextViewWithBack(R.string.account_security_phone_title);
        // The right title action just finishes, leaving the account unchanged.
        addTitleRightTextView(R.string.account_security_phone_jump, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The progress dialog is dismissed whenever the screen finishes, including the success
        // path.
        super.finish();
        QaDialogUtil.dismissDialog(mQaTextProgressDialog);
    }

    @Override
    protected void initContentView() {
        // The resend button takes its country, phone and request parameters from reSendControl.
        ReSendCodeButtonView mReSend = (ReSendCodeButtonView) findViewById(R.id.qtvReSend);
        mReSend.setControl(reSendControl);
        mReSend.setActivity(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        mETPhone = (EditText) findViewById(R.id.etPhone);
        mETCode = (EditText) findViewById(R.id.etCode);
        mAreaCodeView = (AreaCodeView) findViewById(R.id.qtvCountry);
        mAreaCodeView.addChina();
        final View phoneView = findViewById(R.id.llPhoneDiv);
        ViewTreeObserver vto = phoneView.getViewTreeObserver();
        // Sizes the area-code popup to the phone row's width plus 8 dp once the row is laid out;
        // for example, 300 px with DP_1_PX of 3 gives 324. Returning true lets drawing go on, and
        // the listener stays registered, so this runs before every draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (phoneView.getWidth() > 0) {
                    mAreaCodeView.setPopWidth(phoneView.getWidth() + DP_1_PX * 8);
                }
                return true;
            }
        });
    }

    /**
     * Only tvConfirm is given this listener, so every click here means confirm.
     */
    @Override
    public void onClick(View v) {
        toConfirm();
    }

    /**
     * 初始化进度框
     */
    private void initProgressDialog() {
        // The dialog is created once and reused for later submits.
        if (mQaTextProgressDialog == null) {
            mQaTextProgressDialog = new QaTextProgressDialog(this);
            mQaTextProgressDialog.setCancelable(false);
            mQaTextProgressDialog.setContentText(R.string.loading_sending);
        }
    }

    /**
     * 点击验证
     */
    private void toConfirm() {
        String phone = mETPhone.getText().toString();
        String code = mETCode.getText().toString();
        // The phone is checked first, so when both fields are empty only the phone toast appears.
        if (TextUtil.isEmpty(phone)) {
            ToastUtil.showToast(R.string.toast_input_right_cell_phone);
        } else if (TextUtil.isEmpty(code)) {
            ToastUtil.showToast(R.string.toast_input_verification_code);
        } else {
            initProgressDialog();
            // The country code is read when confirm is pressed, so a later area change affects the
            // next submit.
            executeSubmit(phone, mAreaCodeView.getCountryCode(), code);
        }
    }

    /**
     * 提交信息
     *
     * @param phone
     * @param countryCode
     * @param code
     */
    private void executeSubmit(String phone, String countryCode, String code) {
        mQaTextProgressDialog.show();
        // Request id 1 carries the current user id with the area code, phone and code.
        executeHttpTask(1, SettingHttpUtil.getAccountSecurityUpdate(QaApplication.getUserManager().getUserId(), countryCode, phone, code), new QyerJsonListener<UserJsonBean>(UserJsonBean.class) {
            @Override
            public void onTaskPre() {
            }

            @Override
            public void onTaskResult(UserJsonBean result) {
                // Results that arrive while the screen is finishing do not touch the UI.
                if (!AccountSecurityActivity.this.isFinishing()) {
                    QaDialogUtil.cancelDialog(mQaTextProgressDialog);
                    ToastUtil.showToast(R.string.toast_update_success);
                    finish();
                }
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                if (!AccountSecurityActivity.this.isFinishing()) {
                    QaDialogUtil.cancelDialog(mQaTextProgressDialog);
                    // An empty server message falls back to the generic network-failure text.
                    showToast(TextUtil.isEmpty(msg) ? getResources().getString(R.string.toast_common_network_failed_try) : msg);
                }
            }
        });
    }


    /**
     * 接口回调
     */
    ReSendCodeButtonView.IReSendControl reSendControl = new ReSendCodeButtonView.IReSendControl() {

        @Override
        public String getCountry() {
            return mAreaCodeView.getCountryCode();
        }

        @Override
        public String getPhone() {
            return mETPhone.getText().toString();
        }

        @Override
        public HttpTaskParams getHttpTaskParams() {
            // Builds the code request from the current area code and phone text each time it is
            // called.
            return SettingHttpUtil.getBindPhoneCode(mAreaCodeView.getCountryCode(), mETPhone.getText().toString());
        }

        @Override
        public void statusChange(boolean canClick) {
            // The phone field is editable only while the resend button can be clicked.
            mETPhone.setEnabled(canClick);
        }
    };


    /**
     * Starts the screen with an explicit intent from the given activity.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountSecurityActivity.class);
        activity.startActivity(intent);
    }
}
