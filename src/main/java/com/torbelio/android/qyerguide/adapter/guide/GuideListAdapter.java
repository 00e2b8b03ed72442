/*
 * Shows guide items as title rows with the item's Chinese name and cover image. The country and
 * guide labels that the shared layout also holds are hidden. A tap on a row is forwarded to the
 * adapter's item click callback with the row's position.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.view.QaTextView;

public class GuideListAdapter<T extends JnInfo>  extends ExAdapter<T>  {

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    /**
     * 组基样式
     */
    private class ViewHolder extends ExViewHolderBase {
        // 大洲
        private QaTextView    tvContinent;
        // 国家
        private QaTextView    tvCountry;
        private QaTextView    tvGuide;
        // 大洲图片
        private AsyncImageView ivContinent;
        //图标
        private ImageView ivIsExpand;

        private View splitLine;


        private RelativeLayout rlTitleDiv;

        @Override
        public void invalidateConvertView() {

            // The item is dereferenced without a null check, so every position must hold a JnInfo.
            JnInfo downloadInfo = getItem(mPosition);
            String categoryName = downloadInfo.getNameCn();
            tvContinent.setText(categoryName);
            ViewUtil.goneView(tvGuide);
            ViewUtil.goneView(tvCountry);

            ivContinent.setAsyncCacheScaleImageByLp(downloadInfo.getCover260390(), R.drawable.layer_bg_cover_def_90);
            // Only the last row hides its divider. The divider is set both ways on every bind, so
            // a recycled view never keeps the previous row's state.
            if(mPosition==getData().size()-1){
                ViewUtil.goneView(splitLine);
            }else{
                ViewUtil.showView(splitLine);

            }
        }

        @Override
        public int getConvertViewRid() {
            return R.layout.item_main_guide_title;
        }

        @Override
        public void initConvertView(View convertView) {
            tvContinent = (QaTextView) convertView.findViewById(R.id.tvContinent);
            tvCountry = (QaTextView) convertView.findViewById(R.id.tvCountry);
            tvGuide = (QaTextView) convertView.findViewById(R.id.tvGuide);
            ivContinent = (AsyncImageView) convertView.findViewById(R.id.ivContinent);
            ivIsExpand = (ImageView) convertView.findViewById(R.id.ivIsExpand);
            splitLine=convertView.findViewById(R.id.splitLine);
            rlTitleDiv=(RelativeLayout) convertView.findViewById(R.id.rlTitleDiv);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mPosition at tap time, so the callback receives the position the row
                    // currently shows.
                    callbackOnItemViewClickListener(mPosition,v);
                }
            });
        }
    }

}
