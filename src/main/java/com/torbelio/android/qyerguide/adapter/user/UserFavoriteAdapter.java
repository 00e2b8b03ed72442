/*
 * Feeds a pinned-header list of a user's favourites. Each UserFavotite section is a guide with a
 * cover, a name and a purchase flag, and its children are Page entries read through getPageInfo
 * and getPageCount. SectionHolder and ChildHolder bind these and pass group taps, child taps and
 * child long presses to the base adapter's callbacks. The showJnPurchase flag given to the
 * constructor goes to each new SectionHolder and decides whether a purchase badge can appear at
 * all.
 */
package com.torbelio.android.qyerguide.adapter.user;

import android.view.View;

import com.rentalor.adapter.ExPinnedHeaderAdapter;
import com.rentalor.adapter.ExViewChildHolder;
import com.rentalor.adapter.ExViewChildHolderBase;
import com.rentalor.adapter.ExViewGroupHolder;
import com.rentalor.adapter.ExViewGroupHolderBase;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.user.Page;
import com.torbelio.android.qyerguide.bean.user.UserFavotite;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

public class UserFavoriteAdapter extends ExPinnedHeaderAdapter<UserFavotite, Page> {

	private boolean showJnPurchase = false;

	/**
	 * @param showJnPurchase 是否显示已购买标记
	 */
	public UserFavoriteAdapter(boolean showJnPurchase){
		this.showJnPurchase = showJnPurchase;
	}

    @Override
    public Page getItem(int sectionPostion, int childPosition) {
        return getSection(sectionPostion).getPageInfo(childPosition);
    }

	@Override
	public int getCountForSection(int section) {
		return getSection(section).getPageCount();
	}

	@Override
	public int getCountForAllSection() {
		// Sums the page counts of every section in getData().
		int count = 0;
		for (int i = 0; i < getData().size(); i++) {
			count += getCountForSection(i);
		}
		return count;
	}

	@Override
	public ExViewGroupHolder getViewSectionHolder(int section) {
		return new SectionHolder(showJnPurchase);
	}

	@Override
	public ExViewChildHolder getViewChildHolder(int section, int child) {
		return new ChildHolder();
	}

	private class SectionHolder extends ExViewGroupHolderBase {
		private QaBoldTextView mGuideName;
		private QaTextView mTvJnPurchase;
		private AsyncImageView mAsyncImageView;
		private View mVgap;

		private boolean showJnPurchase;

		public SectionHolder(boolean showJnPurchase) {
			this.showJnPurchase = showJnPurchase;
		}

		@Override
		public int getGroupViewRid() {
			return R.layout.item_user_favorite_group;
		}

		@Override
		public void initGroupView(View groupView, boolean isExpand) {
			mAsyncImageView = (AsyncImageView) groupView.findViewById(R.id.aivCover);
			mGuideName = (QaBoldTextView) groupView.findViewById(R.id.qtvGuideName);
			mTvJnPurchase = (QaTextView) groupView.findViewById(R.id.tvJnPurchase);
			mVgap = groupView.findViewById(R.id.vGap);

			groupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackItemGroupViewClick(mGroupPos, v);
				}
			});
		}

		@Override
		public void invalidateGroupView(boolean isExpand) {
			final UserFavotite userFavotite = getSection(mGroupPos);
			// A section id of 0 gets the default favourite drawable with no URL. Any other id
			// loads getCover_url().getW260h390() with a placeholder drawable.
			if (userFavotite.getId() == 0) {
				mAsyncImageView.setAsyncCacheImage(null, R.drawable.ic_user_favorite_default);
			} else {
				mAsyncImageView.setAsyncCacheImage(userFavotite.getCover_url().getW260h390(),
						R.drawable.layer_bg_cover_def_90);
			}
			// The badge shows only when the adapter was built with showJnPurchase true and the
			// guide is marked purchased. In every other case it is hidden with GONE.
			if (showJnPurchase){
				if (userFavotite.isJn_purchased()){
					mTvJnPurchase.setVisibility(View.VISIBLE);
				} else {
					mTvJnPurchase.setVisibility(View.GONE);
				}
			} else {
				mTvJnPurchase.setVisibility(View.GONE);
			}
			mGuideName.setText(userFavotite.getCn_name());
			// The gap under the header is hidden while the section is expanded and shown while it
			// is collapsed.
			if (isExpand) {
				mVgap.setVisibility(View.GONE);
			} else {
				mVgap.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ChildHolder extends ExViewChildHolderBase {
		private QaTextView mTvPageName;
		private View mSplitLine;
		private View mVGap;

		@Override
		public int getChildViewRid() {
			return R.layout.item_user_favorite_child;
		}

		@Override
		public void initChildView(View view, boolean isLastChild) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackItemChildViewClick(mGroupPos, mChildPos, v);
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
					callbackItemChildViewLongClick(mGroupPos, mChildPos, v);
					// Returning true consumes the long press, so the ordinary click listener does
					// not also fire.
					return true;
                }
            });

			mTvPageName = (QaTextView) view.findViewById(R.id.qtvPageName);
			mSplitLine = view.findViewById(R.id.splitLine);
			mVGap = view.findViewById(R.id.vGap);

		}

		@Override
		public void invalidateChildView(boolean isLastChild) {
			boolean isLastItem = false;
            // isLastItem is worked out from the section's own page count rather than from the
            // isLastChild argument; with 3 pages, child 2 is the last.
            if (mChildPos == getCountForSection(mGroupPos) - 1) {
				isLastItem = true;
			}
			if (isLastItem) {
				ViewUtil.showView(mVGap);
				ViewUtil.goneView(mSplitLine);
			} else {
				ViewUtil.goneView(mVGap);
				ViewUtil.showView(mSplitLine);
			}
			// The final child of the final section has both the gap and the split line gone, which
			// overrides the last-item case above. With 4 sections, for example, the last page of
			// group 3 shows neither.
			if (getSectionCount() - 1 == mGroupPos && isLastItem) {
				// 最后一组,最后一条隐藏vgap和分割线
				ViewUtil.goneView(mVGap);
				ViewUtil.goneView(mSplitLine);
            }
            // The page is used without a null check, so getPageInfo must return a page for every
            // index below getPageCount.
            final Page userFavotitePage = getItem(mGroupPos, mChildPos);
            mTvPageName.setText(userFavotitePage.getTitle());
        }
	}
}
