/*
 * Adds a count of downloaded guides to the right end of a settings row. At construction it
 * inflates view_setting_offline and attaches it to the row's main container, aligned to the right
 * and spanning the height of tvInfo. The number is shown only when setBookCount is called, which
 * reads the local download list size from the guide manager.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class SettingItemOffline extends SettingItem implements QaDimenConstant{


    public SettingItemOffline(Context context) {
        this(context, null);
    }

    public SettingItemOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffline();
    }

    public SettingItemOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOffline();
    }


    private TextView mBookCount;

    private void initOffline() {
        addRedView();
    }

    public void setBookCount() {
        // Must be called after construction, since addRedView only creates the text view and
        // leaves it without a number.
        mBookCount.setText(Integer.toString(QaApplication.getGuideManager().geJnDownloadLocalListSize()));
    }

    private void addRedView() {
        // Inflating with a null parent ignores the layout root's own layout params, so the
        // RelativeLayout params built below set its placement.
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_offline, null);
        mBookCount = (TextView) mainView.findViewById(R.id.qtNumber);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Aligning to both the top and bottom of tvInfo gives the count the same height as the
        // label.
        rl.addRule(RelativeLayout.ALIGN_TOP, R.id.tvInfo);
        rl.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tvInfo);
        getMainView().addView(mainView, rl);
    }


}
