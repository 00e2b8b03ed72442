/*
 * Home screen fragment that shows a paged feed list, with a header widget placed above the rows.
 * onActivityCreated sets up the list view and then runs the cached load followed by a refresh.
 * Each request is built from the current page start index and a limit of 10. When a result
 * arrives, invalidateContent first passes the slides and adverts to the header, then lets the base
 * class take the feed list returned by getListOnInvalidateContent. Lifecycle calls, activity
 * results and pager selection changes are forwarded to the header.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.IOUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvFragment;
import com.torbelio.android.qyerguide.adapter.main.MainHomeAdapter;
import com.torbelio.android.qyerguide.bean.main.HomeFeed;
import com.torbelio.android.qyerguide.bean.main.HomeInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class MainHomeFragment extends QaHttpFrameXlvFragment<HomeInfo> implements UmengEvent {

	/**
	 * Feed row adapter created in initData and attached in initContentView, so initData has to run
	 * first or setAdapter receives null.
	 */
	private MainHomeAdapter mAdapter;

	/**
	 * Created in initContentView; onResume and onPause use it without a null check, while
	 * onActivityResult and onViewPageSelectChanged check it first.
	 */
	private MainHomeGuideHeaderWidget mMainGuideHeaderWidget;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentListView();
		executeFrameCacheAndRefresh();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results are handed only to the header widget; the fragment itself does nothing else with
		// them.
		if (mMainGuideHeaderWidget != null) {
			mMainGuideHeaderWidget.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainGuideHeaderWidget.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mMainGuideHeaderWidget.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void initData() {
		mAdapter = new MainHomeAdapter();

		// Ten feed items per page; getHttpParamsOnFrameExecute reads this value back through
		// getPageLimit for every request.
		setPageLimit(10);

		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				// A position with no item gives null, and the tap is then ignored; otherwise the
				// feed's page URL picks the activity to open.
				HomeFeed homeFeed = mAdapter.getItem(position);
				if (homeFeed != null) {
					ActivityUrlUtil.startActivityByHttpUrl(getActivity(), homeFeed.getPage_url());
				}
			}
		});
	}

	@Override
	protected void initContentView() {
		mMainGuideHeaderWidget = new MainHomeGuideHeaderWidget(getActivity());
		// The header view is added before setAdapter because ListView on older Android versions
		// accepts header views only before an adapter is set, so this order must be kept.
		getListView().addHeaderView(mMainGuideHeaderWidget.getContentView());

		setAdapter(mAdapter);
	}

	/**
	 * 判断话题列表是否与本地历史记录相同
     */
	public boolean isSame(List<Topic> mTopics) {
		// Reads "topic.txt" from the app history directory and parses it as a JSON array of Topic.
		// Ids are then compared position by position. Example: [a,b] against history [a,b] gives
		// true, [a,b] against [b,a] gives false, and a size mismatch or a null list on either side
		// gives false.
		String historyTopicStr = (String) IOUtil.readObj(QaApplication.getGuideManager().getAppHistoryDir(), "topic.txt");
		List<Topic> mHistoryTopic = JSON.parseArray(historyTopicStr, Topic.class);

		if (mTopics == null || mHistoryTopic == null || mTopics.size() != mHistoryTopic.size()) {
			return false;
		} else {
			for (int i = 0; i < mTopics.size(); i++) {
				if (!mTopics.get(i).id.equals(mHistoryTopic.get(i).id)) {
					return false;
				}
			}
		}

		return true;
	}

	private List<Topic> getTopicFromHistory() {
		String historyTopic = (String) IOUtil.readObj(QaApplication.getGuideManager().getAppHistoryDir(), "topic.txt");
		// Same file and parsing as isSame, but the parsed list is returned as it is.
		return JSON.parseArray(historyTopic, Topic.class);
	}

	/**
	 * 过滤只显示前3个数据
     */
	private List<Topic> filterTopic(List<Topic> topics) {
		List<Topic> filterData = new ArrayList<Topic>();
		// Keeps at most the first three topics in their original order: 5 topics give 3, 2 topics
		// give 2, and an empty list gives an empty list.
		for (int i = 0; i < 3 && i < topics.size(); i++) {
			filterData.add(topics.get(i));
		}
		return filterData;
	}

	@Override
	protected List<?> getListOnInvalidateContent(HomeInfo result) {
		// The base class takes the feed rows for the list from this path inside the result.
		return result.getFeeds().getList();
	}

	@Override
	protected boolean invalidateContent(HomeInfo result) {
		// The header is refreshed before the base class handles the result, and the base class's
		// return value is passed through unchanged.
		mMainGuideHeaderWidget.invalidate(result, result.getAdverts());

		return super.invalidateContent(result);
	}

	@Override
	protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
		// MainHtpUtil takes the page limit first and the start index second, which is the reverse
		// of this method's parameter order.
		return new HttpFrameParams(MainHtpUtil.getRecommendFeedData(pageLimit, nextPageStartIndex), HomeInfo.class);
	}

	@Override
	public void onViewPageSelectChanged(boolean selected) {
		super.onViewPageSelectChanged(selected);
		if (mMainGuideHeaderWidget != null) {
			mMainGuideHeaderWidget.parentViewPagerChanged(selected);
		}
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
	}

	public static MainHomeFragment instantiate(FragmentActivity context) {
		// Created with an empty argument Bundle; the fragment reads no arguments.
		return (MainHomeFragment) Fragment.instantiate(context, MainHomeFragment.class.getName(), new Bundle());
	}
}
