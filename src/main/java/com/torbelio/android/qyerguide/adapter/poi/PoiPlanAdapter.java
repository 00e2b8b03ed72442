/*
 * Shows a user's plans as list rows by data-binding each UserPlan into an ItemPoiPlanBinding. The
 * PoiDetailPresenter is set as each row's action handler, so actions fired from a row are handled
 * by the presenter.
 */
package com.torbelio.android.qyerguide.adapter.poi;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.util.CollectionUtil;
import com.torbelio.android.qyerguide.activity.poi.PoiDetailPresenter;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.databinding.ItemPoiPlanBinding;

import java.util.List;

public class PoiPlanAdapter extends BaseAdapter {

    private PoiDetailPresenter mPresenter;
    private List<UserPlan> mData;

    public PoiPlanAdapter(PoiDetailPresenter presenter) {
        mPresenter = presenter;
    }

    public void setData(List<UserPlan> data) {
        // Only stores the list and does not call notifyDataSetChanged, so the caller has to do
        // that for the list to redraw.
        mData = data;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(mData);
    }

    @Override
    public UserPlan getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserPlan plan = getItem(position);
        ItemPoiPlanBinding binding;
        if (convertView == null) {
            binding = ItemPoiPlanBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        } else {
            // Every convertView handed back was created by the inflate branch above, so its
            // binding can be looked up instead of inflating a new row.
            binding = DataBindingUtil.getBinding(convertView);
        }
        binding.setPlan(plan);
        binding.setActionHandler(mPresenter);
        return binding.getRoot();
    }
}
