/*
 * Static confirmation screen shown after a refund request is submitted. onCreate sets a single
 * padded, centred text view as the whole content, the title bar gets a back button, and no data is
 * loaded.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 退款申请提交成功的提示页
 */
public class OrderRefundSuccssActivity extends QyerActivity implements QaDimenConstant {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QaTextView tv = new QaTextView(this);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setPadding(DP_16_PX, DP_40_PX, DP_16_PX, DP_16_PX);
		tv.setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
		tv.setTextColor(getResources().getColor(R.color.ql_text_black_66));
		// The message is a fixed literal, not a string resource.
		tv.setText("退款申请已提交，商家审核后款项将原路退回，请留意订单状态");
		setContentView(tv);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.apply_to_refund);
	}

	@Override
	protected void initContentView() {
	}

	/**
	 * No extras are needed, since the page shows nothing specific to an order.
	 */
	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, OrderRefundSuccssActivity.class));
	}
}
