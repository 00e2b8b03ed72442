/*
 * Shows embassies and consulates as an alphabetical list with a letter side bar. A frame request
 * fetches the embassy list. invalidateContent sorts it by index key, and filterData cuts it into
 * one group per letter and records the letters used in sectionList. The adapter and the side bar
 * are then filled from those results. Touching a letter in the side bar scrolls to that letter's
 * group, and tapping an entry opens its web page when the network is up.
 */
package com.torbelio.android.qyerguide.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemChildViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFramePlvActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.travel.TravelEmbassyAdapter;
import com.torbelio.android.qyerguide.bean.travel.ContactItemInterface;
import com.torbelio.android.qyerguide.bean.travel.TravelEmbassy;
import com.torbelio.android.qyerguide.bean.travel.TravelEmbassyBean;
import com.torbelio.android.qyerguide.bean.travel.TravelEmbassyData;
import com.torbelio.android.qyerguide.httptask.TravelHtpUtil;
import com.torbelio.android.qyerguide.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 大使馆领事馆
 *
 */
public class TravelEmbassyActivity extends QaHttpFramePlvActivity<TravelEmbassyBean> implements
        SideBar.OnTouchingLetterChangedListener {

    /**
     * Letters A to Z in order; a contact's section number is its position here, and mPositions has
     * one slot per letter.
     */
    private static String[] mSections = { "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };

    private TravelEmbassyAdapter mEmbassyAdapter;

    private SideBar mSideBar;

    /**
     * Letters that got a group, in the same order as the groups handed to the adapter; rebuilt on
     * every load.
     */
    private ArrayList<String> sectionList;

    /**
     * For each letter, the sorted-list index of the first contact placed under it, or -1 if none;
     * filterData uses it to spot a new letter.
     */
    private int[] mPositions;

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
        addTitleMiddleTextViewWithBack(R.string.embassy);

        View splitView = new View(this);
        // A full-width line two pixels high, anchored below the title by the BELOW rule.
        RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        splitLineParams.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
        getExDecorView().addView(splitView, splitLineParams);
        splitView.setBackgroundResource(R.color.black_trans15);
    }

    @Override
    protected void initContentView() {
        mEmbassyAdapter = new TravelEmbassyAdapter();
        mSideBar = new SideBar(this, R.color.red);

        // The side bar is 14dp wide and pinned to the right edge at mid height with a 24dp right
        // margin; it stays gone until data has loaded.
        FrameLayout.LayoutParams sideBarParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(14), FrameLayout.LayoutParams.WRAP_CONTENT);
        sideBarParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        sideBarParams.setMargins(0, 0, DensityUtil.dip2px(24), 0);
        getFrameView().addView(mSideBar, sideBarParams);
        ViewUtil.goneView(mSideBar);

        mSideBar.setOnTouchingLetterChangedListener(this);

        mEmbassyAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {

            @Override
            public void onChildViewClick(int groupPosition, int childPosition,
                    View clickView) {
                // With no network only a toast shows, and no item is looked up.
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    TravelEmbassy embassy = mEmbassyAdapter.getItem(groupPosition, childPosition);
                    if (embassy != null) {
                        WebBrowserActivity.startActivityFixTitle(TravelEmbassyActivity.this, embassy.getEmbassy_page_url() + "?source=app");
                    }
                }
            }
        });

        setAdapter(mEmbassyAdapter);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        LogMgr.i(TravelEmbassyActivity.class.getSimpleName(), "onTouchingLetterChanged  s = " + s);
        // The side bar stays gone until invalidateContent has filled sectionList, so touches
        // arrive only after a load; sectionList holds only the letters present, so its index
        // matches the group order built by filterData.
        int sectionIndex = sectionList.indexOf(s);
        getListView().setSelection(mEmbassyAdapter.getPositionForSection(sectionIndex) + sectionIndex);
    }

    @Override
    protected boolean invalidateContent(TravelEmbassyBean resultObj) {
        List<TravelEmbassy> contactList = resultObj.getEmbassylist();
        // Sorting must come first: filterData closes a group only when the letter changes, so
        // contacts sharing a letter have to be adjacent.
        Collections.sort(contactList, new ContactItemComparator());
        List<TravelEmbassyData> gsonData = filterData(contactList);
        mEmbassyAdapter.setData(gsonData);
        mEmbassyAdapter.notifyDataSetChanged();
        // The side bar lists only the letters that have groups.
        mSideBar.setCharArray(sectionList);
        mSideBar.invalidate();
        ViewUtil.showView(mSideBar);
        // An empty embassy list yields no groups, so this returns false.
        return !CollectionUtil.isEmpty(gsonData);
    }

    private List<TravelEmbassyData> filterData(final List<TravelEmbassy> contactList) {
        int length = mSections.length;
        mPositions = new int[length];
        Arrays.fill(mPositions, -1);
        int i = 0;
        int prevSection = 0;
        ArrayList<TravelEmbassy> travelGuideChinaList = new ArrayList<TravelEmbassy>();
        List<TravelEmbassyData> gsonData = new ArrayList<TravelEmbassyData>();
        sectionList = new ArrayList<String>();
        for (; i < contactList.size(); i++) {
            ContactItemInterface contact = contactList.get(i);
            String str = contact.getItemForIndex();
            // A key that does not start with a letter A to Z gives -1; such a contact joins the
            // group of the previous letter (A when it comes first).
            int section = getSectionIndex(str);
            if (section < 0) {
                section = prevSection;
            }
            if (mPositions[section] == -1) {
                mPositions[section] = i;
                // Only the first contact of a new letter closes the group collected so far, under
                // the previous letter; the first contact has no group before it.
                if (i > 0 && section != prevSection) {
                    TravelEmbassyData travelEmbassyData = new TravelEmbassyData();
                    ArrayList<TravelEmbassy> embassyList =  new ArrayList<TravelEmbassy>();
                    // Copied because the working list is cleared and reused for the next letter.
                    embassyList.addAll(travelGuideChinaList);
                    travelEmbassyData.setEmbassyList(embassyList);
                    travelEmbassyData.setSection(mSections[prevSection]);
                    gsonData.add(travelEmbassyData);
                    sectionList.add(mSections[prevSection]);
                    travelGuideChinaList.clear();
                }
            }

            // The list handed in holds TravelEmbassy items, so the cast gets back the concrete
            // type.
            travelGuideChinaList.add((TravelEmbassy)contact);
            // The last contact closes its group under its own letter, since no later letter change
            // will. For keys Angola, Austria, Chile, the loop yields group A with two items when
            // Chile starts a new letter, then group C with Chile here.
            if (i == contactList.size() - 1) {
                TravelEmbassyData travelEmbassyData = new TravelEmbassyData();
                ArrayList<TravelEmbassy> embassyList =  new ArrayList<TravelEmbassy>();
                embassyList.addAll(travelGuideChinaList);
                travelEmbassyData.setEmbassyList(embassyList);
                travelEmbassyData.setSection(mSections[section]);
                sectionList.add(mSections[section]);
                gsonData.add(travelEmbassyData);
                travelGuideChinaList.clear();
            }
            // Remembers the current letter so a following key without a letter joins it and a
            // change of letter can be detected.
            prevSection = section;
        }
        return gsonData;
    }

    /**
     * Uses the first non-blank character, upper-cased, and searches mSections; "brazil" gives "B"
     * and 1, while null, a blank key, or a key starting with a digit or any character outside A to
     * Z gives -1.
     */
    public int getSectionIndex(String item) {
        int index = -1;
        if (item == null) {
            return index;
        }
        String tmp = item.trim();
        if (tmp.length() == 0) {
            return index;
        }
        String c = String.valueOf(tmp.charAt(0)).toUpperCase();
        int length = mSections.length;
        for (int i = 0; i < length; i++) {
            if (mSections[i].equals(c)) {
                return i;
            }
        }
        return index;
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // One request for the whole list; it is not paged.
        return new HttpFrameParams(TravelHtpUtil.getTravelEmbassyList(),
                TravelEmbassyBean.class);
    }

    /**
     * Starts the screen with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TravelEmbassyActivity.class);
        activity.startActivity(intent);
    }
}
