/*
 * Confirmation dialog for clearing app data, showing app and book sizes, a checkbox, and cancel
 * and confirm buttons. Callers set the sizes, the cancel text and the listeners as fields;
 * initContentView copies them into the views, so values set after it runs are not shown. Both
 * button callbacks receive the dialog, the clicked view and the checkbox, so a handler can read
 * whether the box is ticked.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

/**
 * 应用数据确认清理dialog
 */
public class QaClearConfirmDialog extends QaAlertDialog {

    /**
     * Starts empty, so the cancel button has no text unless a setCancelText overload is called.
     */
    private String                                               mCancelText            = "";
    private OnViewClickListener                                  mOnCancelViewClickLisn;
    private OnViewClickListener                                  mOnConfirmClickLisn;
    private String mBookSize, mAppSize;
    private CheckBox checkBox;

    public QaClearConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_clear_confirm);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Both click listeners below capture this field, so each reports this dialog's checkbox.
        checkBox = (CheckBox) findViewById(R.id.cbMobile);
        checkBox.setText(checkBox.getText());

        TextView tv = (TextView) findViewById(R.id.tvCancel);
        // The cancel and confirm buttons are optional in the layout; a missing one is simply
        // skipped.
        if (null != tv) {
            tv.setText(mCancelText);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener set, a tap on cancel does nothing here.
                    if (null != mOnCancelViewClickLisn) {
                        mOnCancelViewClickLisn.onViewClick(QaClearConfirmDialog.this, v, checkBox);
                    }
                }
            });
        }

        TextView tv1 = (TextView) findViewById(R.id.tvConfirm);
        if (null != tv1) {
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null !=mOnConfirmClickLisn){
                        mOnConfirmClickLisn.onViewClick(QaClearConfirmDialog.this, v, checkBox);
                    }
                }
            });
        }


        // Unlike the buttons, the size views are not null-checked, so the layout must contain
        // tvAppSize and tvBookSize.
        TextView appSize = (TextView) findViewById(R.id.tvAppSize);
        appSize.setText(mAppSize);

        TextView bookSize = (TextView) findViewById(R.id.tvBookSize);
        bookSize.setText(mBookSize);

    }

    public void setBookSize(String bookSize) {
        this.mBookSize = bookSize;
    }

    public void setAPpSize(String appSize) {
        this.mAppSize = appSize;
    }

    public void setCancelText(String cancelText) {
        mCancelText = TextUtil.filterNull(cancelText);
    }

    public void setCancelText(int resTitleId) {
        // Resolves the string resource now, through the dialog's context.
        mCancelText = getContext().getString(resTitleId);
    }

    public void setOnCancelViewClickListener(OnViewClickListener lisn) {
        mOnCancelViewClickLisn = lisn;
    }

    public void setOnConfirmViewClickListener(OnViewClickListener lisn) {
        mOnConfirmClickLisn = lisn;
    }

    /**
     * Shared by both buttons; the checkbox argument lets the handler read its checked state when
     * the tap happens.
     */
    public interface OnViewClickListener {
        void onViewClick(QaBaseDialog dialog, View view, CheckBox checkBox);
    }
}
