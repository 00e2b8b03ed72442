/*
 * Builds a visa search from a departure and a destination and opens the matching visa page. A
 * header widget above a list of hot visas forwards its clicks to onWidgetViewClick. That method
 * starts VisaCountryListActivity for either place, and onActivityResult stores the picked
 * entities. The departure has a default set in initData and the destination starts null.
 * Confirming with both set fetches the visa page and opens its URL; tapping a hot visa opens its
 * link directly.
 */
package com.torbelio.android.qyerguide.activity.visa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.visa.HotVisaAdapter;
import com.torbelio.android.qyerguide.bean.visa.HotVisaBean;
import com.torbelio.android.qyerguide.bean.visa.VisaCountryEntity;
import com.torbelio.android.qyerguide.bean.visa.VisaPageJson;
import com.torbelio.android.qyerguide.httptask.VisaHttpUtil;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;

import java.util.List;

public class VisaSearchActivity extends QaHttpFrameLvActivity<HotVisaBean> implements ExBaseWidget.OnWidgetViewClickListener {

	/**
	 * Extra keys shared with VisaCountryListActivity for passing the picked country back.
	 */
	public static final String	EX_FROM_PLACE		= "from_place";
	public static final String	EX_TO_PLACE			= "to_place";

	/**
	 * Tell the two picker results apart in onActivityResult.
	 */
	private static final int	REQ_CODE_START_FROM_LIST	= 1;
	private static final int	REQ_CODE_START_TO_LIST	= 2;


	private VisaCountryEntity	mFromPlace;	// 出发地
	private VisaCountryEntity	mToPlace;	// 目的地

	private VisaSearchHeaderWidget	mHeaderWidget;
	private HotVisaAdapter	mAdapter;
	private static final int HT_TASK_GET_VISA_PAGE = 2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_START_FROM_LIST && resultCode == RESULT_OK) {
			mFromPlace = (VisaCountryEntity) data.getSerializableExtra(EX_FROM_PLACE);
			mHeaderWidget.setDepartureText(mFromPlace.getCnname());
			// A new departure clears the destination, because destination lists are loaded for a
			// specific departure id.
			mToPlace = null;
			mHeaderWidget.setDestText("");

		}

		if (requestCode == REQ_CODE_START_TO_LIST && resultCode == RESULT_OK) {
			mToPlace = (VisaCountryEntity) data.getSerializableExtra(EX_TO_PLACE);
			mHeaderWidget.setDestText(mToPlace.getCnname());
		}
		// Runs after every result, including cancelled ones, so the confirm state always reflects
		// both places.
		mHeaderWidget.setConfirmClickable((mFromPlace != null && mToPlace != null));
	}


	@Override
	protected void initData() {
		//默认的出发区域在中国大陆
		mFromPlace = new VisaCountryEntity();
		mFromPlace.setCnname("中国大陆");
		mFromPlace.setId("11");
		mFromPlace.setEnname("China");
		mFromPlace.setPyname("zhongguo");

	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.search_visa);
	}

	@Override
	protected void initContentView() {

		mHeaderWidget = new VisaSearchHeaderWidget(this);

		// Added before setAdapter, as older ListView versions require for header views.
		getListView().addHeaderView(mHeaderWidget.getContentView());

		mHeaderWidget.setOnWidgetViewClickListener(this);

		mAdapter = new HotVisaAdapter();
		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View v) {
				ActivityUrlUtil.startActivityByHttpUrl(VisaSearchActivity.this, mAdapter.getItem(position).getLink());
			}
		});
		setAdapter(mAdapter);
	}


	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		return new HttpFrameParams(VisaHttpUtil.getHotVisaList(), HotVisaBean.class);
	}

	@Override
	protected List<?> getListOnInvalidateContent(HotVisaBean result) {
		return result.getHotvisa();
	}


	@Override
	public void onWidgetViewClick(View view) {
		if (view.getId() == R.id.tvDeparture) {
			VisaCountryListActivity.startFromListActivityForResult(this, REQ_CODE_START_FROM_LIST);
		} else if (view.getId() == R.id.tvDest) {
			// With the default departure from initData this holds only if mFromPlace was never
			// set.
			if (mFromPlace == null) {
				showToast("请先选择出发地");
			} else {
				VisaCountryListActivity.startToListActivityForResult(this, mFromPlace.getId(), REQ_CODE_START_TO_LIST);
			}
		} else if (view.getId() == R.id.tvConfirm) {
			// setConfirmClickable only toggles the selected state, so confirm clicks still arrive
			// and these checks are what block an incomplete request.
			if(mFromPlace== null) {
				showToast("请先选择出发地");
				return;
			} if(mToPlace == null) {
				showToast("请选择目的地");
				return;
			}
			getVisaPage();
		}

	}

	private void getVisaPage() {
		if (DeviceUtil.isNetworkDisable()) {
			showToast(R.string.toast_common_no_network);
			return;
		}
		// The loading view shows in onTaskPre and is hidden on both result and failure.
		executeHttpTask(HT_TASK_GET_VISA_PAGE, VisaHttpUtil.getVisaPage(mFromPlace.getId(), mToPlace.getId()), new QyerJsonListener<VisaPageJson>(
				VisaPageJson.class) {
			@Override
			public void onTaskPre() {
				super.onTaskPre();
				showLoading();
			}

			@Override
			public void onTaskResult(VisaPageJson result) {
				hideLoading();
				// The visa page URL is read from the nested visa and page objects and opened
				// through ActivityUrlUtil.
				ActivityUrlUtil.startActivityByHttpUrl(VisaSearchActivity.this, result.getVisa().getPage().getUrl());

			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				hideLoading();
				// Failures with an empty message give no feedback beyond hiding the loading view.
				if (TextUtil.isNotEmpty(msg)) {
					showToast(msg);
				}
			}
		});
	}




	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, VisaSearchActivity.class);
		activity.startActivity(intent);
	}

}
