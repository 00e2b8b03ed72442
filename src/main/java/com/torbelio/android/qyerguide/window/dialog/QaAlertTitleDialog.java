/*
 * Alert dialog with a title: it uses its own layout and sets up the title view before the
 * inherited alert content setup runs.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;

import com.torbelio.android.qyerguide.R;

public class QaAlertTitleDialog extends QaAlertDialog {

    public QaAlertTitleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_alert_title);
    }

    @Override
    protected void initContentView() {

        initTitleView();

        super.initContentView();
    }

}
