/*
 * Shows comment rows with a round avatar, user name, time text and content. Views are looked up
 * once per recycled row in initConvertView, and invalidateConvertView refills them from the
 * comment at mPosition.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.graphics.Bitmap;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ImageUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.GuideCommentInfo;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

@Deprecated
public class GuideCommentAdapter extends ExAdapter<GuideCommentInfo> implements QaDimenConstant {

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {

        private AsyncImageView mUserAvatar;
        private QaTextView     mTvUser;
        private QaTextView     mTvCommentTime;
        private QaTextView     mTvComment;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_comment_list;
        }

        @Override
        public void initConvertView(View convertView) {
            mUserAvatar = (AsyncImageView) convertView.findViewById(R.id.aivUserAvatar);
            mTvUser = (QaTextView) convertView.findViewById(R.id.tvUser);
            mTvCommentTime = (QaTextView) convertView.findViewById(R.id.tvCommentTime);
            mTvComment = (QaTextView) convertView.findViewById(R.id.tvComment);
            // The listener is attached once per row view, so every later avatar loaded into this
            // view passes through ImageUtil.toRoundBitmap before it is shown.
            mUserAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
                @Override
                public Bitmap onImageLocalBitmap(String url, Bitmap bitmap) {
                    return ImageUtil.toRoundBitmap(bitmap);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            GuideCommentInfo comment = getItem(mPosition);
            // The avatar URL is passed with DP_40_PX squared as the size argument, and
            // ic_def_user_big as the default drawable.
            mUserAvatar.setAsyncCacheScaleImage(comment.getAvatar(), DP_40_PX * DP_40_PX, R.drawable.ic_def_user_big);
            mTvUser.setText(comment.getUsername());
            // The add time is shown exactly as the comment holds it, with no formatting here.
            mTvCommentTime.setText(comment.getAddtime());
            mTvComment.setText(comment.getContent());
        }
    }

}
