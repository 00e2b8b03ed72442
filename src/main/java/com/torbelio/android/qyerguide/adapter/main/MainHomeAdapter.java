/*
 * Binds home-feed items into rows that show a cover image, a title, a description, a line joining
 * the creation time with up to two author names, and a hash-prefixed tag line. The adapter has a
 * single Paint, sized to 13dp in the constructor, which every row holder shares to measure the
 * author and tag strings. Those widths decide how much screen width each of the two text views may
 * take. Each holder finds its views once in initConvertView and rebinds them in
 * invalidateConvertView.
 */
package com.torbelio.android.qyerguide.adapter.main;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.main.HomeFeed;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

public class MainHomeAdapter extends ExAdapter<HomeFeed> {
    /**
     * Used only to measure text, never to draw; its 13dp size, set in the constructor, is what the
     * width test in invalidateConvertView compares against the screen width.
     */
    private Paint mPaint = new Paint();

    public MainHomeAdapter() {
        mPaint.setTextSize(DensityUtil.dip2px(13f));
    }

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase {
        private QaTextView mQtvFeedAuther;
        private QaTextView mQtvFeedTag;
        private QaTextView mQtvFeedDesc;
        private QaBoldTextView mQtvFeedName;
        private SimpleDraweeView mSdvFeedCover;

        public int getConvertViewRid() {
            return R.layout.item_home_feed;
        }

        public void initConvertView(View convertView) {
            mSdvFeedCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvFeedCover);
            mQtvFeedName = (QaBoldTextView) convertView.findViewById(R.id.qtvFeedName);
            mQtvFeedDesc = (QaTextView) convertView.findViewById(R.id.qtvFeedDesc);
            mQtvFeedAuther = (QaTextView) convertView.findViewById(R.id.qtvFeedAuthor);
            mQtvFeedTag = (QaTextView) convertView.findViewById(R.id.qtvFeedTag);
            // The listener is attached once per inflated view and reads mPosition when the click
            // happens, so it reports the position the holder is bound to at that moment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });
        }

        @Override
        public void invalidateConvertView() {
            HomeFeed homeFeed = getItem(mPosition);
            if (homeFeed == null) {
                return;
            }

            mSdvFeedCover.setImageURI(homeFeed.getPage_cover());

            mQtvFeedName.setText(homeFeed.getTitle());
            mQtvFeedDesc.setText(homeFeed.getPage_desc());

            // ctime is scaled by 1000 to milliseconds, and the long literal makes the
            // multiplication run in long arithmetic.
            String feedTime = TimeUtil.getSimpleTime(homeFeed.getCtime() * 1000L);

            // With no authors the line shows only the time; otherwise the time and the joined
            // author names both go into the feed_auther format string.
            if (homeFeed.getAuthors() == null || homeFeed.getAuthors().size() == 0) {
                mQtvFeedAuther.setText(feedTime);
            } else {
                // Joins names with "、" and stops after the second one, adding "等" when more
                // follow. For [A] this gives "A" and for [A, B] "A、B". For [A, B, C] the loop
                // appends A, "、" and B, then sees i == 1 with a third name left and ends with
                // "A、B等".
                StringBuffer authors = new StringBuffer();
                for (int i = 0; i < homeFeed.getAuthors().size(); i++) {
                    HomeFeed.AuthorsEntity entity = homeFeed.getAuthors().get(i);
                    authors.append(entity.getName());

                    if (i == 1 && i != homeFeed.getAuthors().size() - 1) {
                        authors.append("等");
                        break;
                    } else {
                        if (i != homeFeed.getAuthors().size() - 1) {
                            authors.append("、");
                        }
                    }
                }
                mQtvFeedAuther.setText(mQtvFeedAuther.getContext().getString(R.string.feed_auther
                        , feedTime, authors));
            }


            // Tags are joined with "、" and prefixed by "#", so ["x", "y"] shows as "#x、y". An
            // empty list leaves the buffer empty and the tag text is cleared, which matters
            // because views are reused between rows.
            StringBuffer mStringBuffer = new StringBuffer();
            for (int i = 0; i < homeFeed.getTags().size(); i++) {
                String temp = homeFeed.getTags().get(i);
                mStringBuffer.append(temp);
                if (i != homeFeed.getTags().size() - 1) {
                    mStringBuffer.append("、");
                }
            }

            if (!TextUtils.isEmpty(mStringBuffer)) {
                mQtvFeedTag.setText("#" + mStringBuffer);
            } else {
                mQtvFeedTag.setText("");
            }

            // When a tag is shown, both strings are measured. If together they exceed the screen
            // width less 30dp, the author view is capped at half the screen and the tag view at
            // half less 40dp; otherwise the author gets the full width and the tag is uncapped.
            // Without a tag only the author cap is reset.
            if (!TextUtils.isEmpty(mQtvFeedTag.getText().toString())) {
                float authWidth = mPaint.measureText(mQtvFeedAuther.getText().toString());
                float feedTagwWidth = mPaint.measureText(mQtvFeedTag.getText().toString());

                if (authWidth + feedTagwWidth > DeviceUtil.getScreenWidth() - DensityUtil.dip2px(30)) {
                    mQtvFeedAuther.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
                    mQtvFeedTag.setMaxWidth(DeviceUtil.getScreenWidth() / 2 - DensityUtil.dip2px(40));
                } else {
                    mQtvFeedAuther.setMaxWidth(DeviceUtil.getScreenWidth());
                    mQtvFeedTag.setMaxWidth(Integer.MAX_VALUE);
                }
            } else {
                mQtvFeedAuther.setMaxWidth(DeviceUtil.getScreenWidth());
            }

        }

    }


}
