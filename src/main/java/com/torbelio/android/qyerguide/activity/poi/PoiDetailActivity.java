/*
 * Shows the detail page for one point of interest whose id arrives as the "id" intent extra. The
 * framework request built from that id is parsed into PoiDetailHtpBean, and invalidateContent uses
 * the result to set the title, add the way-card and add-to-plan buttons, fill the header widget
 * and build the typed info rows for PoiDetailAdapter. Row taps are routed by type to a browser,
 * the dialer or the map, and a tap on the header's map image also opens the map. Adding to a plan
 * goes through PoiDetailPresenter, which is given this activity as its view, so it can show and
 * hide loading, the plan list dialog and the new to-do dialog.
 */
package com.torbelio.android.qyerguide.activity.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.plugin.ExBaseWidget;
import com.rentalor.util.PhoneUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameLvActivity;
import com.torbelio.android.qyerguide.activity.map.ListMapActivity;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.poi.PoiDetailAdapter;
import com.torbelio.android.qyerguide.bean.map.MapPoiDetail;
import com.torbelio.android.qyerguide.bean.poi.PoiAdapterBean;
import com.torbelio.android.qyerguide.bean.poi.PoiDetailBean;
import com.torbelio.android.qyerguide.bean.poi.PoiDetailHtpBean;
import com.torbelio.android.qyerguide.bean.user.UserPlan;
import com.torbelio.android.qyerguide.bean.user.UserPlanBean;
import com.torbelio.android.qyerguide.httptask.PoiHtpUtil;
import com.torbelio.android.qyerguide.share.dialog.QaAddToDoDialog;
import com.torbelio.android.qyerguide.share.dialog.QaPoiDialog;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.window.dialog.QaPageLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * POI详情页
 */
