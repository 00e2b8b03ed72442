/*
 * Feeds a pinned-header list in which each section is a country category and each row shows up to
 * three guide covers side by side. getCountForSection turns a section's guide count into a row
 * count. ChildHolder binds one row by giving three flat indices to its ChildSubHolder cells, and
 * each cell looks up its guide through getItem. The cover size is computed once from the screen
 * width and shared by every cell, while SectionHolder only sets the section title.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnCategoryCountry;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class HomeListAdapter extends ExPinnedHeaderAdapter<JnCategoryCountry, JnInfoJson> implements QaDimenConstant{

	/**
	 * Three covers fit across the screen after 48 dp of total margin; e.g. on a 1080 px screen
	 * where dip2px(48f) gives 144, each cover is (1080 - 144) / 3 = 312 px wide. It is computed
	 * once, when the adapter is created.
	 */
	private int mJnCoverWidth = (DeviceUtil.getScreenWidth() - DensityUtil.dip2px(48f)) / 3;
	/**
	 * Keeps a fixed 1:1.5 aspect, so the 312 px example gives a cover 468 px tall.
	 */
	private int mJnCoverHeight = (int) (mJnCoverWidth * 1.5);

	@Override
	public JnInfoJson getItem(int section, int position) {
		// Any exception from the lookup, such as a position past the end, is swallowed and yields
		// null, which ChildSubHolder treats as an empty cell.
		JnInfoJson json = null;
		try {
			json = getSection(section).getJnInfoJson(position);
		} catch (Exception e) {
		}
		return json;
	}

	@Override
	public int getCountForSection(int section) {
		// Rounds up so a partial last row still gets a row: 7 guides give (7 + 2) / 3 = 3 rows,
		// and the last row holds one cover; 0 guides give no rows.
		int childCount = getSection(section).getJnInfosCount();
		// 因为这里是网格，3个一组
		return childCount > 0 ? (childCount + 3 - 1) / 3 : 0;
	}

	@Override
	public int getCountForAllSection() {
		return 0;
	}

	@Override
	public ExViewGroupHolder getViewSectionHolder(int section) {
		return new SectionHolder();
	}

	@Override
	public ExViewChildHolder getViewChildHolder(int section, int child) {
		return new ChildHolder();
	}

	/** 分类标题 ExViewGroupHolder */
	private class SectionHolder extends ExViewGroupHolderBase {

		private TextView tvCountryName;

		@Override
		public int getGroupViewRid() {
			return R.layout.item_guide_jn_all_category_group;
		}

		@Override
		public void initGroupView(View groupView, boolean isExpand) {
			tvCountryName = (TextView) groupView.findViewById(R.id.tvCategoryName);
		}

		@Override
		public void invalidateGroupView(boolean isExpand) {
			// Reads the section at mGroupPos, the group position inherited from the base holder
			// for the row being bound.
			JnCategoryCountry country = getSection(mGroupPos);
			tvCountryName.setText(country.getName());
		}

	}
	private class ChildSubHolder {

		private View mRlJnDiv;
		private AsyncImageView mAivJnCover;
		private ImageView mIvNewTip;
		private TextView mTvJnNameCn;
		// 当前在分类里面的group位置
		private int mSectionPos;
		// 当前在分类里面的child位置
		private int mTranslatePos;

		/** [rlJnDivLeft,rlJnDivMid,rlJnDivRight]的view和事件包装类 */
		protected ChildSubHolder(View convertView) {
			// The whole cell view is kept so that slots beyond the section's guide count can be
			// hidden as a unit.
			mRlJnDiv = convertView;
			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) mRlJnDiv.getLayoutParams();
			// 宽度需要计算
			rllp.width = mJnCoverWidth;
			// The listener is attached once but reads mSectionPos and mTranslatePos at click time,
			// so it reports whatever position invalidateViews last bound to this recycled cell.
			mRlJnDiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackItemChildViewClick(mSectionPos, mTranslatePos, v);
				}
			});

			// 比例1:1.5，封面
			mAivJnCover = (AsyncImageView) convertView.findViewById(R.id.aivJnCover);
			RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) mAivJnCover.getLayoutParams();
			// Forces the cover to the shared size so every cell in a row lines up.
			rllp1.width = mJnCoverWidth;
			rllp1.height = mJnCoverHeight;
			// new 标记
			mIvNewTip = (ImageView) convertView.findViewById(R.id.ivNewTip);
			// 名称
			mTvJnNameCn = (TextView) convertView.findViewById(R.id.tvJnNameCn);
			// 点击层的水波纹背景
			ViewUtil.setRippleItemBackground(mAivJnCover.getContext(), convertView.findViewById(R.id.vClicker));
		}

		protected void invalidateViews(int sectionPos, int itemPos) {
			// mTranslatePos is the flat index of the guide inside the section (row * 3 + column),
			// not the row index.
			mSectionPos = sectionPos;
			mTranslatePos = itemPos;

			JnInfoJson jnInfoJson = null;
			//在分区里面的条目位置小于条目数时，才返回具体条目，这里是3列的网格，不满3列时，剩下的空位子显示空白
			if (itemPos < getSection(mSectionPos).getJnInfosCount()) {
				jnInfoJson = getItem(mSectionPos, itemPos);
			}
			// A null guide hides the cell and clears its image, so a recycled cell does not keep
			// showing the previous cover.
			if (jnInfoJson == null) {
				ViewUtil.hideView(mRlJnDiv);
				mAivJnCover.clearAsyncImage(true);
				ViewUtil.hideView(mIvNewTip);
			} else {
				mAivJnCover.setAsyncCacheImage(jnInfoJson.getCover260390(), R.drawable.layer_bg_cover_def_90);
				mTvJnNameCn.setText(jnInfoJson.getNameCn());
				ViewUtil.showView(mRlJnDiv);
			}
		}

	}
	private class ChildHolder extends ExViewChildHolderBase {

		/**
		 * One sub-holder for each column of the three-cell row layout.
		 */
		private ChildSubHolder mMiddleHolder, mRightHolder, mLeftHolder;

		@Override
		public int getChildViewRid() {
			return R.layout.item_guide_jn_all_category_child;
		}

		@Override
		public void initChildView(View childView, boolean isLastChild) {
			mMiddleHolder = new ChildSubHolder(childView.findViewById(R.id.rlJnDivMid));
			mLeftHolder = new ChildSubHolder(childView.findViewById(R.id.rlJnDivLeft));
			mRightHolder = new ChildSubHolder(childView.findViewById(R.id.rlJnDivRight));
		}

		@Override
		public void invalidateChildView(boolean isLastChild) {
			// Row mChildPos covers flat indices mChildPos*3 to mChildPos*3+2; e.g. row 2 asks for
			// guides 6, 7 and 8, and any index at or past the count leaves that cell hidden.
			mLeftHolder.invalidateViews(mGroupPos, mChildPos * 3);
			mMiddleHolder.invalidateViews(mGroupPos, mChildPos * 3 + 1);
			mRightHolder.invalidateViews(mGroupPos, mChildPos * 3 + 2);
		}

	}
}
