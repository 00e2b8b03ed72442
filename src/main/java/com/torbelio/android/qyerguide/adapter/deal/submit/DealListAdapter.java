/*
 * Deprecated adapter that shows DealItem entries as rows with an image, category tag, city, title,
 * price and a sales line. A click anywhere on a row goes to the base adapter's item click callback
 * with the row position and the clicked view.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.app.Activity;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.DealItem;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.deal.PriceReplaceHtml;
import com.torbelio.android.qyerguide.view.QaTextView;

@Deprecated
public class DealListAdapter extends ExAdapter<DealItem> implements QaDimenConstant {

	Activity	mActivity;

	public DealListAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new LastminuteViewHolder();
	}

	class LastminuteViewHolder extends ExViewHolderBase {

		AsyncImageView	aivDealImg;
		QaTextView		tvPtype;
		QaTextView		tvTitle;
		QaTextView		tvPrice;
		QaTextView		tvSaleNum;
		QaTextView		tvAddr;
		View			vSplit;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_local_lastminute;
		}

		@Override
		public void initConvertView(View convertView) {

			aivDealImg = (AsyncImageView) convertView.findViewById(R.id.aivDealImg);
			tvPtype = (QaTextView) convertView.findViewById(R.id.tvPtype);
			tvAddr = (QaTextView) convertView.findViewById(R.id.tvAddress);
			tvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
			tvSaleNum = (QaTextView) convertView.findViewById(R.id.tvSaleOut);
			tvPrice = (QaTextView) convertView.findViewById(R.id.tvPrice);
			vSplit = convertView.findViewById(R.id.vSplit);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			// Rows whose item is null or not a DealItem return without binding, keeping whatever
			// the recycled view last showed.
			Object obj = getItem(mPosition);
			if (obj == null || !(obj instanceof DealItem)) {
				return;
			}
			DealItem deal = (DealItem) obj;
			// Loads the deal picture asynchronously, showing the default cover drawable until it
			// arrives.
			aivDealImg.setAsyncCacheScaleImage(deal.getPic(), DP_1_PX * 9660 * DP_1_PX, R.drawable.layer_bg_cover_def_60);
			tvPtype.setText(deal.getCate_short_name());
			tvAddr.setText(deal.getCity_name());
			// Category and city are shown only when non-blank. A blank category is removed with
			// goneView, while a blank city is hidden with hideView.
			if (TextUtil.isEmptyTrim(deal.getCate_short_name())) {
				ViewUtil.goneView(tvPtype);
			} else {
				ViewUtil.showView(tvPtype);
			}
			if (TextUtil.isEmptyTrim(deal.getCity_name())) {
				ViewUtil.hideView(tvAddr);
			} else {
				ViewUtil.showView(tvAddr);
			}
			tvTitle.setText(deal.getTitle());
			// PriceReplaceHtml turns the raw price into styled text for the price view.
			tvPrice.setText(PriceReplaceHtml.getPriceSpaned(deal.getPrice()));

			// A nonzero count, e.g. 12, shows "12件已售" in gray. Zero shows the new-arrival label
			// "新品上架" in red instead.
			if (deal.getSale_count() != 0) {
				tvSaleNum.setTextColor(mActivity.getResources().getColor(R.color.ql_gray_trans_40));
				tvSaleNum.setText(deal.getSale_count() + "件已售");
			} else {
				tvSaleNum.setTextColor(mActivity.getResources().getColor(R.color.ql_deal_price_red));
				tvSaleNum.setText("新品上架");
			}

		}
	}

}
