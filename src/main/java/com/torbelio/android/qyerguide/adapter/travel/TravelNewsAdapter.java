/*
 * Binds TravelNews entries to rows that show the title and a formatted creation time, and passes
 * row taps on with the row position.
 */
package com.torbelio.android.qyerguide.adapter.travel;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.travel.TravelNews;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TravelNewsAdapter extends ExAdapter<TravelNews> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {

		private QaBoldTextView mQtvTravelTitle;
		private QaTextView mQtvTravelTime;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_travel_news;
		}

		@Override
		public void initConvertView(View convertView) {
			mQtvTravelTitle = (QaBoldTextView) convertView.findViewById(R.id.qtvNewsTitle);
			mQtvTravelTime = (QaTextView) convertView.findViewById(R.id.qtvNewsTime);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			TravelNews travelNews = getItem(mPosition);
			if (travelNews != null) {
				mQtvTravelTitle.setText(travelNews.getTitle());
				// The creation time is formatted as yyyy-MM-dd HH:mm:ss in GMT+0, so every device
				// shows the same clock time whatever its own time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("GMT+0"));

				// getCtime is treated as seconds and scaled to milliseconds, and the long literal
				// keeps the product in long arithmetic. A ctime of 86400 prints as 1970-01-02
				// 00:00:00.
				Date d = new Date(travelNews.getCtime() * 1000L);
				String time = format.format(d);
				// The formatted time fills the format argument of the news_time string resource.
				mQtvTravelTime.setText(mQtvTravelTime.getContext().getResources().getString(R.string.news_time, time));
			}
		}

	}
}
