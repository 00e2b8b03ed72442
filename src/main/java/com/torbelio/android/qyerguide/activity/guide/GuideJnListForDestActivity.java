/*
 * Lists the guides for one destination, fetched over HTTP from a country or city endpoint chosen
 * by intent extras. Before any request the GuideManager must finish its async init, so the first
 * refresh starts that init instead. The JnInitListener callbacks then show loading, show failure
 * or rerun the refresh. Tapping a row opens GuideJnDetailActivity for that guide.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.guide.GuideJnInfoJsonListAdapter;
import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;

import java.util.List;

@Deprecated
public class GuideJnListForDestActivity extends QaHttpFrameLvActivity<List<JnInfoJson>> implements GuideManager.JnInitListener {

	private GuideJnInfoJsonListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list view is set up before the refresh so the loading or failure frame has a content
		// view to switch.
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		mAdapter = new GuideJnInfoJsonListAdapter();
		// Row clicks route through onJnItemClick, which reads the item by position.
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View clickView) {
				onJnItemClick(position);
			}
		});
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.qyer_guide_jn);
	}

	@Override
	protected void initContentView() {
		getListView().setBackgroundResource(android.R.color.white);
		getListView().setAdapter(mAdapter);
	}

	@Override
	protected boolean executeFrameRefresh(Object... params) {
		// Until init completes, this starts the async init with this activity as listener and
		// reports the refresh as handled without a request; onJnInitSuccess calls back in, and the
		// super call then runs the request.
		if (!QaApplication.getGuideManager().isAsyncInitCompleted()) {
			QaApplication.getGuideManager().asyncInit(this);
			return true;
		}
		return super.executeFrameRefresh(params);
	}

	@Override
	public void onJnInitPre() {
		switchLoadingOnFrameRefresh();
	}

	@Override
	public void onJnInitSuccess(GuideManager guideManager) {
		// Skips the refresh when the activity is already finishing by the time init returns.
		if (!isFinishing()) {
			executeFrameRefresh();
		}
	}

	@Override
	public void onJnInitFailed() {
		if (!isFinishing()) {
			// Shows the failure frame with code -1 and an empty message when init fails.
			switchFailedOnFrameRefresh(-1, "");
		}
	}

	@Override
	protected boolean invalidateContent(List<JnInfoJson> result) {
		if (LogMgr.isDebug()) {
			LogMgr.d(simpleTag(), simpleTag() + " invalidateContent: " + result.toString());
		}
		return super.invalidateContent(result);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// A missing flag defaults to a country destination; the keys must match those written by
		// startActivity below.
		boolean isCountryDest = getIntent().getBooleanExtra("isCountryDest", true);
		String destId = TextUtil.filterNull(getIntent().getStringExtra("destId"));
		return isCountryDest ? new HttpFrameParams(GuideHtpUtil.getJnAllByCountryId(destId), JnInfoJson.class)
				: new HttpFrameParams(GuideHtpUtil.getJnAllByCityId(destId), JnInfoJson.class);
	}

	private void onJnItemClick(int position) {
		// Guards against a null row before opening the detail screen, passing an empty string as
		// the second argument.
		JnInfoJson jnInfo = mAdapter.getItem(position);
		if (null != jnInfo) {
			GuideJnDetailActivity.startActivity(this, jnInfo.getJnId(), "", jnInfo.getKeyword());
		}
	}

	public static void startActivityByCityId(Activity activity, String cityId) {
		startActivity(activity, cityId, false);
	}

	public static void startActivityByCountryId(Activity activity, String countryId) {
		startActivity(activity, countryId, true);
	}

	/**
	 * Shared launcher for the two public entry points; the boolean picks the country or city
	 * endpoint in getHttpParamsOnFrameExecute.
	 */
	private static void startActivity(Activity activity, String destId, boolean isCountryDest) {
		Intent intent = new Intent();
		intent.setClass(activity, GuideJnListForDestActivity.class);
		intent.putExtra("isCountryDest", isCountryDest);
		intent.putExtra("destId", destId);
		activity.startActivity(intent);
	}
}
