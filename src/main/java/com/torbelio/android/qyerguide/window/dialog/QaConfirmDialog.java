/*
 * Alert dialog with an added cancel button. The caller sets the cancel text, optional colors for
 * both buttons and a cancel listener, and initContentView applies them after the parent's setup. A
 * color of 0 counts as unset and keeps the layout's color, so fully transparent black can't be
 * chosen through these setters.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

public class QaConfirmDialog extends QaAlertDialog {

    private String                                               mCancelText            = "";
    private int    mCancelColor;
    private int    mOkColor;
    private OnViewClickListener                                  mOnCancelViewClickLisn;

    public QaConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_confirm);
    }

    @Override
    protected void initContentView() {
        // The parent's content setup runs first, then this adds the cancel and confirm
        // adjustments.
        super.initContentView();

        TextView tv = (TextView) findViewById(R.id.tvCancel);
        if (null != tv) {
            tv.setText(mCancelText);
            // int fields default to 0, so 0 means no color was set.
            if (mCancelColor != 0) {
                tv.setTextColor(mCancelColor);
            }
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mOnCancelViewClickLisn) {
                        // A tap with no listener set does nothing here.
                        mOnCancelViewClickLisn.onViewClick(QaConfirmDialog.this, v);
                    }
                }
            });
        }

        // The confirm view is not null-checked, so the layout must contain tvConfirm.
        TextView ok = (TextView) findViewById(R.id.tvConfirm);
        if (mOkColor != 0) {
            ok.setTextColor(mOkColor);
        }
    }

    public void setCancelText(String cancelText) {
        mCancelText = TextUtil.filterNull(cancelText);
    }

    /**
     * 设置取消按钮文字颜色
     * @param color 颜色 color
     */
    public void setCancelTextColor(int color) {
        mCancelColor = color;
    }

    /**
     * 设置确认按钮文字颜色
     * @param color 颜色 color
     */
    public void setOkTextColor(int color) {
        mOkColor = color;
    }

    public void setCancelText(int resTitleId) {
        mCancelText = getContext().getString(resTitleId);
    }

    public void setOnCancelViewClickListener(OnViewClickListener lisn) {
        mOnCancelViewClickLisn = lisn;
    }
}
