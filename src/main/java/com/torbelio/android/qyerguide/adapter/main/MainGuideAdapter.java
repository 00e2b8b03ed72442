/*
 * Drives the expandable destination list. Each group is a category header with a cover image, a
 * description and a guide count, and each child row shows up to three country names. ChildHolder
 * passes flat indices row*3 to row*3+2 to three ChildSubHolder cells. Each cell looks up its
 * country through getChild and picks a red or black style from the category's country count and
 * the cell's index. The last row of each group also shows an extra view, and the header hides its
 * top divider while the group is expanded.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExExpendAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnCategory;
import com.torbelio.android.qyerguide.bean.guide.JnCountry;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 
 * 目的地ListView适配器
 *
 */
public class MainGuideAdapter extends ExExpendAdapter<JnCategory, JnCountry> implements QaDimenConstant {

	/**
	 * Needed to build the formatted guide-count string in the headers.
	 */
	private Context mContext;

	public MainGuideAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds up: 19 countries give (19 + 2) / 3 = 7 rows, and the last row holds one name.
		int childCount = getGroup(groupPosition).getCountriesSize();
		// 展开时一行个数，网格3个
		return childCount > 0 ? (childCount + 3 - 1) / 3 : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0.
		return 0;
	}

	@Override
	public JnCountry getChild(int groupPosition, int childPosition) {
		JnCountry country = null;
		try {
			// An index past the end of child_nodes, or any other failure, gives null, and the cell
			// is then hidden.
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

		private AsyncImageView ivContinent;
		private QaTextView tvContinent, tvCountry, tvGuide;
		private ImageView ivIsExpand;
		private View splitLineHead;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_main_guide_title;
		}

		@Override
		public void initGroupView(View groupView, boolean isExpand) {
			tvContinent = (QaTextView) groupView.findViewById(R.id.tvContinent);
			tvCountry = (QaTextView) groupView.findViewById(R.id.tvCountry);
			tvGuide = (QaTextView) groupView.findViewById(R.id.tvGuide);
			ivContinent = (AsyncImageView)groupView.findViewById(R.id.ivContinent);
			ivIsExpand = (ImageView) groupView.findViewById(R.id.ivIsExpand);
			splitLineHead = groupView.findViewById(R.id.splitLineHead);
			rlTitleDiv = (RelativeLayout) groupView.findViewById(R.id.rlTitleDiv);
		}

		@Override
		public void invalidateGroupView(boolean isExpand) {
			JnCategory category = getGroup(mGroupPos);
			// The divider above the header is hidden while the group is expanded and shown while
			// it is collapsed.
			if(isExpand){
				ViewUtil.hideView(splitLineHead);
			}else{
				ViewUtil.showView(splitLineHead);
			}
			String categoryName = category.getCn_name();
			tvContinent.setText(categoryName);
			tvCountry.setText(category.getChild_desc());
			tvGuide.setText(mContext.getString(R.string.fmt_guide_count, category.getGuide_count()));
			ivContinent.setAsyncCacheScaleImageByLp(category.getCover_url(), R.drawable.layer_bg_cover_def_90);
			// The arrow points down when the group is expanded and right when it is collapsed.
			ivIsExpand.setImageResource(isExpand ? R.drawable.ic_arrow_down_red : R.drawable.ic_arrow_right_red);
			if(isExpand){
				rlTitleDiv.setPadding(0, DensityUtil.dip2px(14), 0, DensityUtil.dip2px(10));
			}else{
				rlTitleDiv.setPadding(0, DensityUtil.dip2px(14), 0, DensityUtil.dip2px(10));
			}
		}

	}
	/** 适用于把下一层的条目绑定数据 */
	private class ChildSubHolder {

		private View mConvertView;
		private int mSectionPos;
		private int mTranslatePos;

		public ChildSubHolder(View convertView) {
			this.mConvertView = convertView;
			// The click listener is set once and reads the positions stored by the latest
			// invalidateViews, so recycled cells report the current country index.
			mConvertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackItemChildViewClick(mSectionPos, mTranslatePos, v);
				}
			});
		}

		public void invalidateViews(int sectionPos, int itemPos) {
			mSectionPos = sectionPos;
			mTranslatePos = itemPos;

			JnCountry jnCountry = null;
			// Indices at or past the country count stay null and the cell is hidden, which fills
			// out a short last row.
			if (itemPos < getGroup(mSectionPos).getCountriesSize()) {
				jnCountry = getChild(sectionPos, itemPos);
			}
			int bg;
			int textColor;
			// Style rule: with fewer than 6 countries every cell is black; with 18 or more, the
			// cells at indices 0 to 5 (the first two rows) are red and the rest black; with 6 to
			// 17, every cell is black. For example, with 20 countries index 4 is red and index 6
			// is black.
			if(getGroup(mSectionPos).getCountriesSize() < 6){
				//黑色
				bg= R.drawable.selector_bg_shape_qa_black;
				textColor = R.color.selector_black_to_white;
			}else if(getGroup(mSectionPos).getCountriesSize() >= 18 && itemPos <= 5){
				bg = R.drawable.selector_bg_shape_qa_red;
				textColor = R.color.selector_red_to_white;
			}else{
				//黑色
				bg = R.drawable.selector_bg_shape_qa_black;
				textColor = R.color.selector_black_to_white;
			}
			// The style is applied before the visibility check, so a recycled cell always takes
			// the style of its new position, even when it ends up hidden.
			mConvertView.setBackgroundResource(bg);
			ColorStateList cls = mConvertView.getResources().getColorStateList(textColor);
			((QaTextView)mConvertView).setTextColor(cls);
			if (jnCountry == null) {
				ViewUtil.hideView(mConvertView);
			} else {
				ViewUtil.showView(mConvertView);
				((QaTextView) mConvertView).setText(jnCountry.getCn_name());
			}
		}

	}

	private class ChildHolder extends ExViewChildHolderBase {
		private View mChildView;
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
			mChildView = childView.findViewById(R.id.vHide);
		}

		@Override
		public void invalidateChildView(boolean isLastChild) {
			// Row mChildPos binds flat indices mChildPos*3, +1 and +2, so row 0 covers indices 0
			// to 2, which are red in a group of 18 or more countries.
			mLeftHolder.invalidateViews(mGroupPos, mChildPos * 3);
			mMiddHolder.invalidateViews(mGroupPos, mChildPos * 3 + 1);
			mRightHolder.invalidateViews(mGroupPos, mChildPos * 3 + 2);
			// The extra view is shown only under the last row of a group and is gone for every
			// other row.
			if(isLastChild){
				ViewUtil.showView(mChildView);
			}else{
				ViewUtil.goneView(mChildView);
			}
		}

	}
}
