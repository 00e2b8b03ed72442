/*
 * Shows a bottom-anchored action sheet for a comment with reply, report, delete and cancel
 * entries, where delete is hidden unless the constructor asked for it. The constructor stores the
 * delete flag and sizes the window; onCreate later inflates the layout and calls initContentView,
 * which reads that flag. Every tap dismisses the dialog and then hands the tapped view to the
 * registered listener, which tells the options apart by view id.
 */
package com.torbelio.android.qyerguide.window.dialog.page;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

/**
 * 评论操作dialog（回复、举报、删除、取消）
 */
public class PageCommentDialog extends QaBaseDialog implements View.OnClickListener {

    private QaBaseDialog.OnViewClickListener mOnViewClickListener;

    private boolean mShowDelete = false;

    public PageCommentDialog(Context context, boolean showDelete) {
        super(context, R.style.ex_dialog_push_down);
        mShowDelete = showDelete;
        initDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // -2 is WRAP_CONTENT, so the sheet is as wide as the screen and as tall as its content.
        setContentView(getLayoutInflater().inflate(R.layout.dialog_page_comment, null), new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), -2));
        initContentView();
    }

    @Override
    protected void initContentView() {
        View reply = findViewById(R.id.qtvReply);
        reply.setOnClickListener(this);
        View report = findViewById(R.id.qtvReport);
        report.setOnClickListener(this);
        View delete = findViewById(R.id.qtvDelete);
        delete.setOnClickListener(this);
        View cancel = findViewById(R.id.qtvCancel);
        cancel.setOnClickListener(this);

        if (!mShowDelete) {
            ViewUtil.goneView(delete);
        } else {
            ViewUtil.showView(delete);
        }
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void onClick(View v) {
        // Dismissing comes first, so the listener runs with the dialog already closing; with no
        // listener set, a tap only closes it.
        dismiss();
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(this, v);
        }
    }

    /**
     * 设置ViewClick监听
     */
    public void setOnViewClickListener(QaBaseDialog.OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

}
