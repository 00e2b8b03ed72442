/*
 * A layout widget whose view is the act_page_reader_detail layout, inflated with the activity's
 * inflater and no parent, so no parent layout params apply.
 */
package com.torbelio.android.qyerguide.activity.page;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.torbelio.android.qyerguide.R;

public class PageReaderDetailFootWidget extends ExLayoutWidget {

    public PageReaderDetailFootWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... args) {
        return activity.getLayoutInflater().inflate(R.layout.act_page_reader_detail, null);
    }

}
