/*
 * Shows the user's orders in a list, one row per OrderInfoNew. Title, product type, passenger
 * count and rooms all come from the first entry of getGoods(), so that list must not be empty. The
 * order status picks the icon, the status colour and whether the pay-now button shows. Taps on the
 * row or the title go to callbackOnItemViewClickListener. Pay-now opens PayTypeActivity for a
 * result through the Activity given to the constructor.
 */
package com.torbelio.android.qyerguide.adapter.deal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.PayTypeActivity;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;

public class MyOrderAdapter extends ExAdapter<OrderInfoNew> {

	/**
	 * Serves both as the source of strings and colours and as the caller that receives
	 * PayTypeActivity's result.
	 */
	private Activity context;

	public MyOrderAdapter(Activity callContext) {
		this.context = callContext;
	}


	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new UserOrderViewHolder();
	}

	private class UserOrderViewHolder extends ExViewHolderBase {

		private LinearLayout mLlOrderItem;
		private TextView mTvOrderTitle;
		private TextView mTvOrderId;
		private TextView mTvProductType;
		private TextView mTvPassengersCnt;
		private TextView mTvTotalPrice;
		private TextView mTvOrderStatus;
		private ImageView mIvOrderStatus;
		private TextView mTvPayNow;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_my_order;
		}

		@Override
		public void initConvertView(final View convertView) {
			mLlOrderItem = (LinearLayout) convertView.findViewById(R.id.llOrderItem);
			mTvOrderTitle = (TextView) convertView.findViewById(R.id.tvOrderTilte);
			mTvOrderId = (TextView) convertView.findViewById(R.id.tvOrderId);
			mTvProductType = (TextView) convertView.findViewById(R.id.tvProductType);
			mTvPassengersCnt = (TextView) convertView.findViewById(R.id.tvPassengerCnt);
			mTvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
			mTvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
			mIvOrderStatus = (ImageView) convertView.findViewById(R.id.ivOrderStatus);
			mTvPayNow = (TextView) convertView.findViewById(R.id.tvPayNow);
			mLlOrderItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mPosition is read when the click happens, not when the listener is created,
					// so the callback gets the row's current binding.
					callbackOnItemViewClickListener(mPosition, convertView);
				}
			});
			mTvOrderTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, convertView);
				}
			});
			mTvPayNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderInfoNew orderInfo = getItem(mPosition);
					// Request code 100: the result comes back to the constructor's Activity with
					// this code.
					PayTypeActivity.startActivityForResult(context, 100, orderInfo);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			OrderInfoNew orderInfo = getItem(mPosition);
			mTvOrderTitle.setText(orderInfo.getGoods().get(0).getLastminute_title());
			mTvOrderId.setText(orderInfo.getOrder_id());
			mTvProductType.setText(orderInfo.getGoods().get(0).getProduct_type());
			// Example: num 2 with rooms "1" gives "2" followed by the passenger_adult string, then
			// " 1房间"; rooms "0" leaves the room part out.
			String passengerCntInfo = orderInfo.getGoods().get(0).getNum() + context.getResources().getString(R.string.passenger_adult);
			if(!"0".equals(orderInfo.getGoods().get(0).getRooms())){
				passengerCntInfo = passengerCntInfo + " " + orderInfo.getGoods().get(0).getRooms() + "房间";
			}
			mTvPassengersCnt.setText(passengerCntInfo);
			// The total price is formatted through the fmt_rmb_sign resource.
			mTvTotalPrice.setText(context.getResources().getString(R.string.fmt_rmb_sign, orderInfo.getTotal_price()));
			OrderInfoNew.OrderStatusEnum orderStatus = orderInfo.getStatus();
			String orderStatusTxt = orderInfo.getStatus_txt();
			// Only unpaid orders show the pay-now button, drawn in the red price colour.
			if(orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_NO){
				mTvPayNow.setVisibility(View.VISIBLE);
				mIvOrderStatus.setImageResource(R.drawable.ic_pay_no);
				mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_deal_price_red));
			}else{
				// INVISIBLE keeps the button's space, so rows keep the same layout whatever the
				// status.
				mTvPayNow.setVisibility(View.INVISIBLE);
				if(orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_CLOSED
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME){
					mIvOrderStatus.setImageResource(R.drawable.ic_order_closed);
					mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_gray_trans_50));
				}else if(orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_REFUNDING
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_SUPPLIER_AGREE_REFUND
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_SUPPLIER_RUFUSE_REFUND){
					mIvOrderStatus.setImageResource(R.drawable.ic_pay_no);
					mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_deal_price_red));
				}else if(orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OK 
						|| orderStatus == OrderInfoNew.OrderStatusEnum.ORDER_STATUS_REFUND_SUCCESS){
					mIvOrderStatus.setImageResource(R.drawable.ic_pay_ok);
					mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.qa_text_green));
				}else{
					// Statuses not matched above are shown as closed, and the server's status text
					// is replaced by the order_closed string.
					mIvOrderStatus.setImageResource(R.drawable.ic_order_closed);
					mTvOrderStatus.setTextColor(context.getResources().getColor(R.color.ql_gray_trans_50));
					orderStatusTxt = context.getString(R.string.order_closed);
				}
			}
			// For matched statuses, the server-provided status_txt is shown unchanged.
			mTvOrderStatus.setText(orderStatusTxt);
		}

	}
}
