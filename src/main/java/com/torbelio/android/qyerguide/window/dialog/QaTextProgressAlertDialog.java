/*
 * Progress dialog with a confirm button. The caller sets the confirm text and an optional
 * listener, and initContentView applies both after the parent's setup.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

public class QaTextProgressAlertDialog extends QaTextProgressDialog {

    private String                                               mConfirmText        = "";
    private OnViewClickListener                                  mOnViewClickLisn;

    public QaTextProgressAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_qa_text_progress_alert);
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        // tvConfirm is not null-checked, so the layout must contain it.
        tvConfirm.setText(mConfirmText);
        // The click handler is attached only if a listener was set before initContentView ran;
        // without one the button gets no listener here.
        if (null != mOnViewClickLisn) {
            tvConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (null != mOnViewClickLisn) {
                        mOnViewClickLisn.onViewClick(QaTextProgressAlertDialog.this, view);
                    }
                }
            });
        }
    }

    public void setConfirmText(String confirmText) {
        mConfirmText = TextUtil.filterNull(confirmText);
    }

    public void setConfirmText(int resTitleId) {
        mConfirmText = getContext().getString(resTitleId);
    }

    public void setOnConfirmViewClickListener(OnViewClickListener lisn) {
        mOnViewClickLisn = lisn;
    }
}
