/*
 * Lays adverts out two per row, with a left image and either one right image or two stacked right
 * images. getCount reports rows rather than adverts, and the holder maps row n to adverts 2n and
 * 2n+1. On the last row an odd advert total switches to the stacked pair, which holds adverts 2n+1
 * and 2n+2. invalidateViews binds one image slot to one advert index and hides the slot when
 * getItem yields null for that index.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.view.View;
import android.widget.LinearLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.main.Advert;

public class MainHomeAdvertAdapter extends ExAdapter<Advert> {

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    /**
     * The row count is half the advert count, rounded down, except that a single advert still
     * gives one row. For 5 adverts this is 2 rows: row 0 shows adverts 0 and 1, and row 1 shows 2
     * on the left with 3 and 4 stacked.
     */
    @Override
    public int getCount() {
        if (super.getCount() == 1) {
            return 1;
        } else {
            return super.getCount() / 2;
        }
    }

    private class ViewHolder extends ExViewHolderBase {
        private LinearLayout mLlVertical;
        private SimpleDraweeView mLeftCover;
        private SimpleDraweeView mRightCover;
        private SimpleDraweeView mRightTopCover;
        private SimpleDraweeView mRightBottomCover;
        private View splitView;

        public int getConvertViewRid() {
            return R.layout.item_home_horizontal_advert;
        }

        public void initConvertView(View convertView) {
            mLeftCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvLeftCover);
            mRightCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvRightCover);
            mRightTopCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvRightTopCover);
            mRightBottomCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvRightBottomCover);
            mLlVertical = (LinearLayout) convertView.findViewById(R.id.llVertical);
            splitView = convertView.findViewById(R.id.splitLineHead);
        }

        @Override
        public void invalidateConvertView() {
            invalidateViews(mPosition * 2, mLeftCover);

            // getCount() here is the overridden row count, while
            // MainHomeAdvertAdapter.super.getCount() is the raw advert count; mixing them up would
            // break the last-row test. With 4 adverts the count is even, so the last row shows
            // adverts 2 and 3 side by side.
            if (mPosition == getCount() - 1) {
                if (MainHomeAdvertAdapter.super.getCount() % 2 != 0) {
                    ViewUtil.showView(mLlVertical);
                    ViewUtil.goneView(mRightCover);
                    invalidateViews(mPosition * 2 + 1, mRightTopCover);
                    invalidateViews(mPosition * 2 + 2, mRightBottomCover);
                } else {
                    ViewUtil.goneView(mLlVertical);
                    ViewUtil.showView(mRightCover);
                    invalidateViews(mPosition * 2 + 1, mRightCover);
                }
                ViewUtil.showView(splitView);
            } else {
                ViewUtil.goneView(mLlVertical);
                ViewUtil.showView(mRightCover);
                invalidateViews(mPosition * 2 + 1, mRightCover);
                // The split line is shown only below the last row.
                ViewUtil.goneView(splitView);
            }
        }
    }

    /**
     * Takes the advert index, not the row index, so the click callback reports which advert was
     * tapped. The listener is replaced on every bind because slots are reused across rows.
     */
    private void invalidateViews(final int position, SimpleDraweeView draweeView) {
        Advert advert = getItem(position);
        if (advert == null) {
            ViewUtil.goneView(draweeView);
            return;
        }

        ViewUtil.showView(draweeView);
        draweeView.setImageURI(advert.getImage());

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackOnItemViewClickListener(position, v);
            }
        });
    }


}
