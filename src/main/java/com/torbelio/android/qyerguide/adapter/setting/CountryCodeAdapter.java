/*
 * Lists country name and dialing code pairs in a reusable-row adapter. The base class asks
 * getViewHolder for a holder, inflates the layout it names, calls initConvertView once per row
 * view and calls invalidateConvertView on each bind. A static helper strips leading zeros from a
 * code string.
 */
package com.torbelio.android.qyerguide.adapter.setting;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.setting.CountryCode;

public class CountryCodeAdapter extends ExAdapter<CountryCode> {

	public static final int POP_HEIGHT = 288;

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {

		TextView mCountryName;
		TextView mCountryCode;
		View mCovertView;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_setting_country_code;
		}

		@Override
		public void initConvertView(View convertView) {
			mCovertView = convertView;
			mCountryName = (TextView) convertView.findViewById(R.id.qtvCountryName);
			mCountryCode = (TextView) convertView.findViewById(R.id.qtvCountryCode);
		}

		@Override
		public void invalidateConvertView() {
			// mPosition is set by the base holder before each bind, so the row reads the item it
			// currently shows.
			CountryCode countryCode = getItem(mPosition);
			mCountryName.setText(countryCode.getName());
			mCountryCode.setText(countryCode.getCode());
			if (mPosition == 0) {
				mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_top_trans);
			} else if (mPosition < getCount() - 1) {
				mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_top_trans);
			} else {
				mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_top_trans);
			}
		}
	}

	/**
	 * Strips every leading "0", so "0086" becomes "86" and "000" becomes the empty string; input
	 * that TextUtil.isEmptyTrim judges empty comes back unchanged.
	 */
	public static String getSimpleCountryCode(String countryCode) {
		if (!TextUtil.isEmptyTrim(countryCode)) {
			while (countryCode.startsWith("0") && countryCode.length() > 0) {
				countryCode = countryCode.substring(1);
			}
		}
		return countryCode;
	}

}
