/*
 * Shows the travel safety guide as a list loaded over HTTP, with cached data. onCreate chooses
 * between showing only the cache and showing the cache plus a fresh request, based on a stored
 * timestamp. The response bean's travelsafe list fills the adapter, and tapping an item opens its
 * link through ActivityUrlUtil.
 */
package com.torbelio.android.qyerguide.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.TimeUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.travel.TravelListAdapter;
import com.torbelio.android.qyerguide.bean.travel.TravelSafeBean;
import com.torbelio.android.qyerguide.bean.travel.TravelSafeItem;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.TravelHtpUtil;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;

import java.util.List;

/**
 * 安全指南
 * 
 */
public class TravelSafeListActivity extends QaHttpFrameLvActivity<TravelSafeBean> implements UmengEvent {
	private TravelListAdapter	mTravelListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		// When isShowCache accepts the saved time, the current time is stored before the request.
		// The next launch then compares against this moment, and cached data is refreshed;
		// otherwise only the cache is shown.
		if (TimeUtil.isShowCache(System.currentTimeMillis(),QaApplication.getCommonPrefs().getSafeCacheTime())) {
			QaApplication.getCommonPrefs().saveSafeCacheTime(System.currentTimeMillis());
			executeFrameCacheAndRefresh();
		}else {
			executeFrameCache();
		}
		UmengAgent.onEvent(this, "safetyOpen");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.travel_safe);
	}

	@Override
	protected void initContentView() {
		mTravelListAdapter = new TravelListAdapter();
		mTravelListAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

			@Override
			public void onItemViewClick(int position, View clickView) {
				// The position indexes the adapter's data, and null entries are skipped without
				// any action.
				TravelSafeItem travelSafeItem = mTravelListAdapter.getData().get(position);
				if (travelSafeItem != null) {
					ActivityUrlUtil.startActivityByHttpUrl(TravelSafeListActivity.this,travelSafeItem.getLink());
					UmengAgent.onEvent(TravelSafeListActivity.this,"safetyClickTab",travelSafeItem.getLink());
				}
			}
		});

		FrameLayout.LayoutParams flparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Pushes the list 10dp down, converted to pixels for the current density.
		flparam.setMargins(0, DensityUtil.dip2px(10), 0, 0);
		getListView().setLayoutParams(flparam);
		setAdapter(mTravelListAdapter);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... arg0) {
		// The response is parsed into TravelSafeBean, and its travelsafe list is what the adapter
		// shows.
		return new HttpFrameParams(TravelHtpUtil.getTravelList(), TravelSafeBean.class);
	}

	@Override
	protected List<?> getListOnInvalidateContent(TravelSafeBean content) {
		return content.getTravelsafe();
	}

	public static void startActivity(Activity act) {
		Intent intent = new Intent(act, TravelSafeListActivity.class);
		act.startActivity(intent);
	}

}
