/*
 * Binds community feed items into recycler rows that show the author, an optional cover image, the
 * post text and a like control. Every row is built from the same head-cover layout by
 * HeadViewHolder, whose setData fills the views and records the row position. Taps on the like
 * area are forwarded with that stored position to an OnLikeClickListener set by the owner. The
 * listener receives the row's icon and count views so it can update them itself.
 */
package com.torbelio.android.qyerguide.adapter.topic;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.view.recyclerview.BaseViewHolder;
import com.torbelio.android.qyerguide.view.recyclerview.RecyclerArrayAdapter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

public class TopicDetailAdapter extends RecyclerArrayAdapter<FeedItem> {

    /**
     * Target decode size for cover images, computed once in the constructor and passed to Fresco
     * as ResizeOptions.
     */
    private float width, height;
    /**
     * Optional; like taps are dropped while it is null.
     */
    private OnLikeClickListener onLikeClickListener;

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    private static final int TOPIC_FEED_HEAD_ICON = 1;
    private static final int TOPIC_FEED_NOMAL = 2;

    public TopicDetailAdapter(Context context) {
        super(context);
        // Half the screen width after removing 36dp, e.g. a 1080px screen where dip2px(36) gives
        // 108 yields (1080 - 108) / 2 = 486px; height is a fixed 100dp converted to pixels.
        width = (DeviceUtil.getScreenWidth() - DensityUtil.dip2px(36.0f)) / 2.0f;
        height = DensityUtil.dip2px(100.0f);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the head-cover layout.
        View headView = View.inflate(getContext(), R.layout.item_topic_detail_head_cover, null);
        return new HeadViewHolder(headView);
    }

    public class HeadViewHolder extends BaseViewHolder<FeedItem> {

        private View mSplitLine;
        private SimpleDraweeView mAivFeedHead, mAivFeedCover;
        private QaTextView mQtvUserName, mQtvLikeCount, mQtvFeedContent;
        private FeedItem mFeedItem;
        private View mRlLike;
        private ImageView mIvLike;
        private int mPosition;

        public HeadViewHolder(View itemView) {
            super(itemView);
            mAivFeedHead = (SimpleDraweeView) itemView.findViewById(R.id.aivFeedHead);
            mQtvUserName = (QaTextView) itemView.findViewById(R.id.qtvUserName);
            mAivFeedCover = (SimpleDraweeView) itemView.findViewById(R.id.aivFeedCover);
            mQtvFeedContent = (QaTextView) itemView.findViewById(R.id.qtvFeedContent);
            mIvLike = (ImageView) itemView.findViewById(R.id.ivLike);
            mQtvLikeCount = (QaTextView) itemView.findViewById(R.id.qtvLikeCount);
            mSplitLine = itemView.findViewById(R.id.splitLine);
            mRlLike = itemView.findViewById(R.id.rlLike);

            // The listener reads mPosition when clicked, not when attached, so a recycled holder
            // reports whichever position setData bound last.
            mRlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onLikeClickListener) {
                        onLikeClickListener.onLikeClick(mIvLike, mQtvLikeCount, mPosition);
                    }
                }
            });
        }

        @Override
        public void setData(FeedItem feedItem, int position) {
            // Position is stored so the like click can report it.
            mFeedItem = feedItem;
            mPosition = position;
            final List<ImageItem> imageUrls = feedItem.imageUrls;
            CommUser commUser = feedItem.creator;

            // Without images the cover is hidden, the split line shown and the name drawn in
            // black; with images the cover is shown, the line hidden and the name turned white.
            if (feedItem.imageUrls == null || feedItem.imageUrls.size() == 0) {
                mQtvUserName.setTextColor(getContext().getResources().getColor(R.color.black));
                ViewUtil.showView(mSplitLine);
                ViewUtil.goneView(mAivFeedCover);
            } else {
                ViewUtil.showView(mAivFeedCover);
                ViewUtil.goneView(mSplitLine);
                // These callbacks only log the intermediate and final decoded sizes; they do not
                // change the view.
                ControllerListener<ImageInfo> controllerListener =
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                LogMgr.w("TopicDetailAdapter", "intermediate: width " + imageInfo.getWidth() + ", height " + imageInfo.getHeight());
                            }

                            @Override
                            public void onFinalImageSet(
                                    String id,
                                    ImageInfo imageInfo,
                                    Animatable anim) {
                                LogMgr.w("TopicDetailAdapter", "final: width " + imageInfo.getWidth() + ", height " + imageInfo.getHeight());
                            }
                        };
                mQtvUserName.setTextColor(getContext().getResources().getColor(R.color.white_normal));
                // Only the first image is shown, using its middle-size URL.
                Uri uri = Uri.parse(imageUrls.get(0).middleImageUrl);

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions((int) width, (int) height))
                        .build();

                // Passing the old controller lets the builder reuse it when the holder is rebound
                // instead of creating a fresh one each time.
                PipelineDraweeController controller = (PipelineDraweeController)
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(mAivFeedCover.getController())
                                .setImageRequest(request)
                                .setControllerListener(controllerListener)
                                .build();
                mAivFeedCover.setController(controller);
            }


            // Both selected state and drawable are set on every bind so a recycled row does not
            // keep the previous item's like state.
            if (feedItem.isLiked) {
                mIvLike.setSelected(true);
                mIvLike.setImageResource(R.drawable.ic_like_pressed);
            } else {
                mIvLike.setSelected(false);
                mIvLike.setImageResource(R.drawable.ic_like);
            }
            mAivFeedHead.setImageURI(commUser.iconUrl);
            mQtvUserName.setText(commUser.name);
            String content = feedItem.text;
            // Posts of at most 8 characters are enlarged: "Hi there" (8 characters) gets size 25,
            // and anything longer gets 13.
            if (content.length() <= 8) {
                mQtvFeedContent.setTextSize(25);
            } else {
                mQtvFeedContent.setTextSize(13);
            }
            mQtvFeedContent.setText(feedItem.text);
            // likeCount is formatted into the topic_detail_like_count string resource.
            mQtvLikeCount.setText(mQtvLikeCount.getContext().getString(R.string.topic_detail_like_count, feedItem.likeCount));
        }
    }

    /**
     * Implemented by the owner to handle like taps; iv and qtv are the tapped row's like icon and
     * count views, and position is the position that row was last bound to.
     */
    public interface OnLikeClickListener {
        void onLikeClick(ImageView iv, QaTextView qtv, int position);
    }
}
