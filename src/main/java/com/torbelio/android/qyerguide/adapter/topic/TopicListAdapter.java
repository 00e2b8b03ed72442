/*
 * Lists topics as full-width cards with a cover, name and optional description, built through the
 * base adapter's holder callbacks. The cover size is computed once in the constructor and applied
 * to each row's image view when that view is created. Binding then loads the first image or a
 * default cover, strips the name's first and last characters and hides an empty description. Row
 * taps go to the base adapter's item click callback with the bound position.
 */
package com.torbelio.android.qyerguide.adapter.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;

public class TopicListAdapter extends ExAdapter<Topic> implements QaDimenConstant {

    /**
     * Width is the screen width minus 30dp and height is half of it, e.g. a 1080px screen where
     * dip2px(30) gives 90 yields 990 by 495 px.
     */
    private float mCoverWidth;
    private float mCoverHeight;

    public TopicListAdapter() {
        mCoverWidth = DeviceUtil.getScreenWidth() - DensityUtil.dip2px(30.0f);
        mCoverHeight = mCoverWidth / 2;
    }

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private AsyncImageView mAivTopic;
        private QaTextView mTvTopicName;
        private QaTextView mTvTopicDesc;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_topic_list;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivTopic = (AsyncImageView) convertView.findViewById(R.id.aivTopicCover);
            mTvTopicName = (QaTextView) convertView.findViewById(R.id.tvTopicName);
            mTvTopicDesc = (QaTextView) convertView.findViewById(R.id.tvTopicDesc);

            // New LayoutParams replace those from the layout, fixing the cover at a 2:1 ratio
            // before any image loads; both sizes are truncated to int.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) mCoverWidth, (int) mCoverHeight);
            mAivTopic.setLayoutParams(lp);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is read at click time, so it reflects the latest bind.
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            Topic TopicDetail = getItem(mPosition);
            if (TopicDetail != null) {
                ImageItem imageItem = null;
                if (TopicDetail.imageItems != null && TopicDetail.imageItems.size() != 0) {
                    imageItem = TopicDetail.imageItems.get(0);
                }
                if (imageItem != null) {
                    // Uses the first image's origin URL, or null with the same default cover
                    // drawable when the topic has no images.
                    mAivTopic.setAsyncCacheScaleImageByLp(imageItem.originImageUrl, R.drawable.layer_bg_cover_def_90);
                } else {
                    mAivTopic.setAsyncCacheScaleImageByLp(null, R.drawable.layer_bg_cover_def_90);
                }
                //截取前后的#
                String name = TopicDetail.name.substring(1, TopicDetail.name.length() - 1);
                mTvTopicName.setText(name);

                String desc = TopicDetail.desc;
                // The literal string "null" counts as a missing description and hides the view;
                // otherwise the view is shown again because a recycled row may have hidden it.
                if (TextUtils.isEmpty(desc) || "null".equals(desc)) {
                    ViewUtil.goneView(mTvTopicDesc);
                } else {
                    ViewUtil.showView(mTvTopicDesc);
                    mTvTopicDesc.setText(TopicDetail.desc);
                }
            }
        }
    }
}
