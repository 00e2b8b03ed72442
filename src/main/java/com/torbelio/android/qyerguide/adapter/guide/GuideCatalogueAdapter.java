/*
 * Lists pages as numbered catalogue rows, each showing a zero-padded ordinal and the page name.
 * Views are bound once per recycled row in initConvertView and redrawn from the item at mPosition
 * in invalidateConvertView. A row click forwards that position to the item-click callback.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.view.QaTextView;

public class GuideCatalogueAdapter<T extends PageInfo> extends ExAdapter<T> {

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private QaTextView mTvCatalogue;

        @Override
        public int getConvertViewRid() {
            return R.layout.act_guide_catalogue;
        }

        @Override
        public void initConvertView(View convertView) {
            mTvCatalogue = (QaTextView) convertView.findViewById(R.id.tvCatalogue);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            PageInfo pageInfo = getItem(mPosition);
            // A null item leaves the text the recycled row already had.
            if (pageInfo != null) {
                // Positions 0 to 8 get a leading zero, so the first nine rows read 01 to 09. For
                // example, position 4 with name "Food" gives "05    Food", and position 9 gives
                // "10    Food".
                if (mPosition < 9) {
                    mTvCatalogue.setText("0" + (mPosition + 1) + "    " + pageInfo.getName());
                } else {
                    mTvCatalogue.setText((mPosition + 1) + "    " + pageInfo.getName());
                }
            }
        }
    }
}
