/*
 * Binds a list of HotVisaEntity items to rows inflated from item_visa_country_list, each showing
 * the entity's title. The first row also shows the label 热门签证, and the last row hides its split
 * line. A click on a title is passed to the adapter's item-view click callback together with the
 * row's position.
 */
package com.torbelio.android.qyerguide.adapter.visa;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.visa.HotVisaEntity;

/**
 * 热门签证列表，第一行上方显示“热门签证”，点击标题回调 OnItemViewClickListener
 */
public class HotVisaAdapter extends ExAdapter<HotVisaEntity> {

	/**
	 * Each call makes a new holder. The holder finds its views once in initConvertView and
	 * refreshes them in invalidateConvertView.
	 */
	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {

		private TextView mTvLabel;
		private TextView mTvTitle;
		private View mSplit;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_visa_country_list;
		}

		@Override
		public void initConvertView(View convertView) {
			mTvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			mTvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mSplit = convertView.findViewById(R.id.viewSplit);
			// The listener reads mPosition when the click happens, not when it is attached, so it
			// reports the row the holder shows at that moment.
			mTvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			// The else branch hides the label again, so no row other than position 0 keeps a label
			// that was shown for an earlier position.
			if (mPosition == 0) {
				mTvLabel.setText("热门签证");
				ViewUtil.showView(mTvLabel);
			} else {
				ViewUtil.goneView(mTvLabel);
			}
			// With a single item, position 0 is also the last row, so it shows the label and hides
			// the split line.
			if (mPosition == getCount() - 1) {
				ViewUtil.hideView(mSplit);
			} else {
				ViewUtil.showView(mSplit);
			}
			mTvTitle.setText(getItem(mPosition).getTitle());
		}
	}
}
