/*
 * Bottom-anchored dialog whose content is the DialogAddPlanBinding layout, with the
 * PoiDetailPresenter bound as its action handler. The binding is inflated in the constructor and
 * attached in onCreate, so it exists before the dialog is first shown.
 */
package com.torbelio.android.qyerguide.share.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter;
import com.torbelio.android.qyerguide.databinding.DialogAddPlanBinding;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

public class QaAddToDoDialog extends QaBaseDialog {


    private DialogAddPlanBinding mBinding;
    private PoiDetailPresenter mPresenter;

    public QaAddToDoDialog(Context context, PoiDetailPresenter viewModel) {
        super(context, R.style.ex_dialog_push_down);
        mPresenter = viewModel;
        initDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBinding is already set here because initDialog runs in the constructor. The view is
        // screen width by 300 dp, converted to pixels.
        setContentView(mBinding.getRoot(), new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DensityUtil.dip2px(300)));
    }

    @Override
    protected void initContentView() {

    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Requests that the soft keyboard be visible when the dialog window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mBinding = DialogAddPlanBinding.inflate(getLayoutInflater());
        mBinding.setActionHandler(mPresenter);
    }

    public void clearText() {
        // Clears only the etPlanName field of the bound layout.
        mBinding.etPlanName.setText("");
    }
}
