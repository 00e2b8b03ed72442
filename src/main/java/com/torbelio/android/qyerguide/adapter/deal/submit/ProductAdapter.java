/*
 * Lists Product options, each showing its title and a stock line. A row with zero stock gets gray
 * text, a sold-out label and a separate background. Other rows get the selector background, the
 * layout's original text colors (captured once when the view is set up) and a remaining-stock
 * count.
 */
package com.torbelio.android.qyerguide.adapter.deal.submit;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.deal.open.Product;

import java.util.List;

public class ProductAdapter extends ExAdapter<Product> {

	/**
	 * The given list is passed straight to setData, so the adapter starts with these products.
	 */
	public ProductAdapter(List<Product> authors) {
		setData(authors);
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new DataHolder();
	}

	private class DataHolder extends ExViewHolderBase {

		private RelativeLayout	llRootDiv;
		private TextView		tvTitle;
		private TextView		tvPrice;
		private TextView		tvProductType;
		/**
		 * Selection indicator from the row layout. It is looked up here but left unchanged when a
		 * row is bound.
		 */
		public ImageView		select;
		private ColorStateList	defaultTitleColors;
		private ColorStateList	defaultTypeColors;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_deal_order_product;
		}

		@Override
		public void initConvertView(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			tvProductType = (TextView) convertView.findViewById(R.id.tvProductType);
			select = (ImageView) convertView.findViewById(R.id.product_select);
			llRootDiv = (RelativeLayout) convertView.findViewById(R.id.llRootDiv);
			// The layout's colors are saved before any bind changes them, so a recycled row that
			// was sold out can be restored to its normal look.
			defaultTitleColors = tvTitle.getTextColors();
			defaultTypeColors = tvProductType.getTextColors();

		}

		@Override
		public void invalidateConvertView() {
			Product data = getItem(mPosition);

			tvTitle.setText(data.getTitle());
			// Only a stock of exactly 0 counts as sold out; any other value takes the available
			// branch.
			if (data.getStock() == 0) {
				//售罄
				tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_40));
				tvProductType.setText("已售罄");
				tvProductType.setVisibility(View.VISIBLE);
				tvProductType.setTextColor(tvTitle.getResources().getColor(R.color.ql_gray_trans_40));
				llRootDiv.setBackgroundResource(R.drawable.bg_kill_product);
			} else {
				// Resets the background, colors and label, because the recycled view may still
				// carry the sold-out styling.
				llRootDiv.setBackgroundResource(R.drawable.selector_bg_deal_product_type);
				tvTitle.setTextColor(defaultTitleColors);
				tvProductType.setTextColor(defaultTypeColors);
				// For example, stock 5 shows "剩余5".
				tvProductType.setText("剩余" + data.getStock());
				tvProductType.setVisibility(View.VISIBLE);
			}
		}
	}
}
