/*
 * Shows OrderRefundMoneyDetail entries as rows of date, time, name and amount text, each copied
 * from the item at the row's position.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.OrderRefundMoneyDetail;
import com.torbelio.android.qyerguide.view.QaTextView;

public class RefundDetailAdapter extends ExAdapter<OrderRefundMoneyDetail> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new RefundDetailViewHolder();
	}

	class RefundDetailViewHolder extends ExViewHolderBase {

		private QaTextView	mTvDate;
		private QaTextView	mTvTime;
		private QaTextView	mTvName;
		private QaTextView	mTvAmount;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_refund_detail;
		}

		@Override
		public void initConvertView(View convertView) {

			mTvDate = (QaTextView) convertView.findViewById(R.id.tvDate);
			mTvTime = (QaTextView) convertView.findViewById(R.id.tvTime);
			mTvName = (QaTextView) convertView.findViewById(R.id.tvName);
			mTvAmount = (QaTextView) convertView.findViewById(R.id.tvAmount);
		}

		@Override
		public void invalidateConvertView() {
			final OrderRefundMoneyDetail detailItem = getItem(mPosition);
			mTvDate.setText(detailItem.getDate());
			mTvTime.setText(detailItem.getTime());
			mTvName.setText(detailItem.getName());
			// The amount is prefixed with the fullwidth currency sign U+FFE5. An empty or blank
			// amount shows as that sign followed by "0", while "12.5" shows as "￥12.5".
			mTvAmount.setText("\uffe5" + (TextUtil.isEmptyTrim(detailItem.getAmount()) ? "0" : detailItem.getAmount()));
		}
	}
}
