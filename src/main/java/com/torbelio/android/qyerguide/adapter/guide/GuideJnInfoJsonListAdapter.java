/*
 * Shows downloadable guides as list rows with a cover, name, category and country, update date,
 * download count and a download/cancel/read action. Each row holder owns a GuidePresenter tied to
 * its GuideJnActionView. On bind, the holder registers itself as the presenter's listener and
 * hands over the current guide. Progress and completion come back through onJnProgressUpdate and
 * onJnDownloadCompleted. Clicks on the action view go to the presenter, and clicks elsewhere on
 * the row go to the item-click callback.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.view.GuideJnActionView;

import java.text.SimpleDateFormat;

public class GuideJnInfoJsonListAdapter extends ExAdapter<JnInfoJson> {
    /**
     * One formatter is shared by every row and writes update times as yyyy-MM-dd. SimpleDateFormat
     * keeps mutable state, so it suits use from a single thread.
     */
    private SimpleDateFormat      mSdf  = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected ExViewHolder getViewHolder(int holderType) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase implements GuidePresenter.OnJnActionListener {
        private AsyncImageView  mAivCover;
        private ImageView       mIvNewTip;
        private GuideJnActionView mGjavAction;
        private TextView        mTvWaitDownload;
        private ProgressBar     mPbJn;
        private TextView        mTvName;
        private TextView        mTvCategory;
        private TextView        mTvDownloadInfo;
        private TextView        mTvUpdateTime;
        private View            mSplitLine;

        /**
         * Each recycled row view gets one presenter, created in initConvertView and pointed at
         * whichever guide the row shows at the time.
         */
        private GuidePresenter  mGuidePresenter;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_jn_common_list;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivCover = (AsyncImageView) convertView.findViewById(R.id.aivCover);
            mIvNewTip = (ImageView) convertView.findViewById(R.id.ivNewTip);
            mGjavAction = (GuideJnActionView) convertView.findViewById(R.id.gjavAction);
            // The action view's icons for its download, cancel and read states are set once per
            // row view.
            mGjavAction.setDownloadIconResId(R.drawable.ic_download);
            mGjavAction.setCancelIconResId(R.drawable.ic_download_cancel);
            mGjavAction.setReadIconResId(R.drawable.ic_reading);

            mGuidePresenter = new GuidePresenter(mGjavAction.getContext(), mGjavAction);
            mGjavAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuidePresenter.onActionClick();
                }
            });

            mPbJn = (ProgressBar) convertView.findViewById(R.id.pbJnProgress);
            mTvWaitDownload = (TextView) convertView.findViewById(R.id.tvWaitDownload);
            mTvName = (TextView) convertView.findViewById(R.id.tvName);
            mTvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            mTvDownloadInfo = (TextView) convertView.findViewById(R.id.tvDownloadInfo);
            mTvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);
            mSplitLine = convertView.findViewById(R.id.split);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callbackOnItemViewClickListener(mPosition, v);
                }
            });

            ViewUtil.setRippleItemBackground(convertView.getContext(), convertView);
        }

        @Override
        public void invalidateConvertView() {
            JnInfoJson jnInfoJson = getItem(mPosition);
            mAivCover.setAsyncCacheScaleImageByLp(jnInfoJson.getCover260390(), R
                    .drawable.layer_bg_cover_def_90);
            mTvName.setText(jnInfoJson.getNameCn());
            invalidateCategoryCountry(jnInfoJson.getCategoryNameCn(), jnInfoJson.getCountryNameCn());
            // The update time is formatted with the shared formatter and inserted into the
            // fmt_update string.
            mTvUpdateTime.setText(mTvUpdateTime.getContext().getString(R.string.fmt_update, mSdf.format(jnInfoJson
                    .getUpdateTime())));
            mTvDownloadInfo.setText(mTvDownloadInfo.getContext().getString(R.string.fmt_count_download, jnInfoJson
                    .getDownloadFileCount()));
            // The listener is registered before invalidateJnState is called. Any progress callback
            // made while that call applies the guide's state therefore already reaches this
            // holder.
            mGuidePresenter.setOnJnActionListener(this);
            mGuidePresenter.invalidateJnState(jnInfoJson);
            // The divider is hidden only under the last row and shown again on rows that are
            // recycled into other positions.
            if (mPosition == getCount() - 1) {
                ViewUtil.hideView(mSplitLine);
            } else {
                ViewUtil.showView(mSplitLine);
            }
        }

        private void invalidateCategoryCountry(String category, String country) {
            // Both values are joined with a slash, so category "City" and country "Japan" give
            // "City/Japan". If only one is present, that one is shown alone; if neither is, the
            // text is cleared so a recycled row loses its old text.
            if (!TextUtil.isEmpty(category) && !TextUtil.isEmpty(country)) {
                mTvCategory.setText(category + "/" + country);
            } else if (!TextUtil.isEmpty(category)) {
                mTvCategory.setText(category);
            } else if (!TextUtil.isEmpty(country)) {
                mTvCategory.setText(country);
            } else {
                mTvCategory.setText("");
            }
        }

        @Override
        public void onJnProgressUpdate(int percent, boolean showWait) {
            // A negative percent means no progress, so the bar is hidden and reset to 0. For
            // percent ≥ 0, the value is applied and the bar is shown unless showWait hides it. For
            // example, (40, false) shows the bar at 40 and hides the waiting label, while (0,
            // true) hides the bar and shows the label.
            if (percent >= 0) {
                mPbJn.setProgress(percent);
                if (showWait) {
                    ViewUtil.hideView(mPbJn);
                } else {
                    ViewUtil.showView(mPbJn);
                }
            } else {
                ViewUtil.hideView(mPbJn);
                mPbJn.setProgress(0);
            }
            // The waiting label follows showWait alone, whatever the percent.
            if (showWait) {
                ViewUtil.showView(mTvWaitDownload);
            } else {
                ViewUtil.hideView(mTvWaitDownload);
            }
        }

        @Override
        public void onJnDownloadCompleted() {
            // The new-tip badge is removed once this row's download completes.
            ViewUtil.hideImageView(mIvNewTip);
        }
    }
}
