/*
 * Renders the deal page's bottom bar: a contact button and an order button whose label and
 * background show the deal's sale state. invalidate stores the server time and callback, then
 * picks setBookType for booktype 1 or setUnBookData otherwise; both compare the first-pay start
 * time with the current time from getSafeNowTimeStamp. Clicks on both buttons are forwarded
 * unchanged to the widget click listener, where DealDetailActivity acts on the label text, so the
 * strings chosen here decide what a tap does.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DealDetail;
import com.torbelio.android.qyerguide.view.QaTextView;

public class DealDetailFooterWidget extends ExLayoutWidget {
	private QaTextView concact_mall;
	private QaTextView ordertype_text;

	private DealDetailActivity.OverCallback mCallback;
	/**
	 * Server time in seconds as text; when empty, getSafeNowTimeStamp falls back to the device
	 * clock.
	 */
	private String mServerTime = "";

	public DealDetailFooterWidget(Activity activity) {
		super(activity);
	}

	@Override
	protected View onCreateView(Activity activity, Object... args) {
		View contentView = activity.getLayoutInflater().inflate(R.layout.view_deal_detail_footer, null);
		initViews(contentView);
		return contentView;
	}

	public void invalidate(DealDetail dealDetail, String serverTime, DealDetailActivity.OverCallback mCallback) {
		// Stored before invalidateViews because its time checks read it.
		this.mServerTime = serverTime;
		this.mCallback = mCallback;
		invalidateViews(dealDetail);
	}

	private void initViews(View contentView) {
		concact_mall = (QaTextView) contentView.findViewById(R.id.concact_mall);
		concact_mall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackWidgetViewClickListener(v);
			}
		});
		ordertype_text = (QaTextView) contentView.findViewById(R.id.order_type);
		ordertype_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackWidgetViewClickListener(v);
			}
		});
	}

	private void invalidateViews(DealDetail dealDetail) {
		// Any booktype other than 1, including 0, takes the non-booking path.
		if (dealDetail.getBooktype() == 1) {
			setBookType(dealDetail);
		} else {
			setUnBookData(dealDetail);
		}

	}

	public void setUnBookData(DealDetail dealDetail) {
		// API times are in seconds and are multiplied by 1000 to compare in milliseconds; a
		// non-numeric value throws NumberFormatException. Example: start 1500 and server time 1000
		// give 1,000,000 - 1,500,000 = -500,000, so the sale has not begun.
		long timeFirstPayStart = Long.parseLong(dealDetail.getApp_firstpay_start_time()) * 1000;
		long timeNow = getSafeNowTimeStamp();
		long disntanceStarTime = timeNow - timeFirstPayStart;
		// Checks run in order: expired, then not started or not on sale, then the order-type
		// label.
		if (dealDetail != null && dealDetail.is_expired()) {// 已经过期
			ordertype_text.setText(getString(R.string.deal_detail_over));
			ordertype_text.setBackgroundColor(getActivity().getResources().getColor(R.color.ql_product_type_sale_out));
		} else if ((dealDetail != null && disntanceStarTime < 0) || !dealDetail.is_on_sale()) {// 未开抢
			ordertype_text.setText(getString(R.string.deal_detail_early_notify));
			ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_alerm);
		} else {
			// 开抢 根据订购方式 order_type==1 电话预订， ==0 线上订阅
			if (dealDetail.getOrder_type() == 1) { // 订购方式 0,在线下单,1,线下下单
				ordertype_text.setText(getString(R.string.deal_detail_order_byphone));
				ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_book);
			} else if (dealDetail.getOrder_type() == 0) {
				ordertype_text.setText(getString(R.string.deal_detail_order_online));
				ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_book);
			}
		}
	}

	// orderType是否显示和文字显示状态
	public void setBookType(DealDetail dealDetail) {
		long timeFirstPayStart = Long.parseLong(dealDetail.getApp_firstpay_start_time()) * 1000;
		long timeNow = getSafeNowTimeStamp();
		long disntanceStarTime = timeNow - timeFirstPayStart;
		// Same order as setUnBookData, with a stock check after expiry: a stock of 0 or below
		// shows the out-of-stock label.
		if (dealDetail != null && dealDetail.is_expired()) {// 已经过期
			ordertype_text.setText(getString(R.string.deal_detail_over));
			ordertype_text.setBackgroundColor(getActivity().getResources().getColor(R.color.ql_product_type_sale_out));
		} else if (dealDetail != null && dealDetail.getApp_stock() <= 0) {// 库存不足
			ordertype_text.setText(getString(R.string.deal_detail_stock_null));
			ordertype_text.setBackgroundColor(getActivity().getResources().getColor(R.color.ql_product_type_sale_out));
		} else if ((dealDetail != null && disntanceStarTime < 0) || !dealDetail.is_on_sale()) {// 未开抢
			ordertype_text.setText(getString(R.string.deal_detail_early_notify));
			ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_alerm);
		} else {
			// 可下单
			ordertype_text.setText(getString(R.string.deal_detail_order_now));
			// DealDetailActivity answers the "order now" label by opening order submission.
			ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_book);
		}

	}

	/**
	 * 根据上下架状态、库存和支付时间设置下单按钮
	 * 
	 * @param dealDetail
	 */
	public void setBookData(DealDetail dealDetail) {
		// Status "0" with on-sale code 0, or a stock of exactly 0, shows out of stock before any
		// time check.
		if (((dealDetail.getStatus().equals("0") && dealDetail.getOnsale().getCode() == 0))
				|| dealDetail.getApp_stock() == 0) { // 商品下架或库存为0
			ordertype_text.setText(getString(R.string.deal_detail_stock_null));
			ordertype_text.setBackgroundColor(getActivity().getResources().getColor(R.color.ql_product_type_sale_out));
		} else {
			long timeNow = getSafeNowTimeStamp();
			long timeFirstPayStart = Long.parseLong(dealDetail.getApp_firstpay_start_time()) * 1000;

			long timeFirstPayEnd = Long.parseLong(dealDetail.getApp_firstpay_end_time()) * 1000;

			long disntanceStarTime = timeNow - timeFirstPayStart;
			// Example: now 2,000,000 ms, start 1,500,000 and end 3,000,000 give +500,000 and
			// -1,000,000, inside the window, so "order now" shows if status is "0" and the on-sale
			// code is 1; otherwise the last branch shows early notify.
			long disntanceEndTime = timeNow - timeFirstPayEnd;

			LogMgr.d("timeNow==" + timeNow + ",timeFirstPayStart==" + timeFirstPayStart + ",distanceStartTime="
					+ disntanceStarTime);

			if (disntanceStarTime < 0) { // 预定时间未开始
				ordertype_text.setText(getString(R.string.deal_detail_early_notify));
				ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_alerm);
			} else if (disntanceStarTime >= 0 && disntanceEndTime < 0 && dealDetail.getStatus().equals("0")
					&& dealDetail.getOnsale().getCode() == 1) { // 预定时间已经开始
				ordertype_text.setText(getString(R.string.deal_detail_order_now));
				ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_book);
			} else if (disntanceEndTime >= 0) {// 已经过期
				ordertype_text.setText(getString(R.string.deal_detail_over));
				ordertype_text.setBackgroundColor(getActivity().getResources().getColor(
						R.color.ql_product_type_sale_out));
			} else { // 未开抢
				ordertype_text.setText(getString(R.string.deal_detail_early_notify));
				ordertype_text.setBackgroundResource(R.drawable.selector_text_color_detail_alerm);
			}
		}
	}

	protected long getSafeNowTimeStamp() {
		// Server time is preferred so the sale window does not depend on the device clock; it is
		// stored in seconds, hence the factor 1000.
		return (TextUtil.isEmpty(mServerTime)) ? System.currentTimeMillis() : Long.parseLong(mServerTime) * 1000;
	}

	private Spanned replaceHtmlText(String string) {
		String addStr = "<font size=\"14dp\" color=\"#26ba79\"><big><big><b>";
		String subStr = "</b></big></big></font>";
		// Concatenating with "" turns a null argument into the text "null"; each em tag becomes an
		// enlarged, coloured bold run before Html.fromHtml parses the result.
		string = (string + "").replace("<em>", addStr);
		string = (string).replace("</em>", subStr);

		return Html.fromHtml(string);
	}

	private String getString(int resId) {
		// Resolves through the host activity's resources.
		return getActivity().getResources().getString(resId);
	}

}
