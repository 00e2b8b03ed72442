/*
 * Lays out guide covers three to a row. The base list holds single guides, while getCount reports
 * rows. Each row holder drives three ChildSubHolder cells that map row p to item indexes 3p, 3p+1
 * and 3p+2, and a cell whose item is null is hidden. notifyDataSetChangedByUpdateData records
 * which guide ids have updates, and a cell whose guide id is in that set shows a new-tip badge.
 * Cell clicks and long clicks report the item index, not the row position.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.NumberUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;

import java.util.List;

public class GuideJnInfoGrideAdapter extends ExAdapter<JnInfoJson> {

    /**
     * Keyed by guide id. It stays null until the first notifyDataSetChangedByUpdateData, and the
     * cell bind reads null as "no updates".
     */
    private SparseArray<JnInfoJson> mUpdateJnInfos = null;


    /**
     * Each cell takes a third of the screen width after 88dp is set aside. For example, 1080px at
     * density 3 gives (1080 − 264) / 3 = 272px.
     */
    private int mJnCoverWidth  = (DeviceUtil.getScreenWidth() - DensityUtil.dip2px(88)) / 3;
    /**
     * The height is 1.5 times the width, so 272 becomes 408px, a 2:3 portrait cover. This line
     * must follow the width field, which it reads.
     */
    private int mJnCoverHeight = (int) (mJnCoverWidth * 1.5);

    /**
     * Replaces the whole update set with the given guides, keyed by getJnId, then redraws. An
     * empty or null list clears every badge, and a later entry with a repeated id overwrites the
     * earlier one.
     */
    public void notifyDataSetChangedByUpdateData(List<JnInfoJson> jnInfoLists) {
        if (mUpdateJnInfos == null) {
            mUpdateJnInfos = new SparseArray<>();
        } else {
            mUpdateJnInfos.clear();
        }

        if (!CollectionUtil.isEmpty(jnInfoLists)) {
            for (int i = 0; i < jnInfoLists.size(); i++) {
                mUpdateJnInfos.put(jnInfoLists.get(i).getJnId(), jnInfoLists.get(i));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from NumberUtil.getListRoundNumber with 3 items per row. An item
        // count of exactly 1 bypasses that call and returns 1.
        return super.getCount() != 1 ? NumberUtil.getListRoundNumber(super.getCount(), 3) : 1;
    }

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private ChildSubHolder mLeftHolder;
        private ChildSubHolder mMiddleHolder;
        private ChildSubHolder mRightHolder;

        @Override
        public void invalidateConvertView() {
            // Row p binds items 3p, 3p+1 and 3p+2, so row 2 shows items 6, 7 and 8.
            mLeftHolder.invalidateViews(mPosition * 3);
            mMiddleHolder.invalidateViews(mPosition * 3 + 1);
            mRightHolder.invalidateViews(mPosition * 3 + 2);
        }

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_jn_have_download_child;
        }

        @Override
        public void initConvertView(View convertView) {
            mMiddleHolder = new ChildSubHolder(convertView.findViewById(R.id.rlJnDivMid));
            mLeftHolder = new ChildSubHolder(convertView.findViewById(R.id.rlJnDivLeft));
            mRightHolder = new ChildSubHolder(convertView.findViewById(R.id.rlJnDivRight));
        }
    }

    private class ChildSubHolder {

        private View           mRlJnDiv;
        private AsyncImageView mAivJnCover;
        private ImageView      mIvNewTip;
        private TextView       mTvJnNameCn;

        private int mItemPos;

        protected ChildSubHolder(View rowView) {
            mRlJnDiv = rowView;
            // The cast assumes the cell's parent is a LinearLayout. The width is changed on the
            // existing params object in place.
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mRlJnDiv.getLayoutParams();
            lllp.width = mJnCoverWidth;
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mItemPos is read at click time, so the callback gets the index from the
                    // latest invalidateViews, not the one set at construction.
                    callbackOnItemViewClickListener(mItemPos, v);
                }
            });

            rowView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    callbackOnItemViewLongClickListener(mItemPos, v);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });

            mAivJnCover = (AsyncImageView) rowView.findViewById(R.id.aivJnCover);
            RelativeLayout.LayoutParams iRl = (RelativeLayout.LayoutParams) mAivJnCover.getLayoutParams();
            iRl.width = mJnCoverWidth;
            iRl.height = mJnCoverHeight;

            mIvNewTip = (ImageView) rowView.findViewById(R.id.ivNewTip);
            mTvJnNameCn = (TextView) rowView.findViewById(R.id.tvJnNameCn);
            ViewUtil.setRippleItemBackground(mAivJnCover.getContext(), rowView.findViewById(R.id.vClicker));
        }

        protected void invalidateViews(int itemPos) {
            mItemPos = itemPos;
            JnInfoJson jnInfoJson = getItem(mItemPos);
            // A null item hides the cell and clears its image and badge, so a recycled row shows
            // no stale cover.
            if (jnInfoJson == null) {
                ViewUtil.hideView(mRlJnDiv);
                mAivJnCover.clearAsyncImage(true);
                ViewUtil.hideView(mIvNewTip);
            } else {
                mAivJnCover.setAsyncCacheImage(jnInfoJson.getCover260390(), R.drawable.layer_bg_cover_def_90);
                mTvJnNameCn.setText(jnInfoJson.getNameCn());
                if (mUpdateJnInfos != null && mUpdateJnInfos.get(jnInfoJson.getJnId()) != null) {
                    ViewUtil.showView(mIvNewTip);
                } else {
                    ViewUtil.hideView(mIvNewTip);
                }
                // The cell is shown last, so one hidden for an earlier empty slot becomes visible
                // again.
                ViewUtil.showView(mRlJnDiv);
            }
        }
    }
}
