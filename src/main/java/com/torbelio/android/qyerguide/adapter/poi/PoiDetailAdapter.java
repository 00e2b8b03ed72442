/*
 * Lists point-of-interest detail rows. Each row binds an icon, a title and an info text from a
 * PoiAdapterBean, and the bean's type decides whether the info text is underlined. Row taps go to
 * the adapter's item click callback with the row's current position, and the mView child is shown
 * only on the last row.
 */
package com.torbelio.android.qyerguide.adapter.poi;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.poi.PoiAdapterBean;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class PoiDetailAdapter extends ExAdapter<PoiAdapterBean> implements QaDimenConstant{

    @Override
    protected ExViewHolder getViewHolder(int position) {
        // Every position gets the same holder type, so all rows share the item_poi_detail_text
        // layout and can be recycled into one another.
        return new TextViewHolder();
    }

    private class TextViewHolder extends ExViewHolderBase {

        private ImageView mIcon;
        private TextView mTitle,mInfo;
        private View mView;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_poi_detail_text;
        }

        @Override
        public void initConvertView(final View convertView) {
            mIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            mTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            mInfo = (TextView) convertView.findViewById(R.id.tvInfo);
            mView = convertView.findViewById(R.id.mView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is read when the tap happens, so a recycled row reports the item
                    // it currently shows, not the one it was first bound to.
                    callbackOnItemViewClickListener(mPosition,convertView);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            PoiAdapterBean bean = getItem(mPosition);
            mIcon.setImageResource(bean.getIconResId());
            mTitle.setText(bean.getTitle());
            mInfo.setText(bean.getInfo());
            mInfo.setTextColor(bean.getTextColor());
            // Types 1 and 2 are shown underlined
            if (bean.getType() == 2 || bean.getType() == 1) {
                // Paint.setFlags replaces the whole flag set with only the underline flag, which
                // is why anti-aliasing has to be switched back on right after.
                mInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mInfo.getPaint().setAntiAlias(true);
            } else {
                // Rows are recycled, so a row that last showed a type 1 or 2 item still has its
                // underline and must have it cleared here.
                mInfo.getPaint().setUnderlineText(false);
            }

            // With 3 items, only position 2 satisfies 2 == 3 - 1 and shows mView; positions 0 and
            // 1 hide it with goneView.
            if (mPosition == getCount() - 1){
                ViewUtil.showView(mView);
            } else {
                ViewUtil.goneView(mView);
            }
        }
    }

}
