/*
 * Binds a list of OrderInfoNew orders into rows. Each row shows the first goods entry's title,
 * type, head count and total price. It also shows a status line whose icon, color and text depend
 * on the order status. For unpaid orders, each row runs a CountDownTimer that updates the time
 * left to pay once a second and switches the row to a timed-out look when it ends. Timers are kept
 * in the counters map, keyed by the status text view, so a recycled row cancels its old timer
 * before starting another, and cancelAllTimers stops them all.
 */
package com.torbelio.android.qyerguide.adapter.deal;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.DealDetailActivity;
import com.torbelio.android.qyerguide.activity.deal.OrderDetailActivity;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoGoods;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.utils.deal.DealTimeUtil;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserOrderAdapter extends ExAdapter<OrderInfoNew> {

	private Activity						context;
	/**
	 * Maps each row's status text view to the timer that writes into it. Because views are
	 * recycled, keying by view keeps at most one live timer per view.
	 */
	private HashMap<QaTextView, CountDownTimer>	counters;
	/**
	 * Server clock in seconds, as a string, passed to DealTimeUtil together with each order's
	 * count-down value. If it is blank at bind time, it is filled once from the device clock and
	 * then reused for later rows.
	 */
	private String							serverTime	= "";

	public UserOrderAdapter(Activity context) {

		this.context = context;
		counters = new HashMap<QaTextView, CountDownTimer>();

	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new UserOrderViewHolder();
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public void setOnOrderBtnClickListener(OnOrderBtnClickListener listener) {
		mOrderBtnListener = listener;
	}

	/**
	 * May stay null; the pay button checks it before calling.
	 */
	private OnOrderBtnClickListener	mOrderBtnListener;

	private class UserOrderViewHolder extends ExViewHolderBase {

		private LinearLayout	mLlOrderItem;
		private QaTextView		mTvOrderTitle;
		private QaTextView		mTvOrderId;
		private QaTextView		mTvProductType;
		private QaTextView		mTvPassengersCnt;
		private QaTextView		mTvTotalPrice;
		private QaTextView		mTvOrderStatus;
		private QaTextView		mTvPayNow;
		private ImageView		mIvOrderStatus;

		@Override
		public int getConvertViewRid() {

			return R.layout.item_user_order;

		}

		@Override
		public void initConvertView(View convertView) {
			mLlOrderItem = (LinearLayout) convertView.findViewById(R.id.llOrderItem);
			mTvOrderTitle = (QaTextView) convertView.findViewById(R.id.tvOrderTilte);
			mTvOrderId = (QaTextView) convertView.findViewById(R.id.tvOrderId);
			mTvProductType = (QaTextView) convertView.findViewById(R.id.tvProductType);
			mTvPassengersCnt = (QaTextView) convertView.findViewById(R.id.tvPassengerCnt);
			mTvTotalPrice = (QaTextView) convertView.findViewById(R.id.tvTotalPrice);
			mTvOrderStatus = (QaTextView) convertView.findViewById(R.id.tvOrderStatus);
			mIvOrderStatus = (ImageView) convertView.findViewById(R.id.ivOrderStatus);
			mTvPayNow = (QaTextView) convertView.findViewById(R.id.tvPayNow);

			mLlOrderItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mPosition is read at click time, so the click opens whichever order the
					// recycled row currently shows.
					OrderDetailActivity.startActivity(context, getItem(mPosition));
				}
			});

			mTvOrderTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses only the first goods entry, the same one whose title the row shows.
					DealDetailActivity.startActivity(context, getItem(mPosition).getGoods().get(0).getLid(),
							getItem(mPosition).getGoods().get(0).getDetail_url());
				}
			});

			mTvPayNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOrderBtnListener != null) {
						mOrderBtnListener.onPayNowClicked(mPosition);
					}
				}
			});

		}

		@Override
		public void invalidateConvertView() {
			final OrderInfoNew orderInfo = getItem(mPosition);
			// Every goods field on the row comes from index 0 of the order's goods list.
			mTvOrderTitle.setText(orderInfo.getGoods().get(0).getLastminute_title());
			mTvOrderId.setText(orderInfo.getId());

			mTvProductType.setText(orderInfo.getGoods().get(0).getProducts_title());
			String passengerCnt = orderInfo.getGoods().get(0).getNum()
					+ context.getResources().getString(R.string.passenger_adult);

			// Rooms are appended only when the value is not the string "0". For example, num "2"
			// and rooms "1" give "2", then the adult label, then " 1房间".
			if (!"0".equals(orderInfo.getGoods().get(0).getRooms())) {
				passengerCnt += " " + orderInfo.getGoods().get(0).getRooms() + "房间";
			}
			mTvPassengersCnt.setText(passengerCnt);
			mTvTotalPrice.setText(context.getResources().getString(R.string.fmt_rmb_sign, orderInfo.getTotal_price()));

			OrderInfoNew.OrderStatusEnum orderStatus = orderInfo.getStatus();
			if (orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_NO) {
				mTvPayNow.setVisibility(View.VISIBLE);
				mIvOrderStatus.setImageResource(R.drawable.ic_pay_no);
				mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_deal_price_red));
				// The recycled view may still hold another order's timer, so it is cancelled
				// before this row's status text is set.
				CountDownTimer staleCdt = counters.get(mTvOrderStatus);
				if (staleCdt != null)
					staleCdt.cancel();
				// A count-down of exactly "0" shows the plain waiting-to-pay text with no timer. A
				// null count-down goes to the timed branch.
				if ((orderInfo.getCountDown() != null && orderInfo.getCountDown().equals("0"))) {
					mTvOrderStatus.setText(context.getResources().getString(R.string.wait_to_pay));
				} else {
					if (TextUtil.isEmptyTrim(serverTime)) {
						// Device time in whole seconds, e.g. 5,000 ms becomes "5".
						serverTime = System.currentTimeMillis() / 1000 + "";
					}
					// Milliseconds left to pay, computed by DealTimeUtil from the order's
					// count-down and the server time. Zero or less means the payment window has
					// passed.
					long time_st = DealTimeUtil.getTimeToPayBalance(orderInfo.getCountDown(), serverTime);
					if (LogMgr.isDebug()) {
						LogMgr.e("===lastminuteTimeDifference", "SystemTime=" + System.currentTimeMillis());
						LogMgr.e("===lastminuteTimeDifference", "LastminuteAlipayTime=" + orderInfo.getCountDown());
						LogMgr.e("===lastminuteTimeDifference", "getSafeTimeDifference=" + time_st);
						LogMgr.e("===lastminuteTimeDifference", "getDifference=" + DealTimeUtil.getDifference(time_st, 1));
					}
					if (time_st > 0) {
						///not over，run time task
						final QaTextView tv_order_pay_time;
						tv_order_pay_time = mTvOrderStatus;
						CountDownTimer cdt = counters.get(tv_order_pay_time);
						if (cdt != null) {
							cdt.cancel();
						}
						// onTick fires about every 1000 ms with the remaining milliseconds. The
						// view is held in a final local so the callbacks keep writing to the view
						// this timer was created for.
						cdt = new CountDownTimer(time_st, 1000) {
							public void onTick(long millisUntilFinished) {
								// Shows "请在", then the remaining time in bold red, then "内完成支付",
								// built by order_orange_notifi with type 0.
								if (tv_order_pay_time != null)
									tv_order_pay_time.setText("请在"
											+ order_orange_notifi(DealTimeUtil.getDifference(millisUntilFinished, 1), "内完成支付", 0));
							}

							public void onFinish() {
								// Switches this holder's views to the timed-out look when the
								// count reaches zero.
								pay_outTime();
							}
						};
						// Stored so that the next bind of this view, or cancelAllTimers, can
						// cancel it.
						counters.put(tv_order_pay_time, cdt);
						cdt.start();
					} else {
						// Already expired: the timed-out look is shown at once and no timer is
						// started.
						pay_outTime();
					}
				}
			} else {
				// These defaults serve the unrecognised-status case, which keeps the closed icon
				// and gray color but replaces the server text with the generic closed text.
				int ivId = R.drawable.ic_order_closed;
				int textColorId = R.color.ql_gray_trans_50;
				String orderStatusDesc = orderInfo.getStatus_txt();
				mTvPayNow.setVisibility(View.INVISIBLE);
				// A row reused from an unpaid order may still run a timer, which would otherwise
				// overwrite the status text set below.
				CountDownTimer cdt = counters.get(mTvOrderStatus);
				if (cdt != null)
					cdt.cancel();
				if (orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_CLOSED
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME) {
					//取消订单-系統關閉
					ivId = R.drawable.ic_order_closed;
					textColorId = R.color.ql_gray_trans_50;
				} else if (orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_REFUNDING
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_SUPPLIER_AGREE_REFUND
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_SUPPLIER_RUFUSE_REFUND) {
					//退款状态
					ivId = R.drawable.ic_pay_no;
					textColorId = R.color.ql_deal_price_red;
				} else if (orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OK
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_REFUND_SUCCESS) {
					ivId = R.drawable.ic_pay_ok;
					textColorId = R.color.ql_green;
				} else {
					//不识别状态
					orderStatusDesc = context.getString(R.string.order_closed);
				}
				mIvOrderStatus.setImageResource(ivId);
				mTvOrderStatus.setTextColor(context.getResources().getColor(textColorId));
				mTvOrderStatus.setText(orderStatusDesc);
			}
		}

		/**
		 * Timed-out look: closed icon, gray text and the timed-out message. The pay button is set
		 * to GONE here, whereas the non-unpaid branch uses INVISIBLE.
		 */
		private void pay_outTime() {
			mIvOrderStatus.setImageResource(R.drawable.ic_order_closed);
			mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_gray_trans_50));
			mTvOrderStatus.setText(context.getString(R.string.order_closed_pay_out_time));
			mTvPayNow.setVisibility(View.GONE);
		}

		/**
		 * Wraps text in a bold, enlarged red font tag and returns it parsed by Html.fromHtml. For
		 * type 0, the tags use size 12px and str_f is appended after the closing tags when it is
		 * non-null. Any other type uses size 19px and drops str_f. For example, text T, suffix S
		 * and type 0 render as bold T followed by plain S.
		 */
		private Spanned order_orange_notifi(String text, String str_f, int type) {
			String str;
			if (type == 0)//12px
				str = "<font size=\"12px\" color=\"#fa4f3e\"><big><b>";
			else
				//19px
				str = "<font size=\"19px\" color=\"#fa4f3e\"><big><b>";
			str += text;
			if (type == 0) {
				if (str_f != null)
					str = str + "</b></big></font>" + str_f;
				else
					str = str + "</b></big></font>";
			} else {
				str = str + "</b></big></font>";
			}
			return Html.fromHtml(str);
		}
	}

	/**
	 * Of these callbacks, only onPayNowClicked is invoked by this adapter's rows.
	 */
	public interface OnOrderBtnClickListener {

		void onBuyAginClicked(int position);

		void onRefundClicked(int position);

		void onPayNowClicked(int position);
	}

	/**
	 * Stops every stored timer and empties the map, so no count-down keeps writing to views after
	 * the list goes away. Each cancel is wrapped so that an exception on one entry does not stop
	 * the loop.
	 */
	public void cancelAllTimers() {
		Set<Map.Entry<QaTextView, CountDownTimer>> entrySet = counters.entrySet();
		Iterator<Map.Entry<QaTextView, CountDownTimer>> iting = entrySet.iterator();
		while (iting.hasNext()) {
			try {
				Map.Entry<QaTextView, CountDownTimer> pairs = iting.next();
				CountDownTimer cdt = pairs.getValue();
				cdt.cancel();
			} catch (Exception e) {
				continue;
			}
		}
		counters.clear();
	}

}
