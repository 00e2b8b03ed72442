/*
 * Binds TravelCountry entries to rows showing the Chinese and English names joined by a space, the
 * average score and the total score, and passes row taps on with the row position. The colour of
 * the average score comes from the ratio of average to total.
 */
package com.torbelio.android.qyerguide.adapter.travel;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

public class TravelSafeLevelAdapter extends ExAdapter<TravelCountry> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {
		private QaBoldTextView mQtvCountryName;
		private QaBoldTextView mQtvAverageScore;
		private QaTextView mQtvTotalScore;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_travel_safe_level;
		}

		@Override
		public void initConvertView(View convertView) {
			mQtvCountryName = (QaBoldTextView) convertView.findViewById(R.id.qtvCountryName);
			mQtvAverageScore = (QaBoldTextView) convertView.findViewById(R.id.qtvAverageScore);
			mQtvTotalScore = (QaTextView) convertView.findViewById(R.id.qtvTotalScore);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			TravelCountry travelCountry = getItem(mPosition);
			if (travelCountry != null) {
				mQtvCountryName.setText(travelCountry.getCnname() + " " + travelCountry.getEnname());
				// rank is the average divided by the total; an average of 8 with a total of 10
				// gives 0.8, which falls in the 0.7–0.9 band and turns the score dark green. The
				// bands run from light green at 0.9–1.0 through dark green, light orange and dark
				// orange down to dark red below 0.3. A rank above 1.0 or below 0 matches no band
				// and sets no colour.
				double rank = travelCountry.getAverage_score() / travelCountry.getTotal_score();
				if (rank >= 0.9 && rank <= 1.0) {
					mQtvAverageScore.setTextColor(mQtvAverageScore.getResources().getColor(
							android.R.color.holo_green_light));
				} else if (rank >= 0.7 && rank < 0.9) {
					mQtvAverageScore.setTextColor(mQtvAverageScore.getResources().getColor(
							android.R.color.holo_green_dark));
				} else if (rank >= 0.5 && rank < 0.7) {
					mQtvAverageScore.setTextColor(mQtvAverageScore.getResources().getColor(
							android.R.color.holo_orange_light));
				} else if (rank >= 0.3 && rank < 0.5) {
					mQtvAverageScore.setTextColor(mQtvAverageScore.getResources().getColor(
							android.R.color.holo_orange_dark));
				} else if (rank >= 0 && rank < 0.3) {
					mQtvAverageScore.setTextColor(mQtvAverageScore.getResources().getColor(
							android.R.color.holo_red_dark));
				}
				// Both scores are cut to whole numbers by the int cast, so 7.9 displays as 7. The
				// total gets a leading slash.
				mQtvAverageScore.setText("" + (int) travelCountry.getAverage_score());
				mQtvTotalScore.setText("/" + (int) travelCountry.getTotal_score());
			}
		}

	}
}
