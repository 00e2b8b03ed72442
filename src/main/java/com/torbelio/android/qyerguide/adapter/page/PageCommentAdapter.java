/*
 * Binds page comments into rows with a rounded avatar, the user name, the creation time, the
 * content and a reply control. Row taps go through the base adapter's item callback, while reply
 * taps go to a separately registered OnReplyClickListener. Both listeners are wired once in
 * initConvertView and read the holder's position only when a click happens.
 */
package com.torbelio.android.qyerguide.adapter.page;

import android.graphics.Bitmap;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ImageUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageComment;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.QaTextView;

public class PageCommentAdapter extends ExAdapter<PageComment> {
    /**
     * Optional; when it is unset, reply taps are ignored.
     */
    private OnReplyClickListener mOnReplyClickListener;

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        mOnReplyClickListener = onReplyClickListener;
    }

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {
        private AsyncImageView mUserAvatar;
        private QaTextView mTvUser, mTvCommentTime, mTvComment, mReply;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_bbs_ask_comment_list;
        }

        @Override
        public void initConvertView(View convertView) {
            mUserAvatar = ((AsyncImageView) convertView.findViewById(R.id.aivUserAvatar));
            mTvUser = ((QaTextView) convertView.findViewById(R.id.tvUser));
            mTvCommentTime = ((QaTextView) convertView.findViewById(R.id.tvCommentTime));
            mTvComment = ((QaTextView) convertView.findViewById(R.id.tvComment));
            mReply = ((QaTextView) convertView.findViewById(R.id.qtvReply));

            // Turns each locally loaded bitmap into a round one before it is shown.
            mUserAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
                @Override
                public Bitmap onImageLocalBitmap(String s, Bitmap bitmap) {
                    return ImageUtil.toRoundBitmap(bitmap);
                }
            });

            // Sends the row position and the tapped reply view, so the receiver can tell which
            // comment to answer.
            mReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReplyClickListener != null){
                        mOnReplyClickListener.onReplyClick(mPosition,v);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            PageComment pageComment = getItem(mPosition);

            // Passes the avatar URL, the square of the 35dp pixel constant and a default user
            // drawable.
            mUserAvatar.setAsyncCacheScaleImage(pageComment.getAvatar(), QaDimenConstant.DP_35_PX * QaDimenConstant
                    .DP_35_PX, R.drawable.ic_def_user_big);
            mTvUser.setText(pageComment.getUsername());
            mTvCommentTime.setText(pageComment.getCreate_time());
            mTvComment.setText(pageComment.getContent());
        }
    }

    /**
     * Receives reply taps with the comment's position and the reply view; it is set through
     * setOnReplyClickListener.
     */
    public interface OnReplyClickListener{
        void onReplyClick(int position, View view);
    }
}
