/*
 * Shows guide categories in an expandable list where each group is a category and its children are
 * countries. A header widget offers entries for offline guides and travel safety. Data is loaded
 * through the base frame's cache-then-refresh call with the request from
 * getHttpParamsOnFrameExecute, and invalidateContent pushes the categories into the adapter. Group
 * clicks are handled by hand using mLastGroupPosition so that at most one group is expanded, while
 * a category with a single country skips expansion and opens that country's grid directly.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.CollectionUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameELvFragment;
import com.torbelio.android.qyerguide.activity.guide.GuideGridActivity;
import com.torbelio.android.qyerguide.activity.guide.GuideJnListForUserActivity;
import com.torbelio.android.qyerguide.activity.travel.TravelSafeListActivity;
import com.torbelio.android.qyerguide.adapter.main.MainGuideAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnCategory;
import com.torbelio.android.qyerguide.bean.guide.JnCountry;
import com.torbelio.android.qyerguide.bean.main.GuideInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;

/**
 * Description:目的地热门分类
 * <p/>
 */
public class MainGuideFragment extends QaHttpFrameELvFragment<GuideInfo> implements UmengEvent, ExBaseWidget.OnWidgetViewClickListener {

    private MainGuideAdapter mGuideAdapter;
    private MainGuideHeaderWidget mGuideHeaderWidget;

    /**
     * A value of -1 means no group is expanded; otherwise it holds the one expanded group. Trace:
     * tapping group 2 (three countries) sets it to 2, tapping 2 again collapses it and sets -1,
     * and tapping a one-country group 4 while 2 is open collapses 2, sets -1 and opens group 4's
     * grid.
     */
    int mLastGroupPosition = -1;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        executeFrameCacheAndRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline count is refreshed on every resume, so returning from a download screen
        // shows the current number. This relies on initContentView having created the header.
        mGuideHeaderWidget.setOfflineNumber();
    }

    /**
     * A missing country leaves the tap with no effect. Otherwise the event is reported with the
     * country name and the grid opens for that category and country pair.
     */
    private void startGuideGrid(int groupPosition, int childPosition) {
        JnCategory cateInfo = mGuideAdapter.getGroup(groupPosition);
        JnCountry countryInfo = mGuideAdapter.getChild(groupPosition, childPosition);
        if (countryInfo != null) {
            UmengAgent.onEvent(getActivity(), "guideClickCate", countryInfo.getCn_name());
            GuideGridActivity.startActivity(getActivity(), countryInfo.getCn_name(), cateInfo.getId(), countryInfo.getId());
        }
    }

    @Override
    protected void initData() {
        mGuideAdapter = new MainGuideAdapter(getActivity());
        mGuideAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onChildViewClick(int groupPosition, int childPosition, View clickView) {
                startGuideGrid(groupPosition, childPosition);
            }
        });
        // The listener replaces the list's default expand and collapse toggle with the
        // single-open-group logic below.
        getListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mLastGroupPosition == -1) { //上次 有未选中的组
                    // A category with a single country opens that country's grid directly instead of
                    // expanding. Nothing is expanded, so the state stays -1.
                    if (mGuideAdapter.getGroup(groupPosition).getCountriesSize() == 1) {
                        startGuideGrid(groupPosition, 0);
                    } else {
                        getListView().expandGroup(groupPosition);
                        // Selecting the group scrolls it into view after it expands.
                        getListView().setSelectedGroup(groupPosition);
                        mLastGroupPosition = groupPosition;
                    }
                } else {
                    if (mLastGroupPosition == groupPosition) { //点击相同的组
                        getListView().collapseGroup(mLastGroupPosition);
                        mLastGroupPosition = -1;
                    } else { //选中新的group

                        // The previous group is closed first so only one stays open. A category
                        // with one country opens its grid without expanding, so nothing is then
                        // expanded and the state goes back to -1, as in the first branch.
                        getListView().collapseGroup(mLastGroupPosition);
                        if (mGuideAdapter.getGroup(groupPosition).getCountriesSize() == 1) {
                            mLastGroupPosition = -1;
                            startGuideGrid(groupPosition, 0);
                        } else {
                            getListView().expandGroup(groupPosition);
                            getListView().setSelectedGroup(groupPosition);
                            mLastGroupPosition = groupPosition;
                        }
                    }
                }
                // Returning true consumes the click, so the list does not run its own toggle on
                // top of the manual expand and collapse above.
                return true;
            }
        });
    }

    @Override
    public void onWidgetViewClick(View view) {
        // Clicks are dispatched by view id, and these two ids are the ones MainGuideHeaderWidget
        // forwards.
        if (view.getId() == R.id.rlOffline) {
            UmengAgent.onEvent(getActivity(), "guideClickCate", getString(R.string.have_offline_guide_title));
            GuideJnListForUserActivity.startActivity(getActivity());
        } else if (view.getId() == R.id.rlTravel) {
            TravelSafeListActivity.startActivity(getActivity());
        }

    }

    @Override
    protected void initContentView() {
        mGuideHeaderWidget = new MainGuideHeaderWidget(getActivity());
        mGuideHeaderWidget.setOnWidgetViewClickListener(this);
        // The header is added before setAdapter, which older ListView versions require. This also
        // assumes initData has already created mGuideAdapter.
        getListView().addHeaderView(mGuideHeaderWidget.getContentView());
        getListView().setAdapter(mGuideAdapter);
    }

    @Override
    protected boolean invalidateContent(GuideInfo guideInfo) {
        // The return value reports whether there is anything to show, so an empty or missing
        // category list yields false after the adapter is cleared.
        mGuideAdapter.setData(guideInfo.getCategories());
        mGuideAdapter.notifyDataSetChanged();
        return !CollectionUtil.isEmpty(guideInfo.getCategories());
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        return new HttpFrameParams(MainHtpUtil.getGuideRecommendData(), GuideInfo.class);
    }

    public static MainGuideFragment instantiate(FragmentActivity context) {
        return (MainGuideFragment) Fragment.instantiate(context, MainGuideFragment.class.getName(), new Bundle());
    }


}
