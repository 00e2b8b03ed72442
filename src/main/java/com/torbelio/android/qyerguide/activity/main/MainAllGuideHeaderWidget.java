/*
 * Shows a "recommended guides" header holding three side-by-side guide covers whose size is
 * derived from the screen width. The layout is inflated and the cover size computed once in
 * onCreateView, and invalidate later fills the three slots. Each slot is wrapped in a
 * ChildSubHolder that is created on the first usable list and then reused. The holder remembers
 * its guide so that a click opens that guide's detail screen.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideJnDetailActivity;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.view.QaBoldTextView;

import java.util.List;

@Deprecated
public class MainAllGuideHeaderWidget extends ExLayoutWidget implements UmengEvent {


    private QaBoldTextView mTvCategory;
    private RelativeLayout mRlGuides;
    private ChildSubHolder mLeftHolder;
    private ChildSubHolder mMiddleHolder;
    private ChildSubHolder mRightHolder;
    private int mJnCoverWidth;
    private int mJnCoverHeight;


    public MainAllGuideHeaderWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... params) {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_main_allguide_header, null);
        initHeaderViews(headerView);
        return headerView;
    }

    private void initHeaderViews(View headerView) {
        mTvCategory = (QaBoldTextView) headerView.findViewById(R.id.tvCategoryName);
        mRlGuides = (RelativeLayout) headerView.findViewById(R.id.rlGuides);
        mTvCategory.setText(R.string.recommendguide);
        // The 48 dp gap is converted to pixels and subtracted, and the rest is split evenly across
        // three covers. For example, with a screen width of 1080 and dip2px(48) returning 144, the
        // width is (1080 - 144) / 3 = 312 and the height is 312 * 1.5 = 468.
        mJnCoverWidth = (DeviceUtil.getScreenWidth() - DensityUtil.dip2px(48)) / 3;
        mJnCoverHeight = (int) (mJnCoverWidth * 1.5);
    }


    /**
     * Call this only after the content view exists, because the slots are looked up through
     * mRlGuides, which initHeaderViews sets.
     */
    public void invalidate(List<JnInfoJson> jnInfos) {
        invalidateGuides(jnInfos);
    }

    private void invalidateGuides(List<JnInfoJson> jnInfos) {
        // Only a list of exactly three guides is shown. Any other size leaves the slots exactly as
        // they were, including whatever they showed before.
        if (!CollectionUtil.isEmpty(jnInfos) && CollectionUtil.size(jnInfos) == 3) {
            // Holders are built lazily on the first valid list and reused on later calls, so each
            // slot's listener and layout sizing are set up only once.
            if (mMiddleHolder == null) {
                mMiddleHolder = new ChildSubHolder(mRlGuides.findViewById(R.id.rlJnDivMid));
            }
            if (mLeftHolder == null) {
                mLeftHolder = new ChildSubHolder(mRlGuides.findViewById(R.id.rlJnDivLeft));
            }
            if (mRightHolder == null) {
                mRightHolder = new ChildSubHolder(mRlGuides.findViewById(R.id.rlJnDivRight));
            }

            mLeftHolder.invalidateViews(jnInfos.get(0), 0);
            mMiddleHolder.invalidateViews(jnInfos.get(1), 1);
            mRightHolder.invalidateViews(jnInfos.get(2), 2);
        }
    }


    /**
     * This inner class reads the outer mJnCoverWidth and mJnCoverHeight, so it must be constructed
     * after initHeaderViews has computed them.
     */
    private class ChildSubHolder {
        private View mRlJnDiv;
        private int mPosition;
        private AsyncImageView mAivJnCover;
        private ImageView mIvNewTip;
        private TextView mTvJnNameCn;
        private JnInfoJson mJnInfoJson;

        protected ChildSubHolder(View convertView) {
            mRlJnDiv = convertView;
            // The existing layout params are changed in place, forcing the slot width to the
            // computed cover width.
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) mRlJnDiv.getLayoutParams();
            rllp.width = mJnCoverWidth;
            mRlJnDiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives before invalidateViews has stored a guide does nothing.
                    if (mJnInfoJson != null) {
                        GuideJnDetailActivity.startActivity(getActivity(), mJnInfoJson.getJnId(),
                                getActivity().getString(R.string.allguide), mJnInfoJson.getKeyword());
                    }
                }
            });
            mAivJnCover = (AsyncImageView) convertView.findViewById(R.id.aivJnCover);
            ViewUtil.setRippleItemBackground(mAivJnCover.getContext(), convertView.findViewById(R.id.vClicker));
            RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) mAivJnCover.getLayoutParams();
            rllp1.width = mJnCoverWidth;
            rllp1.height = mJnCoverHeight;
            mIvNewTip = (ImageView) convertView.findViewById(R.id.ivNewTip);
            mTvJnNameCn = (TextView) convertView.findViewById(R.id.tvJnNameCn);
        }

        /**
         * The guide is stored here so the click listener opens whichever guide was shown last, and
         * the slot is made visible once it has data.
         */
        protected void invalidateViews(JnInfoJson jnInfo, int position) {
            mPosition = position;
            mJnInfoJson = jnInfo;
            mAivJnCover.setAsyncCacheScaleImageByLp(jnInfo.getCover260390(), R.drawable.layer_bg_cover_def_90);
            mTvJnNameCn.setText(jnInfo.getNameCn());
            ViewUtil.showView(mRlJnDiv);
        }
    }

}
