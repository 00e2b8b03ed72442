/*
 * Shows visa countries in one list that works in two modes. setData joins the hot and all-country
 * lists and selects mode 0, where section labels sit above the first hot row and the first regular
 * row. setSearchResult selects mode 1, which has a single label above the results. The ViewHolder
 * reads the adapter's mode and lists each time a row is bound.
 */
package com.torbelio.android.qyerguide.adapter.visa;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.visa.VisaCountryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 签证国家
 */
public class VisaCountryAdapter extends ExAdapter<VisaCountryEntity> {

    /**
     * 0 for the combined hot-plus-all list and 1 for search results, set by whichever setter ran
     * last.
     */
    private int type;
    private List<VisaCountryEntity> hotCountryList;
    private List<VisaCountryEntity> countryList;

    @Override
    protected ExViewHolder getViewHolder(int position) {
        return new ViewHolder();
    }

    /**
     * Hot countries come first: with 3 hot countries, positions 0 to 2 are hot and 3 onward are
     * regular. Both lists must be non-null, because ArrayList.addAll throws on null.
     */
    public void setData(List<VisaCountryEntity> hotCountryList, List<VisaCountryEntity> countryList) {

        type = 0;
        this.hotCountryList = hotCountryList;
        this.countryList = countryList;

        List<VisaCountryEntity> allData = new ArrayList<>();
        allData.addAll(hotCountryList);
        allData.addAll(countryList);
        setData(allData);
    }

    public void setSearchResult(List<VisaCountryEntity> searchResult) {
        type = 1;
        setData(searchResult);
    }


    class ViewHolder extends ExViewHolderBase {
        @BindView(R.id.tvLabel)
        TextView tvLabel;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.viewSplit)
        View split;

        @Override
        public int getConvertViewRid() {
            return R.layout.item_visa_country_list;
        }

        @Override
        public void initConvertView(View convertView) {
            // Fills the @BindView fields through the matching ViewBinding class, which also
            // installs the title click listener.
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void invalidateConvertView() {
            if (type == 0) {
                // With 3 hot countries, position 0 gets the hot label and position 3 the
                // all-countries label. If the hot list is empty, its size is 0, so position 0
                // falls to the next branch and shows the all-countries label instead.
                if (!CollectionUtil.isEmpty(hotCountryList) && mPosition == 0) {
                    tvLabel.setText("热门国家");
                    ViewUtil.showView(tvLabel);
                } else if (mPosition == CollectionUtil.size(hotCountryList)) {
                    tvLabel.setText("全部国家");
                    ViewUtil.showView(tvLabel);
                } else {
                    ViewUtil.goneView(tvLabel);
                }

                // The divider is hidden on the last row of each section, such as position 2 with 3
                // hot countries, and on the final row. With an empty hot list this test compares
                // against -1 and never matches.
                if (mPosition == CollectionUtil.size(hotCountryList) - 1) {
                    ViewUtil.hideView(split);
                } else if (mPosition == getCount() - 1) {
                    ViewUtil.hideView(split);
                } else {
                    ViewUtil.showView(split);
                }
            }

            // Search mode labels only the top row and hides only the last divider.
            if (type == 1) {
                if (mPosition == 0) {
                    tvLabel.setText("搜索结果");
                    ViewUtil.showView(tvLabel);
                } else {
                    ViewUtil.goneView(tvLabel);
                }

                if (mPosition == getCount() - 1) {
                    ViewUtil.hideView(split);
                } else {
                    ViewUtil.showView(split);
                }
            }

            // Runs in both modes; getItem reads the combined list passed to setData, so mPosition
            // must lie within it.
            tvTitle.setText(getItem(mPosition).getCnname());
        }

        @OnClick(R.id.tvTitle)
        public void onTitleClick(View view) {
            // Reports this row's position and the clicked title view to the adapter's item click
            // listener.
            callbackOnItemViewClickListener(mPosition, view);
        }
    }


}
