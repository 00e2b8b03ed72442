/*
 * Lets the user pick a visa country and returns the chosen entity to the activity that started it.
 * The type extra selects the list: 0 loads departure countries, and 1 loads destination countries
 * for the from_id extra. The loaded result is kept in mData and shown as a hot list plus a full
 * list. Text typed in the title search box filters the full list locally 500 ms after each change.
 * A tap on a row sets RESULT_OK with the entity under a type-dependent key and finishes.
 */
package com.torbelio.android.qyerguide.activity.visa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.adapter.visa.VisaCountryAdapter;
import com.torbelio.android.qyerguide.bean.visa.VisaCountryEntity;
import com.torbelio.android.qyerguide.bean.visa.VisaCountryList;
import com.torbelio.android.qyerguide.httptask.VisaHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class VisaCountryListActivity extends QaHttpFrameLvActivity<VisaCountryList> {

	/**
	 * 0 picks a departure; any other value picks a destination, both for the request and for the
	 * result key.
	 */
	private int								mType;
	private String							mFromId;

	private VisaCountryAdapter				mAdapter;
	/**
	 * Stays null until the first load that carries a visa country list; searches return early
	 * while it is null.
	 */
	private VisaCountryList.VisaList		mData;

	EditText								SearchET;
	ImageView								mIvSearchView;
	View									clear;
	View									mRlDiv;	//	输入框的div
	/**
	 * Created with the activity, so the delayed search runnables run on the UI thread.
	 */
	private Handler							handler	= new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
		mType = getIntent().getIntExtra("type", 0);
		mFromId = getIntent().getStringExtra("from_id");
	}

	@Override
	protected void initTitleView() {
		View searchView = View.inflate(this, R.layout.act_search_title, null);
		searchView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SearchET = ((EditText) searchView.findViewById(R.id.et_search));
		mIvSearchView = ((ImageView) searchView.findViewById(R.id.ivSearch));
		mRlDiv = searchView.findViewById(R.id.rlDiv);
		SearchET.setHintTextColor(getResources().getColor(R.color.black_trans80));
		SearchET.setHint("搜索");
		mRlDiv.setBackgroundResource(R.drawable.shape_solid_round_corner_qa_white);
		mIvSearchView.setImageResource(R.drawable.ic_search_title_black);
		clear = searchView.findViewById(R.id.iv_clear_content);
		SearchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// Each change posts its own delayed search and none are cancelled, so fast typing
				// runs several searches, each 500 ms after its change.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onSearchTextChanged(s.toString());
					}
				}, 500);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which later restores the unfiltered lists.
				SearchET.setText("");
			}
		});
		// The clear button starts hidden and is shown only while the search text is not empty.
		hideView(clear);
		addTitleMiddleView(searchView);

	}

	private void onSearchTextChanged(String text) {
		if (TextUtil.isEmpty(text)) {
			hideView(clear);
			// The clear button visibility still updates before this early return when nothing has
			// loaded.
			if (mData == null) {
				return;
			}
			mAdapter.removeAll();
			mAdapter.setData(mData.getHot_country_list(), mData.getCountry_list());
			mAdapter.notifyDataSetChanged();
			hideContentDisable();
			showContent();
		} else {
			showView(clear);
			if (mData == null) {
				return;
			}
			List<VisaCountryEntity> resultList = new ArrayList<VisaCountryEntity>();
			// Only the full country list is searched, not the hot list. Chinese and English names
			// match case-sensitively and pinyin matches without regard to case, so "Fr" matches an
			// English name "France" but "fr" does not.
			for (VisaCountryEntity visaCountryEntity : mData.getCountry_list()) {
				if (visaCountryEntity.getCnname().contains(text) || visaCountryEntity.getEnname().contains(text)
						|| visaCountryEntity.getPyname().toLowerCase().contains(text.toLowerCase())) {
					resultList.add(visaCountryEntity);
				}
			}
			mAdapter.removeAll();
			mAdapter.setSearchResult(resultList);
			mAdapter.notifyDataSetChanged();
			// An empty match shows the disabled view with the no-visa image set in
			// initContentView.
			if (CollectionUtil.isEmpty(resultList)) {
				hideContent();
				showContentDisable();
			} else {
				hideContentDisable();
				showContent();
			}
		}
	}

	@Override
	protected void initContentView() {
		mAdapter = new VisaCountryAdapter();
		setAdapter(mAdapter);

		mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int positon, View view) {
				VisaCountryEntity visaCountry = mAdapter.getItem(positon);

				Intent intent = new Intent();
				if (mType == 0) {
					// VisaSearchActivity reads the entity back with getSerializableExtra under the
					// same key.
					intent.putExtra(VisaSearchActivity.EX_FROM_PLACE, visaCountry);
				} else {
					intent.putExtra(VisaSearchActivity.EX_TO_PLACE, visaCountry);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		setDisabledImageResId(R.drawable.bg_no_visa);
		// The empty-state tip is pinned to the top, full width, 100 dp down, by editing its
		// existing layout params.
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) getFrameTipView().getLayoutParams();
		fl.gravity = Gravity.TOP;
		fl.width = FrameLayout.LayoutParams.MATCH_PARENT;
		fl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		fl.topMargin = DensityUtil.dip2px(100);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		HttpFrameParams httpFrameParams = null;
		// The departure list needs no parameter; the destination list is fetched for the chosen
		// departure id.
		if (mType == 0) {
			httpFrameParams = new HttpFrameParams(VisaHttpUtil.getVisaFromList(), VisaCountryList.class);
		} else {
			httpFrameParams = new HttpFrameParams(VisaHttpUtil.getVisaToList(mFromId), VisaCountryList.class);
		}
		return httpFrameParams;
	}

	@Override
	protected boolean invalidateContent(VisaCountryList result) {
		boolean hasData = false;
		if (result != null && result.getVisa_country_list() != null) {
			mData = result.getVisa_country_list();
			// Only a non-empty full country list counts as data; a hot list alone still reports no
			// content.
			hasData = !CollectionUtil.isEmpty(result.getVisa_country_list().getCountry_list()) ? true : false;

			mAdapter.setData(result.getVisa_country_list().getHot_country_list(), result.getVisa_country_list().getCountry_list());
			mAdapter.notifyDataSetChanged();
		}
		return hasData;
	}

	public static void startFromListActivityForResult(Activity activity, int reqCode) {
		Intent intent = new Intent(activity, VisaCountryListActivity.class);
		intent.putExtra("type", 0);
		activity.startActivityForResult(intent, reqCode);
	}

	public static void startToListActivityForResult(Activity activity, String fromId, int reqCode) {
		Intent intent = new Intent(activity, VisaCountryListActivity.class);
		// Type 1 makes the picker load destinations for fromId and return its choice under
		// EX_TO_PLACE.
		intent.putExtra("type", 1);
		intent.putExtra("from_id", fromId);
		activity.startActivityForResult(intent, reqCode);
	}

}
