/*
 * Turns a list of PageInfo pages into catalog rows, each showing a two-digit page number and the
 * page name. A tap on a row is forwarded to the adapter's item click callback with the row's
 * position. Row height and card background depend on whether the row is first, in the middle, or
 * last.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

public class GuideJnReadCatalogAdapter extends ExAdapter<PageInfo> {


    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase implements QaDimenConstant {
        private View     mCovertView;
        private QaTextView  mTvTitle;
        private QaTextView  mTvNumber;
        private RelativeLayout mMenu;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_jn_read_catalog;
        }

        @Override
        public void initConvertView(View convertView) {
            mCovertView =  convertView;
            mCovertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
            mTvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
            mTvNumber = (QaTextView) convertView.findViewById(R.id.tvNumber);
            mMenu = (RelativeLayout) convertView.findViewById(R.id.llMenu);
        }


        @Override
        public void invalidateConvertView() {
        	
        	AbsListView.LayoutParams mHeaderParams = null;
        	AbsListView.LayoutParams mParams = null;
        	
        	// The first row gets a height of 52 * DP_1_PX and every other row 39 * DP_1_PX. Both
        	// params are locals, so they are rebuilt on every bind.
        	if(mPosition == 0){
        		if (mHeaderParams == null) {
					mHeaderParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 52 * DP_1_PX);
				}
				mMenu.setLayoutParams(mHeaderParams);
        	}else{
        		if (mParams == null) {
					mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 39 * DP_1_PX);
				}
				mMenu.setLayoutParams(mParams);
        	}

            // The page at mPosition is dereferenced below without a check, so every position must
            // hold a PageInfo.
            PageInfo catalog = getItem(mPosition);

            // Numbers are one-based and padded to two digits: position 0 shows 01, position 8
            // shows 09 and position 9 shows 10.
            if (mPosition < 9) {
                mTvNumber.setText("0" + (mPosition + 1));
            } else {
                mTvNumber.setText(String.valueOf(mPosition + 1));
            }
            mTvTitle.setText(catalog.getName());

            // The background picks the top, middle or bottom card piece. With a single row,
            // position 0 gets the top piece because that check comes first.
            if (mPosition == 0) {
                mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_top_trans);
            } else if (mPosition < getCount() - 1) {
                mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_mid_trans);
            } else {
                mCovertView.setBackgroundResource(R.drawable.selector_bg_card_item_btm_trans);
            }
        }
    }
}
