/*
 * Binds a list of guide items (JnInfo) to rows that show a cover, the Chinese name, an update
 * date, a download/read action button and a round progress bar. Each row's ViewHolder owns a
 * GuidePresenter tied to its action view. The holder registers itself as that presenter's action
 * listener, so progress and completion events come back to it. The adapter's broken-dialog and
 * download-click listeners are forwarded through each presenter and read at click time, so they
 * can be set before or after rows exist. A separate map of update data, keyed by guide id,
 * replaces the item itself when the presenter computes a row's state.
 */
package com.torbelio.android.qyerguide.adapter.guide;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.view.GuideJnActionView;
import com.torbelio.android.qyerguide.view.RoundProgressBar;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class GuideJnInfoUserListAdapter<T extends JnInfo> extends ExAdapter<T> {


    /**
     * Maps guide id to update data. It stays null until notifyDataSetChangedByUpdateData first
     * runs, and while it is null every row uses its own JnInfo for state.
     */
    private SparseArray<JnInfoJson>         mUpdateJnInfos              = null;
    /**
     * Formats update times as year-month-day with no time part, and is shared by every row.
     */
    private SimpleDateFormat                mSdf                        = new SimpleDateFormat("yyyy-MM-dd");

    private GuidePresenter.OnJnDownloadClickListener       mOnJnDownloadClickLisn;

    private GuidePresenter.OnJnBrokenDialogListener        mOnJnBrokenDialogLisn;

    /**
     * Rebuilds the id map from scratch, then refreshes every row. A null or empty list leaves the
     * map empty, so every row falls back to its own JnInfo. If two entries share an id, the later
     * one wins because put replaces the earlier value.
     */
    public void notifyDataSetChangedByUpdateData(List<JnInfoJson> jnInfoJsons) {
        if (mUpdateJnInfos == null) {
            mUpdateJnInfos = new SparseArray<JnInfoJson>();
        } else {
            mUpdateJnInfos.clear();
        }
        if (!CollectionUtil.isEmpty(jnInfoJsons)) {
            JnInfoJson jnInfoJson = null;
            for (int i = 0; i < jnInfoJsons.size(); i++) {
                jnInfoJson = jnInfoJsons.get(i);
                mUpdateJnInfos.put(jnInfoJson.getJnId(), jnInfoJson);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnJnBrokenDialogListener(GuidePresenter.OnJnBrokenDialogListener lisn) {
        mOnJnBrokenDialogLisn = lisn;
    }

    public void setOnJnDownloadClickListener(GuidePresenter.OnJnDownloadClickListener lisn) {
        mOnJnDownloadClickLisn = lisn;
    }

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    private class ViewHolder extends ExViewHolderBase implements GuidePresenter.OnJnActionListener {

        private AsyncImageView  mAivCover;
        private TextView        mTvName;
        private TextView        mTvUpdateTime;

        private RoundProgressBar mPbJn;

        private GuideJnActionView mGjavAction;
        private View              mTvUpdateTag;
        private TextView          mTvWaitDownload;

        private GuidePresenter    mGuidePresenter;
        private View              mSplitLine;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_guide_jn_list;
        }

        @Override
        public void initConvertView(View convertView) {
            mAivCover = (AsyncImageView) convertView.findViewById(R.id.aivCover);
            mGjavAction = (GuideJnActionView) convertView.findViewById(R.id.gjavAction);

            mTvUpdateTag = convertView.findViewById(R.id.tvUpdate);

            mGjavAction.setDownloadIconResId(R.drawable.ic_download);
            mGjavAction.setCancelIconResId(R.drawable.combined_shape);
            mGjavAction.setReadIconResId(R.drawable.ic_reading);

            // Creates one presenter per holder and reuses it when the row is recycled for another
            // position. invalidateJnState below points it at the current item on each bind.
            mGuidePresenter = new GuidePresenter(mGjavAction.getContext(), mGjavAction);

            mGjavAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuidePresenter.onActionClick();
                }
            });
            mGuidePresenter.setOnJnBrokenDialogListener(new GuidePresenter.OnJnBrokenDialogListener() {
                @Override
                public boolean onDialogDelViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                    // Reads the adapter field when the dialog is clicked, so a listener set after
                    // this row was built still gets the event. With no listener set, the answer is
                    // false.
                    return mOnJnBrokenDialogLisn != null ? mOnJnBrokenDialogLisn.onDialogDelViewClick(dialog, jnInfo) : false;
                }

                @Override
                public boolean onDialogDownloadViewClick(QaBaseDialog dialog, JnInfo jnInfo) {
                    return mOnJnBrokenDialogLisn != null ? mOnJnBrokenDialogLisn.onDialogDownloadViewClick(dialog, jnInfo) : false;
                }
            });

            mGuidePresenter.setOnJnDownloadClickListener(new GuidePresenter.OnJnDownloadClickListener() {
                @Override
                public boolean onJnDownloadClick(JnInfo jnInfo) {
                    // Uses the same late lookup as the dialog callbacks: the adapter's download
                    // listener is read on each click, and false is returned when none is set.
                    return mOnJnDownloadClickLisn != null ? mOnJnDownloadClickLisn.onJnDownloadClick(jnInfo) : false;
                }
            });

            mPbJn = (RoundProgressBar) convertView.findViewById(R.id.pbJnProgress);
            mTvWaitDownload = (TextView) convertView.findViewById(R.id.tvWaitDownload);

            mTvName = (TextView) convertView.findViewById(R.id.tvName);
            mTvUpdateTime = (TextView) convertView.findViewById(R.id.tvUpdateTime);

            mSplitLine = convertView.findViewById(R.id.split);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mPosition at tap time rather than capturing it, so a recycled row acts
                    // on the item it currently shows.
                    JnInfo jnInfo = getItem(mPosition);
                    if (jnInfo == null) {
                        return;
                    }
                    GuideManager gmanager = QaApplication.getGuideManager();
                    JnDownloadInfo jnDownloadInfo = gmanager.getJnDownloadInfoById(jnInfo.getJnId());

                    // A tap on the row body repeats the action button only when the guide has no
                    // download record or its download is finished. While a download is running, or
                    // in any other download state, the tap does nothing.
                    if (jnDownloadInfo == null) {
                        mGuidePresenter.onActionClick();
                    } else if (jnDownloadInfo.isDownloading()) {
                        // Do nothing
                    } else if (jnDownloadInfo.isDownloaded()) {
                        mGuidePresenter.onActionClick();
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    callbackOnItemViewLongClickListener(mPosition, v);
                    return true;
                }

            });
        }

        @Override
        public void invalidateConvertView() {
            final JnInfo downloadInfo = getItem(mPosition);

            // A missing item still clears the presenter's state and hides the action view, so a
            // recycled row does not keep the previous guide's cover, text or button.
            if (downloadInfo == null) {

                mAivCover.setAsyncCacheImage(null, R.drawable.layer_bg_cover_def_90);
                mTvName.setText("");
                mTvUpdateTime.setText("");

                mGuidePresenter.setOnJnActionListener(ViewHolder.this);
                mGuidePresenter.clearJnState();
                ViewUtil.hideView(mGjavAction);
            } else {
                mAivCover.setAsyncCacheScaleImageByLp(downloadInfo.getCover260390(), R.drawable.layer_bg_cover_def_90);
                mTvName.setText(downloadInfo.getNameCn());
                invalidateUpdateTime(downloadInfo);
                invalidateDownloadCount(downloadInfo);
                invalidateJnActionView(downloadInfo);

            }
        }

        private void invalidateUpdateTime(final JnInfo downloadInfo) {
            // Formats the item's update time with mSdf and inserts it into the fmt_update_noformat
            // string.
            mTvUpdateTime.setText(QaApplication.getExResources().getString(R.string.fmt_update_noformat,
                mSdf.format(downloadInfo.getUpdateTime())));
        }

        private void invalidateDownloadCount(JnInfo downloadInfo) {
        }

        private void invalidateJnActionView(JnInfo jnDownloadInfo) {
            mGuidePresenter.setOnJnActionListener(this);
            // If update data exists for this id, it is passed to the presenter instead of the
            // item. isJnHasUpdate below then reflects whichever object was used.
            JnInfoJson jnInfoJson = mUpdateJnInfos == null ? null : mUpdateJnInfos.get(jnDownloadInfo.getJnId());
            if (jnInfoJson == null) {
                mGuidePresenter.invalidateJnState(jnDownloadInfo);
            } else {
                mGuidePresenter.invalidateJnState(jnInfoJson);
            }
            ViewUtil.showView(mGjavAction);


            // The update tag is set both ways on every bind, so a recycled row never keeps a stale
            // tag.
            if (mGuidePresenter.isJnHasUpdate()) {
                ViewUtil.showView(mTvUpdateTag);
            } else {
                ViewUtil.hideView(mTvUpdateTag);
            }

        }


        @Override
        public void onJnProgressUpdate(int presetValue, boolean showWaitTip) {
            if (presetValue >= 0) {
                mPbJn.setProgress(presetValue);
                ViewUtil.showView(mPbJn);
            } else {
                ViewUtil.hideView(mPbJn);
                mPbJn.setProgress(0);
            }
            if (showWaitTip) {
                ViewUtil.showView(mTvWaitDownload);
            } else {
                ViewUtil.hideView(mTvWaitDownload);
            }
        }

        @Override
        public void onJnDownloadCompleted() {
            // Hides the update tag as soon as a download finishes, without waiting for the row to
            // be rebound.
            ViewUtil.hideView(mTvUpdateTag);
        }
    }

}