public class PoiDetailActivity extends QaHttpFrameLvActivity<PoiDetailHtpBean> implements PoiDetailMvpView<UserPlanBean>,
        QaDimenConstant {

    private PoiDetailAdapter    mPoiDetailAdapter;
    /**
     * Read from the launching intent in initData, then used for the detail request, the
     * add-to-plan call and the map entry.
     */
    private String              mId;
    private PoiDetailHeaderWidget mPoiDetailWidget;
    /**
     * Detail from the last loaded response; it stays null until content arrives, so way-card taps
     * before that do nothing.
     */
    private PoiDetailBean       mPoiDetailBean;

    /**
     * Created in invalidateContent, so the add button and the dialogs that use it only work after
     * content has loaded.
     */
    private PoiDetailPresenter  mPoiPresenter;
    private QaPoiDialog         mPoiDialog;
    private QaAddToDoDialog     mAddDialog;
    private QaPageLoadingDialog mPageLoadingDialog;
    private static boolean      isFirstToWayCard = true;
    private List<UserPlan>      mPlanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentListView();
        // Starts loading at once; the parsed response is handed to invalidateContent.
        executeFrameRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The request URL is built from mId, so initData must have read the intent extra before
        // the first refresh.
        return new HttpFrameParams(PoiHtpUtil.getPoiDetail(mId), PoiDetailHtpBean.class);
    }

    @Override
	protected boolean invalidateContent(PoiDetailHtpBean result) {
        // Returning false for a missing body or missing detail skips all of the view setup below.
        if (result == null || result.getDetail() == null) {
            return false;
        }
        // When both names are present, the Chinese name is the main title and the English name the
        // subtitle; otherwise one plain title is built from whichever name filterEmpty picks.
        if (!TextUtil.isEmpty(result.getDetail().getChinesename()) && !TextUtil.isEmpty(result.getDetail().getEnglishname())) {
			addTitleMiddleTextViewMainStyle(result.getDetail().getChinesename());
			addTitleMiddleTextViewSubStyle(result.getDetail().getEnglishname());
        } else {
			addTitleMiddleTextView(TextUtil.filterEmpty(result.getDetail().getChinesename(), result.getDetail().getEnglishname()));
        }
        ImageView ivWayCard = new ImageView(this);
        ivWayCard.setBackgroundResource(R.drawable.selector_bg_poi_card);
		ivWayCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toWayCardActivity();
			}
		});
        // A square button DP_40_PX on each side, with a right margin of six DP_1_PX units.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(DP_40_PX, DP_40_PX);
        layoutParam.setMargins(0, 0, DP_1_PX * 6, 0);
		addTitleRightView(ivWayCard, layoutParam);

        ImageView ivAdd = new ImageView(this);
        // A floating button 56 units square, pinned to the frame's bottom-right corner with 27
        // units of right margin and 40 units of bottom margin.
        FrameLayout.LayoutParams fLayoutParam = new FrameLayout.LayoutParams(56 * DP_1_PX, 56 * DP_1_PX);
        fLayoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        fLayoutParam.setMargins(0, 0, 27 * DP_1_PX, 40 * DP_1_PX);
        ivAdd.setBackgroundResource(R.drawable.ic_bt_add_poi);
        getFrameView().addView(ivAdd, fLayoutParam);
        mPoiPresenter = new PoiDetailPresenter(this, this);
		// The header widget and adapter come from initContentView and initData, so both must have
		// run before any content arrives.
		getListView().addHeaderView(mPoiDetailWidget.getContentView());
		setAdapter(mPoiDetailAdapter);

        ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead; logged-in users pass their user id
                // and this POI's id to the presenter.
                if (QaApplication.getUserManager().isLogin()) {
                    mPoiPresenter.addPoiClick(QaApplication.getUserManager().getUserId(), mId);
                } else {
                    LoginActivity.startActivity(PoiDetailActivity.this);
                }
            }
        });

        mPoiDetailWidget.invalidateContent(result.getDetail());
        getListInvalidateContent(result);

        return result != null ? true : false;
    }

    /**
     * Builds the info rows in a fixed order: address, way there, site, phone, price, opening time.
     * A row is added only when its text is non-empty, and price and opening time also need their
     * prefix, which then becomes the row label. The fourth argument is the row type that the click
     * listener in initData reads, and every row given a non-zero type is drawn in red while type 0
     * rows use the faded black.
     */
    private void getListInvalidateContent(PoiDetailHtpBean result) {
        mPoiDetailBean = result.getDetail();
        if (mPoiDetailBean != null) {
            List<PoiAdapterBean> listBean = new ArrayList<PoiAdapterBean>();
            if (!TextUtil.isEmpty(mPoiDetailBean.getAddress())) {
                // The address is tappable only when mapstatus is 1, the same case in which the
                // header shows the map image; for example, mapstatus 1 gives type 4 in red, and a
                // tap opens the map.
                if (mPoiDetailBean.getMapstatus() == 1) {
                    listBean.add(new PoiAdapterBean(R.drawable.ic_poi_address, getString(R.string.poi_address), mPoiDetailBean.getAddress(), 4, getResources().getColor(R.color.red)));
                } else {
                    listBean.add(new PoiAdapterBean(R.drawable.ic_poi_address, getString(R.string.poi_address), mPoiDetailBean.getAddress(), 0, getResources().getColor(R.color.black_trans40)));
                }
            }
            if (!TextUtil.isEmpty(mPoiDetailBean.getWayto())) {
                listBean.add(new PoiAdapterBean(R.drawable.ic_poi_car, getString(R.string.poi_car), mPoiDetailBean.getWayto(), 0, getResources().getColor(R.color.black_trans40)));
            }
            if (!TextUtil.isEmpty(mPoiDetailBean.getSite())) {
                listBean.add(new PoiAdapterBean(R.drawable.ic_poi_link, getString(R.string.poi_link), mPoiDetailBean.getSite(), 2, getResources().getColor(R.color.red)));
            }
            if (!TextUtil.isEmpty(mPoiDetailBean.getPhone())) {
                listBean.add(new PoiAdapterBean(R.drawable.ic_poi_phone, getString(R.string.poi_phone), mPoiDetailBean.getPhone(), 1, getResources().getColor(R.color.red)));
            }
            if (!TextUtil.isEmpty(mPoiDetailBean.getPrice_prefix()) && !TextUtil.isEmpty(mPoiDetailBean.getPrice())) {
                listBean.add(new PoiAdapterBean(R.drawable.ic_poi_wallet, mPoiDetailBean.getPrice_prefix(), mPoiDetailBean.getPrice(), 0, getResources().getColor(R.color.black_trans40)));
            }
            if (!TextUtil.isEmpty(mPoiDetailBean.getOpentime_prefix()) && !TextUtil.isEmpty(mPoiDetailBean.getOpentime())) {
                listBean.add(new PoiAdapterBean(R.drawable.ic_poi_time, mPoiDetailBean.getOpentime_prefix(), mPoiDetailBean.getOpentime(), 0, getResources().getColor(R.color.black_trans40)));
            }

            // The list is rebuilt whole from the current detail and replaces the adapter's earlier
            // rows.
            mPoiDetailAdapter.setData(listBean);
            mPoiDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        mId = getIntent().getStringExtra("id");

        mPoiDetailAdapter = new PoiDetailAdapter();
        mPoiDetailAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int position, View clickView) {
                PoiAdapterBean bean = mPoiDetailAdapter.getItem(position);
                // Type 2 opens the row text as a web page, types 3 and 4 open the map, and type 1
                // dials the row text; type 0 rows do nothing.
                if (bean.getType() == 2) {
                    WebBrowserActivity.startActivityFixTitle(PoiDetailActivity.this, bean.getInfo());
                } else if (bean.getType() == 3 || bean.getType() == 4) {
                    startMapActivity();
                } else if (bean.getType() == 1) {
                    PhoneUtil.call(PoiDetailActivity.this, bean.getInfo());
                }

            }
        });
    }

    @Override
    protected void initTitleView() {
		addTitleLeftBackView();
    }

    @Override
    protected void initContentView() {
        // Taps on the header's map image open the map, just like tapping the address row.
        mPoiDetailWidget = new PoiDetailHeaderWidget(this);
        mPoiDetailWidget.setOnWidgetViewClickListener(new ExBaseWidget.OnWidgetViewClickListener() {

            @Override
            public void onWidgetViewClick(View view) {
                startMapActivity();
            }
        });
    }

    @Override
    public void showLoadingView() {
        // The dialog is created once and reused; it is not cancelable, so a back press will not
        // dismiss it.
        if (mPageLoadingDialog == null) {
            mPageLoadingDialog = new QaPageLoadingDialog(this, 0);
            mPageLoadingDialog.setCancelable(false);
        }
        mPageLoadingDialog.show();
    }

    @Override
    public void hideLoadingView() {
        mPageLoadingDialog.dismiss();
    }

    @Override
    public void invalidatePlanList(UserPlanBean userPlanBean) {
        // A new plan dialog is built on each call and filled with the to-do list from the plan
        // response.
        mPlanList = userPlanBean.getPlans().getTodo_list();
        mPoiDialog = new QaPoiDialog(this, mPoiPresenter);
        mPoiDialog.invalidateContent(mPlanList);
        mPoiDialog.show();
    }

    @Override
    public void hidePoiDialog() {
        mPoiDialog.dismiss();

    }

    @Override
    public String getPoiId() {
        return mId;
    }

    @Override
    public void createToDoListClick() {
        // Created once and reused, so any typed text stays until hideAddToDoDialog is called with
        // isClear set.
        if (mAddDialog == null) {
            mAddDialog = new QaAddToDoDialog(this, mPoiPresenter);
        }
        mAddDialog.show();
    }

    @Override
    public void hideAddToDoDialog(boolean isClear) {
        if (isClear) {
            mAddDialog.clearText();
        }
        mAddDialog.dismiss();
    }

    private void toWayCardActivity() {
        // Ignores taps made before the detail has loaded.
        if (mPoiDetailBean != null) {
            WayCardActivity.startActivity(this, mPoiDetailBean);
        }
    }

    /**
     * Wraps the current POI's coordinates, names, id and photo into a one-element list for
     * ListMapActivity. The map is only opened when that entry reports isShow as true.
     */
    private void startMapActivity() {
        MapPoiDetail mapPoiDetail = new MapPoiDetail();
        mapPoiDetail.setLatitude(mPoiDetailBean.getLat());
        mapPoiDetail.setLongitude(mPoiDetailBean.getLng());
        mapPoiDetail.setmCnName(mPoiDetailBean.getChinesename());
        mapPoiDetail.setmEnName(mPoiDetailBean.getEnglishname());
        mapPoiDetail.setmId(mId);
        mapPoiDetail.setmPhotoUrl(mPoiDetailBean.getPhoto());
		ArrayList<MapPoiDetail> qaMapTrafficBean = new ArrayList<MapPoiDetail>(1);
		qaMapTrafficBean.add(mapPoiDetail);
		if (qaMapTrafficBean == null) {
		} else {
			if (qaMapTrafficBean == null || qaMapTrafficBean.size() <= 0 || (qaMapTrafficBean.size() == 1 && ((qaMapTrafficBean.get(0) == null) || !qaMapTrafficBean.get(0).isShow()))) {
			} else {
				ListMapActivity.startActivityByPoiList(this, qaMapTrafficBean);
			}
		}
	}

	/**
	 * Launch entry point; the id is carried as the "id" extra that initData reads.
	 */
	public static void startActivity(Context context, String id) {
		Intent it = new Intent();
		it.setClass(context, PoiDetailActivity.class);
		it.putExtra("id", id);
		context.startActivity(it);
    }

}
