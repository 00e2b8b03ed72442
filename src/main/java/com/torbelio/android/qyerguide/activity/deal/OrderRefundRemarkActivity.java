/*
 * Read-only refund notice for one order. onCreate sets the shared refund layout and starts a frame
 * refresh. The frame loads an OrderRefund, with the request built from the order id that initData
 * reads from the intent. initContentView hides the form-only sections and makes the two phone rows
 * dial. invalidateContent copies the supplier name, hotlines and hours into the text views.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.bean.deal.open.OrderRefund;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.utils.deal.QlTextUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 退款说明：已申请退款的订单，显示商家和客服、投诉电话及工作时间。与申请退款页同一布局，只读，不含原因和备注。
 */
public class OrderRefundRemarkActivity extends QaHttpFrameVActivity<OrderRefund> {

    private String mOrderId;
    private QaTextView mTvSupplierName;
    private QaTextView mTvCustomServicePhone;
    private QaTextView mTvComplainPhone;
    private QaTextView mTvWorkTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_refund);
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        // A missing extra gives a null order id, which is passed unchanged into the refund info
        // request.
        mOrderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.refund_remark);
    }

    @Override
    protected void initContentView() {
        getFrameView().setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
        mTvSupplierName = (QaTextView) findViewById(R.id.tvSupplierName);
        mTvCustomServicePhone = (QaTextView) findViewById(R.id.tvCustoSevicePhone);
        mTvComplainPhone = (QaTextView) findViewById(R.id.tvComplainPhone);
        mTvWorkTime = (QaTextView) findViewById(R.id.tvWorkTimes);
        // Hides the form-only parts of the shared layout.
        goneView(findViewById(R.id.rlSelectRefundReason));
        goneView(findViewById(R.id.llRefundRemark));

        findViewById(R.id.rlCustomServicePhoe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are stripped from the customer service number before dialing; for
                // example, a number shown as 123-456 is dialed as 123456. The complaint number is
                // dialed exactly as shown.
                QlTextUtil.takeCall(OrderRefundRemarkActivity.this, mTvCustomServicePhone.getText().toString().replace("-", ""));
            }
        });
        findViewById(R.id.rlComplainPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QlTextUtil.takeCall(OrderRefundRemarkActivity.this, mTvComplainPhone.getText().toString());
            }
        });
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        return new HttpFrameParams(OrderHttpUtil.getOrderRefundInfo(mOrderId), OrderRefund.class);
    }

    @Override
    protected boolean invalidateContent(OrderRefund result) {
        mTvSupplierName.setText(result.getSupplier_name());
        mTvCustomServicePhone.setText(result.getGuest_hotline());
        mTvComplainPhone.setText(result.getComplaints_hotline());
        mTvWorkTime.setText(result.getWork_hours());
        // Always reports the page as having content, whatever the fields hold.
        return true;
    }

    public static void startActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderRefundRemarkActivity.class);
        // The extra key must match the one initData reads.
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
    }
}
