/*
 * Payment confirmation screen for one order. onCreate sets an empty vertical container as the
 * content, and initData reads the order from the intent. initContentView then appends centred
 * lines through addText: a title, the order id, the amount and an order-detail link. It relies on
 * both the container and the order already being set. Tapping the link opens OrderDetailActivity
 * with the same order and finishes this page.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 支付成功页：订单号、支付金额，可进入订单详情
 */
public class PaySuccessActivity extends QyerActivity implements QaDimenConstant {

	private OrderInfoNew mOrderInfo;
	private LinearLayout mLlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLlContent = new LinearLayout(this);
		mLlContent.setOrientation(LinearLayout.VERTICAL);
		mLlContent.setGravity(Gravity.CENTER_HORIZONTAL);
		mLlContent.setPadding(DP_16_PX, DP_40_PX, DP_16_PX, DP_16_PX);
		mLlContent.setBackgroundColor(getResources().getColor(R.color.ql_bg_app_main));
		setContentView(mLlContent);
	}

	@Override
	protected void initData() {
		// The order arrives as a Parcelable under order_info. A missing extra leaves it null, and
		// initContentView then throws on getOrder_id.
		mOrderInfo = getIntent().getParcelableExtra("order_info");
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack("支付成功");
	}

	@Override
	protected void initContentView() {
		QaTextView tvTitle = addText("支付成功！");
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(getResources().getColor(R.color.ql_green));
		addText("订单号：" + mOrderInfo.getOrder_id());
		addText("支付金额：￥" + mOrderInfo.getTotal_price());

		QaTextView tvOrder = addText(getString(R.string.order_detail));
		tvOrder.setTextColor(getResources().getColor(R.color.ql_green));
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.startActivity(PaySuccessActivity.this, mOrderInfo);
				// finish closes this page, so Back from the order detail does not return to the
				// payment result.
				finish();
			}
		});
	}

	private QaTextView addText(String text) {
		QaTextView tv = new QaTextView(this);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, DP_10_PX, 0, DP_10_PX);
		tv.setTextColor(getResources().getColor(R.color.ql_text_black_66));
		// Each line spans the container's width, and gravity CENTER centres the text within it.
		mLlContent.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return tv;
	}

	public static void startActivity(Activity activity, OrderInfoNew orderInfo) {
		Intent intent = new Intent(activity, PaySuccessActivity.class);
		intent.putExtra("order_info", orderInfo);
		activity.startActivity(intent);
	}
}
