/*
 * Lists previously viewed pages, showing the page name as title, the guide name as subtitle, an
 * optional guide cover and an offline marker. Views are found once per recycled row, and a row
 * click forwards the position to the item-click callback. invalidateConvertView refills every view
 * from the PageInfo at mPosition.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;
import android.widget.ImageView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

public class GuideHistoryAdapter extends ExAdapter<PageInfo> implements QaDimenConstant {

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private QaTextView     tvTitle;
        private QaTextView     tvSubtitle;
        private ImageView      ivOffline;
        private AsyncImageView mAivGuide;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_history_list;
        }

        @Override
        public void initConvertView(View convertView) {
            tvTitle = (QaTextView) convertView.findViewById(R.id.tvTitle);
            tvSubtitle = (QaTextView) convertView.findViewById(R.id.tvSubtitle);
            ivOffline = (ImageView) convertView.findViewById(R.id.ivOffline);
            mAivGuide = (AsyncImageView) convertView.findViewById(R.id.aivGuide);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            PageInfo info = getItem(mPosition);
            // A null item leaves the recycled row showing whatever it held before.
            if (info != null) {
                tvTitle.setText(info.getName());
                tvSubtitle.setText(info.getJn_name());
                // The cover appears only when a cover URL is present; an empty URL removes the
                // image view through goneImageView. Both branches set visibility because a
                // recycled row may have shown a different page before.
                if (!TextUtil.isEmpty(info.getJn_coverUrl())) {
                    ViewUtil.showView(mAivGuide);
                    mAivGuide.setAsyncCacheScaleImageByLp(info.getJn_coverUrl(), R.drawable.layer_bg_cover_def_90);
                } else {
                    ViewUtil.goneImageView(mAivGuide);
                }

                // The offline marker is set to VISIBLE or GONE in both branches, for the same
                // recycling reason.
                if (info.isOffline()) {
                    ivOffline.setVisibility(View.VISIBLE);
                } else {
                    ivOffline.setVisibility(View.GONE);
                }
            }
        }
    }

}
