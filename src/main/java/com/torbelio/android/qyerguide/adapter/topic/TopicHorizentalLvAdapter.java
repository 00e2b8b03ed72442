/*
 * Shows topics as cover-and-name cells built through the base adapter's holder callbacks. Each
 * cell loads the topic's first image or a default cover and displays the name without its first
 * and last characters.
 */
package com.torbelio.android.qyerguide.adapter.topic;

import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;

public class TopicHorizentalLvAdapter extends ExAdapter<Topic> implements QaDimenConstant {

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private AsyncImageView mAivCover;
        private QaTextView mTvName;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_topic_horizental;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivCover = (AsyncImageView) convertView.findViewById(R.id.aivCover);
            mTvName = (QaTextView) convertView.findViewById(R.id.tvName);
        }

        @Override
        public void invalidateConvertView() {
            // A null item skips binding, so the cell keeps whatever it showed before.
            Topic topic = getItem(mPosition);
            if (topic != null) {
                ImageItem imageItem = null;
                if (topic.imageItems != null && topic.imageItems.size() != 0) {
                    imageItem = topic.imageItems.get(0);
                }
                if (imageItem != null) {
                    // Topics without images pass a null URL with the same default cover drawable.
                    mAivCover.setAsyncCacheScaleImageByLp(imageItem.originImageUrl, R.drawable.layer_bg_cover_def_90);
                } else {
                    mAivCover.setAsyncCacheScaleImageByLp(null, R.drawable.layer_bg_cover_def_90);
                }
                //截取前后的#
                String name = topic.name.substring(1, topic.name.length() - 1);
                mTvName.setText(name);
            }
        }
    }
}
