/*
 * Feeds a pinned-header list of embassies grouped into sections. Each TravelEmbassyData section
 * supplies a title and an embassy list, and the child counts and child lookups read that list
 * directly. SectionHolder shows the section title. ChildHolder shows an embassy's Chinese name and
 * passes taps, with their group and child positions, to the base adapter's child-click callback.
 */
package com.torbelio.android.qyerguide.adapter.travel;

import android.view.View;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.travel.TravelEmbassy;
import com.torbelio.android.qyerguide.bean.travel.TravelEmbassyData;
import com.torbelio.android.qyerguide.view.QaBoldTextView;

public class TravelEmbassyAdapter extends ExPinnedHeaderAdapter<TravelEmbassyData, TravelEmbassy> {

	@Override
	public TravelEmbassy getItem(int sectionPostion, int childPosition) {
		return getSection(sectionPostion).getEmbassyList().get(childPosition);
	}

	@Override
	public int getCountForSection(int groupPosition) {
		return getSection(groupPosition).getEmbassyList().size();
	}

	/**
	 * Returns the flat index of a section's first child by summing the child counts of all earlier
	 * sections. With sections of 3, 2 and 4 embassies, index 2 gives 3 + 2 = 5. Index 0 gives 0,
	 * and no section is read.
	 */
	public int getPositionForSection(int sectionIndex) {
		int count = 0;
		for (int i = 0; i < sectionIndex; i++) {
			count += getCountForSection(i);
		}
		return count;
	}

	@Override
	public int getCountForAllSection() {
		// Sums the child counts of every section in getData(); section headers add nothing to the
		// total.
		int count = 0;
		for (int i = 0; i < getData().size(); i++) {
			count += getCountForSection(i);
		}
		return count;
	}

	@Override
	public ExViewGroupHolder getViewSectionHolder(int groupPosition) {
		return new SectionHolder();
	}

	@Override
	public ExViewChildHolder getViewChildHolder(int groupPosition, int childPosition) {
		return new ChildHolder();
	}

	private class SectionHolder extends ExViewGroupHolderBase {

		private QaBoldTextView mQtvSection;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_travel_embassy_section;
		}

		@Override
		public void initGroupView(View groupView, boolean isExpand) {
			mQtvSection = (QaBoldTextView) groupView.findViewById(R.id.qtvSection);
		}

		@Override
		public void invalidateGroupView(boolean isExpand) {
			final TravelEmbassyData section = getSection(mGroupPos);
			if (section != null) {
				mQtvSection.setText(section.getSection());
			}
		}

	}

	private class ChildHolder extends ExViewChildHolderBase {

		private QaBoldTextView mQtvEmbassyName;

		@Override
		public int getChildViewRid() {
			return R.layout.item_travel_embassy_child;
		}

		@Override
		public void initChildView(View childView, boolean isLastChild) {
			mQtvEmbassyName = (QaBoldTextView) childView.findViewById(R.id.qtvEmbassyName);
			// The listener reads mGroupPos and mChildPos only when the view is tapped, so a reused
			// row reports the positions from its latest binding rather than the ones it had when
			// it was created.
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackItemChildViewClick(mGroupPos, mChildPos, v);
				}
			});
		}

		@Override
		public void invalidateChildView(boolean isLastChild) {
			TravelEmbassy travelEmbassy = getItem(mGroupPos, mChildPos);
			if (travelEmbassy != null) {
				mQtvEmbassyName.setText(travelEmbassy.getCnname());
			}
		}

	}
}
