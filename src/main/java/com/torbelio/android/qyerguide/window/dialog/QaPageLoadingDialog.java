/*
 * Transparent loading dialog whose only content is a GuideLodingView. show and dismiss also show
 * and hide that view. The back key closes the dialog and then notifies an optional listener.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.app.Dialog;
import android.content.Context;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.view.GuideLodingView;

public class QaPageLoadingDialog extends Dialog implements QaDimenConstant {

    private OnBackClickListener         mOnBackClickListener;
    private GuideLodingView             mGuideLodingView;

    public QaPageLoadingDialog(Context context, int theme) {
        super(context, R.style.ex_theme_dialog_bg_transparent);
        // The loading view is built here at 28 dp (DP_1_PX * 28), so it exists before the first
        // show().
        mGuideLodingView = new GuideLodingView(context, DP_1_PX * 28);
        setContentView(mGuideLodingView);
    }

    @Override
    public void show() {
        super.show();
        // The loading view is shown after the dialog window is up.
        mGuideLodingView.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the loading view after the window is dismissed.
        mGuideLodingView.hide();
    }

    //点击手机返回键监听
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        // The listener is notified only after the dialog has been closed, and only if one was set.
        if (null != mOnBackClickListener) {
            mOnBackClickListener.onbackclick();
        }
    }

    public void setOnBackClickListener(OnBackClickListener mOnBackClickListener) {
        this.mOnBackClickListener = mOnBackClickListener;
    }

    /**
     * 点击手机返回键监听接口
     */
    public interface OnBackClickListener {
        void onbackclick();
    }

}
