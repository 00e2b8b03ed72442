/*
 * Builds a summary card for a guide from the view_snapshot layout. onCreateView inflates the
 * layout and keeps its image and text views. invalidateContent later fills the cover image and
 * description from an Abstract, and the English and Chinese names from a JnInfo. onCreateView must
 * have run first, since invalidateContent writes to the views it stores.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.Abstract;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.view.QaBoldTextView;
import com.torbelio.android.qyerguide.view.QaTextView;

public class SnapShotWidget  extends ExLayoutWidget implements View.OnClickListener{

    private AsyncImageView mAivSnapShot;
    private QaTextView mTvEnName;
    private QaBoldTextView mTvName;
    private QaTextView mTvDesc;
    private QaTextView mTvMore;
    public SnapShotWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... params) {
        // Inflated with no parent, so the layout_ attributes on the layout's root element are not
        // applied here.
        View view = activity.getLayoutInflater().inflate(R.layout.view_snapshot, null);
        mAivSnapShot = (AsyncImageView) view.findViewById(R.id.aivSnapshot);
        mTvEnName = (QaTextView) view.findViewById(R.id.tvEnName);
        mTvName = (QaBoldTextView) view.findViewById(R.id.tvName);
        mTvDesc = (QaTextView) view.findViewById(R.id.tvDesc);
        mTvMore = (QaTextView) view.findViewById(R.id.tvMore);
        mTvMore.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
    
    public void invalidateContent(Abstract mAbstract, JnInfo jnInfo) {
        // With either argument null, nothing is updated and the card keeps whatever it showed
        // before.
        if(mAbstract == null || jnInfo == null) {
            return;
        }
        mAivSnapShot.setAsyncCacheImage(mAbstract.getImage(), R.drawable.layer_bg_cover_def_90);
        mTvEnName.setText(jnInfo.getNameEn());
        mTvName.setText(jnInfo.getNameCn());
        mTvDesc.setText(mAbstract.getDesc());
    }
}
