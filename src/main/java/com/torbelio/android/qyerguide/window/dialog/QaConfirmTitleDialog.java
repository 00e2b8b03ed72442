/*
 * Titled version of the two-button confirm dialog, built on QaAlertTitleDialog with its own
 * layout. The cancel text, both button colors and the cancel listener are stored by setters and
 * applied in initContentView after the title and alert setup. A color of 0 counts as unset and
 * leaves the layout's color.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

public class QaConfirmTitleDialog extends QaAlertTitleDialog {

    private String                                               mCancelText            = "";
    private int    mCancelColor;
    private int    mOkColor;
    private OnViewClickListener                                  mOnCancelViewClickLisn;

    public QaConfirmTitleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_confirm_title);
    }

    @Override
    protected void initContentView() {
        // Runs the title setup and then the alert content setup before adjusting the buttons.
        super.initContentView();

        TextView tv = (TextView) findViewById(R.id.tvCancel);
        if (null != tv) {
            // 0 is the default of an unset int field, so the layout's color is kept in that case.
            if (mCancelColor != 0) {
                tv.setTextColor(mCancelColor);
            }
            tv.setText(mCancelText);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mOnCancelViewClickLisn) {
                        // A tap with no listener set does nothing here.
                        mOnCancelViewClickLisn.onViewClick(QaConfirmTitleDialog.this, v);
                    }
                }
            });
        }

        // tvConfirm is not null-checked, so this layout must contain it.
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
        // Resolves the string resource at call time through the dialog's context.
        mCancelText = getContext().getString(resTitleId);
    }

    public void setOnCancelViewClickListener(OnViewClickListener lisn) {
        mOnCancelViewClickLisn = lisn;
    }
}
