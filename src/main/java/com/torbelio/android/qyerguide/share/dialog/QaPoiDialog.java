/*
 * Shows a bottom-anchored, data-bound dialog listing a user's plans, with clicks handled by the
 * given presenter. The binding and its view model are created in the constructor, so
 * invalidateContent can run before the dialog is first shown; onCreate only attaches the binding
 * root at screen width and a 300dp height.
 */
package com.torbelio.android.qyerguide.share.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter;
import com.torbelio.android.qyerguide.adapter.poi.PoiPlanAdapter;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.databinding.PoiDialogBinding;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;

import java.util.List;

public class QaPoiDialog extends QaBaseDialog {

    private PoiDetailPresenter mPresenter;
    private PoiDialogBinding mBinding;
    private PoiViewModel mViewModel;
    private PoiPlanAdapter mAdapter;

    public QaPoiDialog(Context context, PoiDetailPresenter presenter) {
        super(context, R.style.ex_dialog_push_down);
        mPresenter = presenter;
        initDialog();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mBinding.getRoot(), new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), DensityUtil.dip2px(300)));
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // The presenter becomes the binding's action handler, so clicks in the layout go straight
        // to it.
        mBinding = PoiDialogBinding.inflate(getLayoutInflater());
        mViewModel = new PoiViewModel();
        mBinding.setPoi(mViewModel);
        mBinding.setActionHandler(mPresenter);

    }

    @Override
    protected void initContentView() {

    }

    public void invalidateContent(List<UserPlan> userPlanList){
        // The size goes to the view model even when it is zero, so the layout can reflect an empty
        // list.
        int size = CollectionUtil.size(userPlanList);
        mViewModel.setTodoListSize(size);
        // A new adapter is made only for a non-empty list; an empty list leaves any earlier
        // adapter on the list view.
        if(size>0){
            mAdapter = new PoiPlanAdapter(mPresenter);
            mAdapter.setData(userPlanList);
            mBinding.listview.setAdapter(mAdapter);
        }
    }

}
