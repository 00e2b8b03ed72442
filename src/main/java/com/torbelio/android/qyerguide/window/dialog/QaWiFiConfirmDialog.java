/*
 * Confirmation dialog with cancel and confirm text views and a checkbox. Each click goes to the
 * matching listener along with the dialog, the clicked view and the checkbox, so the caller reads
 * the checkbox state itself.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

public class QaWiFiConfirmDialog extends QaAlertDialog {

    /**
     * Copied into the cancel view only inside initContentView, so a setCancelText call after that
     * does not change the shown text.
     */
    private String mCancelText = "";

    public QaWiFiConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_wifi_confirm);
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        // Looked up once and captured by both click handlers; it is passed as null if the layout
        // has no such view.
        final CheckBox checkBox = (CheckBox) findViewById(R.id.cbMobile);

        TextView tv = (TextView) findViewById(R.id.tvCancel);
        if (tv != null) {
            tv.setText(mCancelText);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCancelViewClickLisn != null) {
                        mOnCancelViewClickLisn.onViewClick(QaWiFiConfirmDialog.this, v, checkBox);
                    }
                }
            });
        }

        tv = (TextView) findViewById(R.id.tvConfirm);
        if (tv != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnConfirmClickLisn != null) {
                        mOnConfirmClickLisn.onViewClick(QaWiFiConfirmDialog.this, v, checkBox);
                    }
                }
            });
        }
    }

    public void setCancelText(String text) {
        mCancelText = TextUtil.filterNull(text);
    }

    public void setCancelText(int resId) {
        mCancelText = getContext().getString(resId);
    }

    private OnViewClickListener mOnCancelViewClickLisn;

    public void setOnCancelViewClickListener(OnViewClickListener lisn) {
        mOnCancelViewClickLisn = lisn;
    }

    private OnViewClickListener mOnConfirmClickLisn;

    public void setOnConfirmViewClickListener(OnViewClickListener lisn) {
        mOnConfirmClickLisn = lisn;
    }

    /**
     * Receives the checkbox so either button can act on its checked state; a button whose listener
     * was never set does nothing when clicked.
     */
    public interface OnViewClickListener {
        public void onViewClick(QaBaseDialog popupDialog, View view, CheckBox checkBox);
    }

}
