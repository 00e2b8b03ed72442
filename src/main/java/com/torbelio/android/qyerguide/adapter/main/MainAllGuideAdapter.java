/*
 * Drives an expandable list in which each group is a destination category and each child row shows
 * up to three country names. getChildrenCount turns a category's country count into rows of three.
 * ChildHolder binds a row by passing three flat indices to its ChildSubHolder cells, and each cell
 * fetches its country through getChild. SectionHolder writes the category title, a summary of
 * country and guide counts chosen by the category name, and an arrow for the expanded state.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnCategory;
import com.torbelio.android.qyerguide.bean.guide.JnCountry;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 全部目的地分组列表适配器
 */
@Deprecated
public class MainAllGuideAdapter extends ExExpendAdapter<JnCategory, JnCountry> {

	/**
	 * Used to read string resources, both to match category names and to format the summary line.
	 */
	private Context mContext;

	public MainAllGuideAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = getGroup(groupPosition).getCountriesSize();
		// Rounds up to whole rows: 4 countries give (4 + 2) / 3 = 2 rows, and the second row holds
		// one name.
		return childCount > 0 ? (childCount + 3 - 1) / 3 : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0.
		return 0;
	}

	@Override
	public JnCountry getChild(int groupPosition, int childPosition) {
		// Any failure in the lookup, including an index past the end of child_nodes, returns null,
		// and the cell then renders as hidden.
		JnCountry country = null;
		try {
			country = getGroup(groupPosition).getChild_nodes().get(childPosition);
		} catch (Exception e) {}
		return country;
	}

	@Override
	protected ExViewGroupHolder getViewGroupHolder(int groupPos, boolean isExpand) {
		return new SectionHolder();
	}

	@Override
	protected ExViewChildHolder getViewChildHolder(int groupPos, int childPos, boolean isLastChild) {
		return new ChildHolder();
	}

	private class SectionHolder extends ExViewGroupHolderBase {

		private RelativeLayout rlTitleDiv;
		private TextView tvTitle, tvGuide;
		private ImageView ivIsExpand;
		private View splitLine;
		@Override
		public int getGroupViewRid() {
			return R.layout.item_main_allguide_title;
		}

		@Override
		public void initGroupView(View groupView, boolean isExpand) {
			tvTitle = (TextView) groupView.findViewById(R.id.tvDestTabTitle);
			tvGuide = (TextView) groupView.findViewById(R.id.tvGuide);
			ivIsExpand = (ImageView) groupView.findViewById(R.id.ivIsExpand);
			splitLine = groupView.findViewById(R.id.splitLine);
			rlTitleDiv = (RelativeLayout) groupView.findViewById(R.id.rlTitleDiv);
		}

		@Override
		public void invalidateGroupView(boolean isExpand) {
			JnCategory category = getGroup(mGroupPos);
			String categoryName = category.getCn_name();
			tvTitle.setText(categoryName);
			// The first group's divider is made invisible rather than removed, so its space is
			// kept.
			splitLine.setVisibility(mGroupPos == 0 ? View.INVISIBLE : View.VISIBLE);
			// The summary format depends on whether the name equals the china string, the
			// special_kits string or neither; special kits shows only the guide count followed by
			// a fixed suffix.
			if(mContext.getString(R.string.china).equals(categoryName)){
				tvGuide.setText(mContext.getString(R.string.fmt_all_china_guide, category.getCountriesSize(), category.getGuide_count()));
			}else if(mContext.getString(R.string.special_kits).equals(categoryName)){
				tvGuide.setText(category.getGuide_count() + "本锦囊");
			}else{
				tvGuide.setText(mContext.getString(R.string.fmt_all_guide, category.getCountriesSize(), category.getGuide_count()));
			}
			// The arrow points right when the group is expanded and down when it is collapsed.
			ivIsExpand.setImageResource(isExpand ? R.drawable.ic_arrow_right_red : R.drawable.ic_arrow_down_red);
			if(isExpand){
				rlTitleDiv.setPadding(0, DensityUtil.dip2px(14), 0, DensityUtil.dip2px(10));
			}else{
				rlTitleDiv.setPadding(0, DensityUtil.dip2px(14), 0, DensityUtil.dip2px(10));
			}
		}

	}
	private class ChildSubHolder {

		private View mConvertView;
		private int mSectionPos;
		private int mTranslatePos;

		public ChildSubHolder(View convertView) {
			this.mConvertView = convertView;
			// The listener is set once and reads the stored positions at click time, so a recycled
			// cell reports the data it was bound to last.
			mConvertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackItemChildViewClick(mSectionPos, mTranslatePos, v);
				}
			});
		}

		public void invalidateViews(int sectionPos, int itemPos) {
			mSectionPos = sectionPos;
			// This is the flat index of the country within the category (row * 3 + column).
			mTranslatePos = itemPos;

			JnCountry jnCountry = null;
			// Slots past the country count skip getChild and stay null, so a last row with fewer
			// than three countries hides its spare cells.
			if (itemPos < getGroup(mSectionPos).getCountriesSize()) {
				jnCountry = getChild(sectionPos, itemPos);
			}
			if (jnCountry == null) {
				ViewUtil.hideView(mConvertView);
			} else {
				// The cell views in the row layout must be QaTextView, because the text is set
				// through a cast.
				ViewUtil.showView(mConvertView);
				((QaTextView) mConvertView).setText(jnCountry.getCn_name());
			}
		}

	}
	private class ChildHolder extends ExViewChildHolderBase {

		private ChildSubHolder mMiddHolder, mRightHolder, mLeftHolder;

		@Override
		public int getChildViewRid() {
			return R.layout.item_main_allguide_countries;
		}

		@Override
		public void initChildView(View childView, boolean isLastChild) {
			mLeftHolder = new ChildSubHolder(childView.findViewById(R.id.tvLeft));
			mMiddHolder = new ChildSubHolder(childView.findViewById(R.id.tvMidd));
			mRightHolder = new ChildSubHolder(childView.findViewById(R.id.tvRight));
		}

		@Override
		public void invalidateChildView(boolean isLastChild) {
			// For example, row 1 binds countries 3, 4 and 5 of the group.
			mLeftHolder.invalidateViews(mGroupPos, mChildPos * 3);
			mMiddHolder.invalidateViews(mGroupPos, mChildPos * 3 + 1);
			mRightHolder.invalidateViews(mGroupPos, mChildPos * 3 + 2);
		}

	}
}
