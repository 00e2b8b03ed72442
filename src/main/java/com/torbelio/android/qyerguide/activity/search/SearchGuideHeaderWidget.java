/*
 * Builds the header shown above search results: an inflated layout with a short list of matching
 * guides and a count label above it. invalidateContent stores the keyword and pushes the result
 * list into the adapter. Tapping an item logs an analytics event and opens that guide's detail
 * page. Tapping the count label opens the full guide list for the stored keyword. onCreateView
 * must run before invalidateContent, because initData creates the adapter there.
 */
package com.torbelio.android.qyerguide.activity.search;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExLayoutWidget;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearListView;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.guide.GuideListActivity;
import com.torbelio.android.qyerguide.activity.page.PageDetailActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideListAdapter;
import com.torbelio.android.qyerguide.bean.guide.GuideListInfo;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.view.QaTextView;

/**
 * 攻略列表
 */
public class SearchGuideHeaderWidget extends ExLayoutWidget implements UmengEvent {

    // 相关攻略数量
    private QaTextView mQtvGuide;
    // 攻略列表
    private LinearListView mGuideList;

    private GuideListAdapter mAdapter;

    private String mKeyWord;

    public SearchGuideHeaderWidget(Activity activity) {
        super(activity);
    }

    @Override
    protected View onCreateView(Activity activity, Object... args) {
        View parent = activity.getLayoutInflater().inflate(R.layout.item_search_guide_header, null, false);
        mGuideList = (LinearListView) parent.findViewById(R.id.guideList);
        mQtvGuide = (QaTextView) parent.findViewById(R.id.qtvGuide);
        mQtvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mKeyWord when the click happens, so it uses the latest keyword passed to
                // invalidateContent, or null if none was passed yet.
                GuideListActivity.startActivity(getActivity(), mKeyWord);
            }
        });
        initData();
        return parent;
    }

    public void invalidateContent(String key, GuideListInfo info) {
        mKeyWord = key;
        // A null info leaves the list, the label and the keyword-independent state unchanged,
        // though the keyword is still updated.
        if (info != null) {
            mAdapter.setData(info.getList());
            mGuideList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // 总数不超过3条时隐藏数量入口
            if (info.getList() != null && info.getTotal() <= 3) {
                ViewUtil.goneView(mQtvGuide);
            } else {
                // Reached when the list is null or the total exceeds 3; for example, a total of 12
                // shows the formatted string filled with 12.
                ViewUtil.showView(mQtvGuide);
                mQtvGuide.setText(getActivity().getString(R.string.search_guide_number, info.getTotal()));
            }
        }
    }

    /**
     * 隐藏顶部view
     */
    public void hideContent() {
        ViewUtil.hideView(getContentView());
    }

    /**
     * 显示顶部view
     */
    public void showContent() {
        ViewUtil.showView(getContentView());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new GuideListAdapter();
        mGuideList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onJnItemClick(position);
            }
        });
        mGuideList.setAdapter(mAdapter);
    }

    /**
     * 点击攻略
     */
    private void onJnItemClick(int position) {
        // The cast assumes every adapter item is a JnInfoJson; a null item is ignored.
        JnInfoJson info = (JnInfoJson) mAdapter.getItem(position);
        if (info != null) {
            UmengAgent.onEvent(getActivity(), "searchClickGuide", info.getNameCn());
            // The numeric guide id is turned into a string by concatenation before being passed
            // along with the whole item.
            PageDetailActivity.startActivity(getActivity(), info.getJnId() + "", info);
        }
    }
}
