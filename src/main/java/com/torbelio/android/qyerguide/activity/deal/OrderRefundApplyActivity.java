/*
 * Lets the user apply for a refund on one order. The frame fetch, built from the intent's order
 * id, returns refund info that fills in the supplier name, hotlines and working hours. Only when
 * the order is authorised does it add a submit button and show the remark section. The reason
 * picker is a full-window overlay added to the decor view and kept hidden until the reason row is
 * tapped, and the back key closes it first. Submitting checks the network, the chosen reason and
 * the remark length, then posts the application; on success it opens the success screen, sets
 * RESULT_OK and finishes.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.bean.deal.open.OrderRefund;
import com.torbelio.android.qyerguide.bean.deal.open.OrderRefundApply;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.utils.deal.QlTextUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 申请退款
 */
public class OrderRefundApplyActivity extends QaHttpFrameVActivity<OrderRefund> {

    /**
     * Remark limit, used by the watcher and postRefundRequest.
     */
    private static final int         MAX_REMARK_COUNT  = 200;

    private LinearLayout             mLlRefundRemark;
    private RelativeLayout           mRlCustomService;
    private QaTextView               mTvCustomServicePhone;
    private RelativeLayout           mRlComplainPhone;
    private QaTextView               mTvComplainPhone;
    private QaTextView               mTvSupplierName;
    private QaTextView               mTvWorkTime;
    // 详细原因
    private EditText                 mEtRefundReason;
    // 退款原因选择框
    private RelativeLayout           mRlPopRefundRrason;
    private ImageView                mIvMoreWords;
    private QaTextView               mTvMoreWords;
    // 用户可选择的原因列表框
    private OrderRefundReasonWidget  mWidget;
    /**
     * Order id from the intent, used both for the info fetch and for the refund post.
     */
    private String                   mOrderId;
    /**
     * Root view of the reason overlay; its visibility decides how the back key is handled.
     */
    private View                     mReasonView;
    // 用户选择
    private QaTextView               mTvUserSelectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_refund);
        // Starts the frame fetch, whose request comes from getHttpParamsOnFrameExecute and whose
        // result goes to invalidateContent.
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        mOrderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initTitleView() {
        addTitleLeftBackView();
    }

    @Override
    protected void initContentView() {
        getFrameView().setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
        mTvSupplierName = (QaTextView) findViewById(R.id.tvSupplierName);
        mTvCustomServicePhone = (QaTextView) findViewById(R.id.tvCustoSevicePhone);
        mTvComplainPhone = (QaTextView) findViewById(R.id.tvComplainPhone);
        mTvWorkTime = (QaTextView) findViewById(R.id.tvWorkTimes);

        mRlPopRefundRrason = (RelativeLayout) findViewById(R.id.rlSelectRefundReason);
        mRlCustomService = (RelativeLayout) findViewById(R.id.rlCustomServicePhoe);
        mRlComplainPhone = (RelativeLayout) findViewById(R.id.rlComplainPhone);
        mLlRefundRemark = (LinearLayout) findViewById(R.id.llRefundRemark);

        mEtRefundReason = (EditText) findViewById(R.id.etRefundExplanation);
        mIvMoreWords = (ImageView) findViewById(R.id.ivMoreWords);
        mTvMoreWords = (QaTextView) findViewById(R.id.tvMoreWords);
        mTvUserSelectedReason = (QaTextView) findViewById(R.id.tvUserSelectedReason);

        // The widget is given the reason label, and postRefundRequest later reads that label as
        // the chosen reason.
        mWidget = new OrderRefundReasonWidget(this, mTvUserSelectedReason);
        mReasonView = mWidget.getContentView();
        // Added at full size to the decor view so the overlay covers the whole window, then hidden
        // until the reason row is tapped.
        getExDecorView().addView(mReasonView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hideView(mReasonView);

        mRlCustomService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dashes are stripped from the displayed service number before dialing, while the
                // complaint number below is dialed as shown.
                QlTextUtil.takeCall(OrderRefundApplyActivity.this, mTvCustomServicePhone.getText().toString().replace("-", ""));
            }
        });

        mRlComplainPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QlTextUtil.takeCall(OrderRefundApplyActivity.this, mTvComplainPhone.getText().toString());
            }
        });

        mRlPopRefundRrason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                View view = getWindow().peekDecorView();
                // The keyboard is closed before the overlay opens, but only when the decor view
                // exists and is attached to a window.
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                showView(mReasonView);
            }
        });
        mEtRefundReason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past the limit the text turns red and the warning icon and text appear; for
                // example, 201 characters is flagged and 200 is not. INVISIBLE rather than GONE
                // keeps the warning's space reserved so the layout does not shift.
                if (s.length() > MAX_REMARK_COUNT) {
                    mEtRefundReason.setTextColor(getResources().getColor(R.color.ql_deal_price_red));
                    mIvMoreWords.setVisibility(View.VISIBLE);
                    mTvMoreWords.setVisibility(View.VISIBLE);
                } else {
                    mEtRefundReason.setTextColor(getResources().getColor(R.color.ql_text_black_66));
                    mIvMoreWords.setVisibility(View.INVISIBLE);
                    mTvMoreWords.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // Requests refund info for the order id read in initData.
        return new HttpFrameParams(OrderHttpUtil.getOrderRefundInfo(mOrderId), OrderRefund.class);
    }

    @Override
    protected boolean invalidateContent(OrderRefund result) {
        // Views are filled only for a non-null result, and the returned flag reports whether one
        // was received.
        if (result != null) {
            invalidateViews(result);
        }
        return result != null;
    }

    /**
     * 根据用户信息状态显示界面
     *
     * @param orderRefund
     */
    private void invalidateViews(OrderRefund orderRefund) {
        // Texts are set straight from the response; the hotline labels are later read back as the
        // numbers to dial.
        mTvSupplierName.setText(orderRefund.getSupplier_name());
        mTvCustomServicePhone.setText(orderRefund.getGuest_hotline());
        mTvComplainPhone.setText(orderRefund.getComplaints_hotline());
        mTvWorkTime.setText(orderRefund.getWork_hours());
        addTitleMiddleTextView(R.string.apply_to_refund);

        // Only an authorised order gets the submit action and the remark section; otherwise the
        // page shows contact info only.
        if (orderRefund.isAuth()) {
            // 是否可退款
            addTitleRightImageView(R.drawable.selector_ic_contact_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postRefundRequest();
                }
            });
            mLlRefundRemark.setVisibility(View.VISIBLE);
        } else {
            mLlRefundRemark.setVisibility(View.GONE);
        }
    }

    private void postRefundRequest() {
        // Checks run in order (network, then reason, then remark), and each stops at its first
        // failure with a toast.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
            return;
        }

        String reason = mTvUserSelectedReason.getText().toString();
        // If the label still holds the placeholder prompt, no reason was picked.
        if (getString(R.string.order_please_select_refund_reason).equals(reason)) {
            showToast(R.string.toast_please_select_refund_reason);
            return;
        }
        String remark = mEtRefundReason.getText().toString();
        if (TextUtil.isEmptyTrim(remark)) {
            showToast(R.string.toast_no_remark);
            return;
        }

        // Same limit as the watcher; for example, 201 characters is rejected here even though the
        // watcher already marked it.
        if (remark.length() > MAX_REMARK_COUNT) {
            showToast(R.string.toast_remark_size_bigger);
            return;
        }

        executeHttpTask(2, OrderHttpUtil.postApplayRefund(mOrderId, reason, remark), new QyerJsonListener<OrderRefundApply>(OrderRefundApply.class) {
            @Override
            public void onTaskPre() {

                // While posting, all other frame states are hidden and only the loading view
                // shows.
                OrderRefundApplyActivity.this.hideContent();
                OrderRefundApplyActivity.this.hideContentDisable();
                OrderRefundApplyActivity.this.hideFailed();
                OrderRefundApplyActivity.this.showLoading();
            }

            @Override
            public void onTaskResult(OrderRefundApply result) {
                OrderRefundApplyActivity.this.hideLoading();
                OrderRefundApplyActivity.this.showContent();
                // On success the success screen opens, and RESULT_OK lets a caller that used
                // startActivityForResualt update its state, as OrderDetailActivity does.
                OrderRefundSuccssActivity.startActivity(OrderRefundApplyActivity.this);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                OrderRefundApplyActivity.this.hideLoading();
                OrderRefundApplyActivity.this.showContent();
                if (LogMgr.isDebug()) {
                    LogMgr.e("failedCode" + failedCode + "  msg = " + msg);
                }
                // The failure toast appears only when a message came back.
                if (TextUtil.isNotEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the reason overlay is showing, the back key only closes it and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mReasonView.getVisibility() == View.VISIBLE) {
            hideView(mReasonView);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Plain launch, so the caller receives no result.
     */
    public static void startActivity(Activity activity, String orderId) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderRefundApplyActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }

    /**
     * Launch for a result; only this path delivers RESULT_OK to the caller.
     */
    public static void startActivityForResualt(Activity activity, int requestCode, String orderId) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderRefundApplyActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivityForResult(intent, requestCode);
    }
}
