/*
 * Shows guides as a header above an expandable list of categories, loaded through the HTTP frame
 * base class from the guide recommendation request. When the activity is created it sets the list
 * as content and runs a cached load followed by a refresh. invalidateContent then fills the header
 * with the guides and the adapter with the categories. Only one group stays open at a time.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameELvFragment;
import com.torbelio.android.qyerguide.adapter.main.MainAllGuideAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnCategory;
import com.torbelio.android.qyerguide.bean.main.GuideInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;

@Deprecated
public class MainAllGuideFragment extends QaHttpFrameELvFragment<GuideInfo> implements UmengEvent {

    private MainAllGuideHeaderWidget mMainAllGuideHeader;
    private MainAllGuideAdapter mMainAllGuideAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
        // Loads from the cache first, then refreshes from the network; each result reaches
        // invalidateContent.
        executeFrameCacheAndRefresh();
    }

    @Override
    protected void initData() {
        mMainAllGuideAdapter = new MainAllGuideAdapter(getActivity());
        mMainAllGuideAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {

            @Override
            public void onChildViewClick(int groupPosition, int chilidPosition, View childView) {
                JnCategory jnCategory = mMainAllGuideAdapter.getGroup(groupPosition);
                mMainAllGuideAdapter.getChild(groupPosition, chilidPosition);
            }
        });
        // Opening one group collapses all the others; for example, opening group 2 of four
        // collapses 0, 1 and 3.
        getListView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < mMainAllGuideAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        getListView().collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    protected void initContentView() {
        mMainAllGuideHeader = new MainAllGuideHeaderWidget(getActivity());
        getListView().addHeaderView(mMainAllGuideHeader.getContentView());
        // This uses the adapter made in initData, so initData must run before this method.
        getListView().setAdapter(mMainAllGuideAdapter);
        getFrameView().setBackgroundResource(R.color.qa_text_title_main);
    }

    @Override
    protected boolean invalidateContent(GuideInfo guideInfo) {
        mMainAllGuideHeader.invalidate(guideInfo.getGuides());
        mMainAllGuideAdapter.setData(guideInfo.getCategories());
        mMainAllGuideAdapter.notifyDataSetChanged();
        return !CollectionUtil.isEmpty(guideInfo.getCategories());
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        return new HttpFrameParams(MainHtpUtil.getGuideRecommendData(), GuideInfo.class);
    }

    /**
     * Creates the fragment with an empty argument Bundle through Fragment.instantiate.
     */
    public static MainAllGuideFragment instantiate(FragmentActivity context) {
        return (MainAllGuideFragment) Fragment.instantiate(context, MainAllGuideFragment.class.getName(), new Bundle());
    }

}
