/*
 * Lays out TravelSafeItem entries two per row. Each row's ViewHolder wraps a left and a right
 * ChildSubHolder, which bind items 2 × row and 2 × row + 1. A ChildSubHolder shows an item's image
 * and text, hides its slot when getItem returns null, and reports taps with the item's own index
 * rather than the row position.
 */
package com.torbelio.android.qyerguide.adapter.travel;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.NumberUtil;
import com.rentalor.util.ViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.travel.TravelSafeItem;
import com.torbelio.android.qyerguide.view.QaTextView;

public class TravelListAdapter extends ExAdapter<TravelSafeItem> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	@Override
	public int getCount() {
		// The row count comes from NumberUtil.getListRoundNumber with a group size of 2. The one
		// exception is a list of exactly one item, which gives one row without calling it.
		return super.getCount() != 1 ? NumberUtil.getListRoundNumber(super.getCount(), 2) : 1;
	}

	private class ViewHolder extends ExViewHolderBase {

		private ChildSubHolder mRlTravelLeft, mRlTravelRight;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_travel_list;
		}

		@Override
		public void initConvertView(View convertView) {
			mRlTravelLeft = new ChildSubHolder(convertView.findViewById(R.id.rlTravelDivLeft));
			mRlTravelRight = new ChildSubHolder(convertView.findViewById(R.id.rlTravelDivRight));
		}

		@Override
		public void invalidateConvertView() {
			// Row 3, for example, binds item 6 on the left and item 7 on the right.
			mRlTravelLeft.invalidateViews(mPosition * 2);
			mRlTravelRight.invalidateViews(mPosition * 2 + 1);
		}

	}

	private class ChildSubHolder {

		private int mItemPos;
		private View mConvertView;
		private SimpleDraweeView mSDVIcon;
		private QaTextView mTravelTitle;

		protected ChildSubHolder(View convertView) {
			mConvertView = convertView;
			mSDVIcon = (SimpleDraweeView) convertView.findViewById(R.id.sDVIcon);
			mTravelTitle = (QaTextView) convertView.findViewById(R.id.travelTitle);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mItemPos, v);
				}
			});
		}

		/**
		 * mItemPos is stored before binding, so the click listener set up in the constructor
		 * passes on the item index of the latest binding, not the row index.
		 */
		protected void invalidateViews(int itemPos) {
			mItemPos = itemPos;
			final TravelSafeItem travelSafeItem = getItem(itemPos);
			if (travelSafeItem != null) {
				ViewUtil.showView(mConvertView);
				mSDVIcon.setImageURI(travelSafeItem.getImage());
				mTravelTitle.setText(travelSafeItem.getText());
			} else {
				// item没展示.
				ViewUtil.hideView(mConvertView);
			}
		}
	}
}
