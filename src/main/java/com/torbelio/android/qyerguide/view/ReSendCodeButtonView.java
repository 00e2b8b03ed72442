/*
 * A button for requesting a phone verification code. A click validates the phone and country
 * obtained from the IReSendControl, shows a non-cancelable progress dialog and runs an HttpTask
 * built from the control's parameters. Success starts a 60-second countdown that disables the
 * button and marks the code as sent; failure shows a toast. Before the first click, setControl
 * must have been called, and setActivity too, since results are applied only while that activity
 * is set and not finishing.
 */
package com.torbelio.android.qyerguide.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.manager.user.UserJsonBean;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

public class ReSendCodeButtonView extends LinearLayout implements View.OnClickListener {

    private TextView mTvReSend;

    /**
     * Supplies the phone, country and request parameters, and is told each time the button's
     * enabled state changes. checkPhone dereferences it without a null check.
     */
    private IReSendControl mIReSendControl;

    private Activity mActivity;

    private String mChinaCode;

    private HttpTask mReSendHttpTask;

    private QaTextProgressDialog mQaTextProgressDialog;

    /**
     * Becomes true after the first successful send and is never reset here.
     */
    private boolean mIsCheck = false;

    public ReSendCodeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Creates the dialog lazily on the first click and reuses it afterwards.
     */
    private void initProgressDialog() {
        if (mQaTextProgressDialog == null) {
            mQaTextProgressDialog = new QaTextProgressDialog(getContext());
            mQaTextProgressDialog.setContentText(R.string.get_verification_code);
            mQaTextProgressDialog.setCancelable(false);
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private void initView() {

        // The layout is inflated into this view, and the text view inside it shows the countdown.
        mTvReSend = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_resend_code, this)
                .findViewById(R.id.send);
        setOnClickListener(this);
        // No control can be set yet at this point, so only the view's enabled state changes.
        setCanUse(true);
        mChinaCode = getResources().getString(R.string.china_code);
    }

    public void setControl(IReSendControl control) {
        this.mIReSendControl = control;
    }

    public interface IReSendControl {

        HttpTaskParams getHttpTaskParams();

        String getPhone();

        String getCountry();

        void statusChange(boolean canUse);

    }

    @Override
    public void onClick(View v) {
        initProgressDialog();
        sendCode();
    }

    /**
     * 倒计时
     *
     * @param second
     */
    public void startCountdown(int second) {
        setCanUse(false);
        updateVerificationResendView(second);
        startDisTime(second);
    }

    /**
     * 验证码是否已发送
     *
     * @return
     */
    public boolean hadSend() {
        return mIsCheck;
    }

    /**
     * 验证手机号码
     *
     * @return
     */
    public boolean checkPhone() {
        boolean result = false;
        String phone = mIReSendControl.getPhone();
        String countryCode = mIReSendControl.getCountry();
        // An empty phone is rejected for every country. The 11-digit length rule applies only when
        // the country equals the china_code string, so a 10-digit number fails there but passes
        // for any other country.
        if (phone.length() <= 0) {
            ToastUtil.showToast(R.string.toast_input_right_cell_phone);
        } else if (mChinaCode.equals(countryCode) && phone.length() != 11) {
            ToastUtil.showToast(R.string.toast_setting_phone_error);
        } else {
            result = true;
        }
        return result;
    }

    private void sendCode() {
        if (checkPhone()) {
            mQaTextProgressDialog.show();
            mReSendHttpTask = new HttpTask();
            mReSendHttpTask.setHttpTaskParams(mIReSendControl.getHttpTaskParams());
            mReSendHttpTask.setListener(new QyerJsonListener<UserJsonBean>(UserJsonBean.class) {

                @Override
                public void onTaskPre() {
                }

                @Override
                public void onTaskResult(UserJsonBean userJsonBean) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mQaTextProgressDialog.cancel();
                        setCanUse(false);
                        updateVerificationResendView(60);
                        startDisTime(60);
                        mIsCheck = true;

                    }
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mQaTextProgressDialog.cancel();
                        // An empty server message is replaced by a generic network-failure text.
                        msg = TextUtil.isEmpty(msg) ? getResources().getString(R.string.toast_common_network_failed_try)
                                : msg;
                        ToastUtil.showToast(msg);
                    }
                }

            });
            mReSendHttpTask.execute();
        }
    }

    private void updateVerificationResendView(int sec) {
        // Positive seconds show the formatted countdown on a gray background; zero or less
        // restores the plain resend text on red.
        if (sec > 0) {
            this.mTvReSend.setText(getContext().getString(R.string.fmt_phone_code_resend, sec));
            this.mTvReSend.setBackgroundResource(R.drawable.shape_solid_round_corner_qa_gray);
        } else {
            this.mTvReSend.setText(getContext().getString(R.string.phone_code_resend));
            this.mTvReSend.setBackgroundResource(R.drawable.shape_solid_round_corner_qa_red);
        }
    }

    private void setCanUse(boolean canUse) {
        // The enabled state blocks clicks, and the control is notified so it can mirror the state
        // elsewhere.
        setEnabled(canUse);
        if (mIReSendControl != null) {
            mIReSendControl.statusChange(canUse);
        }
    }

    private void startDisTime(int second) {
        // Converts seconds to milliseconds with one tick per second; 60 gives a 60000 ms timer.
        mDisTime = new DisTime(second * 1000, 1000);
        mDisTime.start();
    }

    DisTime mDisTime;

    class DisTime extends CountDownTimer {
        public DisTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mDisTime.cancel();
            updateVerificationResendView(0);
            setCanUse(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining shows as 59.
            long left = millisUntilFinished / 1000;
            updateVerificationResendView((int) left);

        }
    }

}
