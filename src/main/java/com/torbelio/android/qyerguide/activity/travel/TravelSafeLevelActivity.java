/*
 * Shows travel safety levels by country, one continent at a time, under a world map header with
 * seven continent check boxes. A frame request loads every continent's country list and the map
 * image; invalidateContent keeps that data and shows the countries of the selected continent.
 * Checking a box unchecks and re-enables the previous box, disables the new one so a tap cannot
 * uncheck it, and refilters the list using the box's tag as a continent id. Tapping a country
 * opens its safety page when the network is up.
 */
package com.torbelio.android.qyerguide.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.travel.TravelSafeLevelAdapter;
import com.torbelio.android.qyerguide.bean.travel.TravelContinent;
import com.torbelio.android.qyerguide.bean.travel.TravelCountry;
import com.torbelio.android.qyerguide.bean.travel.TravelSafeLevelBean;
import com.torbelio.android.qyerguide.httptask.TravelHtpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 旅行安全等级
 *
 */
public class TravelSafeLevelActivity extends QaHttpFrameLvActivity<TravelSafeLevelBean> implements
        CompoundButton.OnCheckedChangeListener {

    private TravelSafeLevelAdapter mSafeLevelAdapter;

    private SimpleDraweeView mWorldMap;

    /**
     * Continent id whose countries are shown; it stays 10 until a tagged check box gets checked.
     */
    private String mSelectedDestCategoryPos = "10";
    /**
     * Box of the current continent; it is set before the first check so that changeButtonStatus
     * has a previous box to work on.
     */
    private CheckBox mSelectedDestCategoryCb;
    /**
     * Set just before the initial check of Asia, when the previous box and the checked box are the
     * same one; changeButtonStatus clears it.
     */
    private boolean isFirst = false;
    /**
     * Every continent from the last non-empty response; null until one arrives.
     */
    private List<TravelContinent> mAllContinent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentListView();
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.travel_safe_level);

        View splitView = new View(this);
        RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        splitLineParams.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
        getExDecorView().addView(splitView, splitLineParams);
        splitView.setBackgroundResource(R.color.black_trans15);
    }

    @Override
    protected void initContentView() {
        mSafeLevelAdapter = new TravelSafeLevelAdapter();
        mSafeLevelAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int position, View clickView) {
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    TravelCountry travelCountry = mSafeLevelAdapter
                            .getItem(position);
                    if (travelCountry != null) {
                        TravelSafeLevelWebActivity.startActivityFixTitle(
                                TravelSafeLevelActivity.this, travelCountry);
                    }
                }
            }
        });

        getFrameView().setBackgroundResource(R.color.white_normal);
        // The header layout holds the map and the continent boxes that initWordMap sets up.
        getListView().addHeaderView(
                View.inflate(this, R.layout.item_travel_safe_level_header, null));
        getListView().setAdapter(mSafeLevelAdapter);

        initWordMap();
    }

    @Override
    protected boolean invalidateContent(TravelSafeLevelBean resultObj) {
        boolean result = false;
        List<TravelContinent> gsonData = resultObj.getSafelevel();
        // An empty continent list leaves the rows and the map unchanged and returns false.
        if (!CollectionUtil.isEmpty(gsonData)) {
            mAllContinent = gsonData;
            // Shows the selected continent's countries; a selection made before the data arrived
            // is applied here.
            List<TravelCountry> destCategory = getDestCategory(mSelectedDestCategoryPos);
            mSafeLevelAdapter.setData(destCategory);
            mWorldMap.setImageURI(resultObj.getMap().getMap());
            mSafeLevelAdapter.notifyDataSetChanged();
            result = true;
        }

        return result;
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        return new HttpFrameParams(TravelHtpUtil.getTravelSafeLevelList(),
                TravelSafeLevelBean.class);
    }

    private void initWordMap() {
        RelativeLayout rlDestTab = (RelativeLayout) findViewById(R.id.rlDestMap);
        mWorldMap = (SimpleDraweeView) findViewById(R.id.aivWorldMap);
        int width = DeviceUtil.getScreenWidth();
        // The header is two thirds as tall as the screen is wide; for example, 1080 px wide gives
        // 720 px.
        int height = width * 2 / 3;
        rlDestTab.setLayoutParams(new AbsListView.LayoutParams(width, height));
        mWorldMap.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Box positions are derived from these same sizes.
        initContinentView(width, height);
    }

    /**
     * Linear search for the first continent whose id equals continentId. It returns null when
     * nothing has loaded or no id matches, and continentId must not be null because equals is
     * called on it.
     */
    private List<TravelCountry> getDestCategory(String continentId) {
        List<TravelCountry> result = null;
        if (!CollectionUtil.isEmpty(mAllContinent)) {
            for (TravelContinent continent : mAllContinent) {
                if (continentId.equals(continent.getContinent_id())) {
                    result = continent.getCountry();
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Boxes without a tag are ignored, and so are uncheck events, including the one raised
        // when changeButtonStatus unchecks the previous box.
        if (buttonView.getTag() != null) {
            String tag = (String) buttonView.getTag();
            if (isChecked) {
                changeButtonStatus((CheckBox) buttonView, tag);
            }
        }
    }

    private void changeButtonStatus(CheckBox checkBox, String tag) {
        // The previous box is re-enabled so it can be picked again.
        mSelectedDestCategoryCb.setEnabled(true);
        // On the first check the previous box is this same box, so unchecking it would undo the
        // selection.
        if (!isFirst) {
            mSelectedDestCategoryCb.setChecked(false);

        }
        // Disabling the chosen box stops a tap from unchecking it, so one continent stays
        // selected.
        checkBox.setEnabled(false);
        mSelectedDestCategoryPos = tag;
        mSelectedDestCategoryCb = checkBox;
        isFirst = false;
        // Before data has loaded this finds nothing, and the adapter gets null.
        List<TravelCountry> destCategory = getDestCategory(mSelectedDestCategoryPos);
        mSafeLevelAdapter.setData(destCategory);
        mSafeLevelAdapter.notifyDataSetChanged();
    }

    private void initContinentView(int mapWidth, int mapHeight) {
        List<CheckBox> continentViewList = new ArrayList<CheckBox>();
        continentViewList.add((CheckBox) findViewById(R.id.tvNAmerica));
        continentViewList.add((CheckBox) findViewById(R.id.tvSAmerica));
        continentViewList.add((CheckBox) findViewById(R.id.tvAfrica));
        continentViewList.add((CheckBox) findViewById(R.id.tvAntarctica));
        continentViewList.add((CheckBox) findViewById(R.id.tvOceania));
        continentViewList.add((CheckBox) findViewById(R.id.tvEurope));
        continentViewList.add((CheckBox) findViewById(R.id.tvAsia));

        // The listener is set before the Asia case calls setChecked, so that initial check runs
        // through onCheckedChanged.
        for (CheckBox cb : continentViewList) {
            cb.setOnCheckedChangeListener(this);
            // Margins are fractions of the map size so the boxes scale with the map; for a 1080 by
            // 720 map, North America gets a left margin of 1080 / 5.5 = 196 px and a top margin of
            // 720 / 4.1 = 175 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (cb.getId()) {
                case R.id.tvNAmerica:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.setMargins((int)(mapWidth / 5.5), (int)(mapHeight / 4.1), 0, 0);
                    break;
                case R.id.tvSAmerica:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins((int)(mapWidth / 8.0), 0, 0, (int)(mapHeight / 4.2));
                    break;
                case R.id.tvAfrica:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins((int)(mapWidth / 2.6), 0, 0, (int)(mapHeight / 3.5));
                    break;
                case R.id.tvAntarctica:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Antarctica's bottom margin is a fixed 5dp rather than a share of the map
                    // height.
                    lp.setMargins(0, 0, (int)(mapWidth / 2.8), DensityUtil.dip2px(5));
                    break;
                case R.id.tvOceania:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins(0, 0, (int)(mapWidth / 6.0), (int)(mapHeight / 5.0));
                    break;
                case R.id.tvEurope:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.setMargins(0, (int)(mapHeight / 3.0), (int)(mapWidth / 3.0), 0);
                    break;
                case R.id.tvAsia:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.setMargins(0, (int)(mapHeight / 5.0), (int)(mapWidth / 7.5), 0);

                    // Asia is the initially selected continent
                    mSelectedDestCategoryCb = cb;
                    // Set before setChecked so that changeButtonStatus skips unchecking this box
                    // when the listener fires.
                    isFirst = true;
                    cb.setChecked(true);
                    break;
            }
            cb.setLayoutParams(lp);
        }
    }

    /**
     * Starts the screen with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TravelSafeLevelActivity.class);

        activity.startActivity(intent);
    }
}
