/*
 * Builds the guide page header, which has offline-guide and travel entries whose clicks go to the
 * registered widget listener. It also shows the number of locally downloaded guides taken from the
 * application's guide manager. setOfflineNumber depends on mTvGuide, which is set only in
 * onCreateView, so it is valid only after the view is created.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 指南页头部：离线指南数量及入口
 */
public class MainGuideHeaderWidget extends ExLayoutWidget {
    private QaTextView mTvGuide;

    public MainGuideHeaderWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... params) {
        View footerView = activity.getLayoutInflater().inflate(R.layout.item_main_guide_header, null);
        footerView.findViewById(R.id.rlOffline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
        footerView.findViewById(R.id.rlTravel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackWidgetViewClickListener(v);
            }
        });
        mTvGuide = (QaTextView) footerView.findViewById(R.id.tvGuide);
        // The count is filled once here. Callers refresh it afterwards, as MainGuideFragment does
        // in onResume.
        setOfflineNumber();
        return footerView;
    }

    public void setOfflineNumber() {
        mTvGuide.setText(getActivity().getString(R.string.fmt_guide_count,
                QaApplication.getGuideManager().geJnDownloadLocalListSize()));
    }


}
