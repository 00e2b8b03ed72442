/*
 * Shows a paged list of travel news articles; each page is fetched with the same fixed keyword
 * plus the start index and page size kept by the base class. getListOnInvalidateContent hands the
 * page's list on, and tapping an article opens its page in the in-app browser when the network is
 * up.
 */
package com.torbelio.android.qyerguide.activity.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvActivity;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.adapter.travel.TravelNewsAdapter;
import com.torbelio.android.qyerguide.bean.travel.TravelNews;
import com.torbelio.android.qyerguide.bean.travel.TravelNewsData;
import com.torbelio.android.qyerguide.httptask.TravelHtpUtil;

import java.util.List;

/**
 * 旅行资讯列表
 *
 */
public class TravelNewsActivity extends QaHttpFrameXlvActivity<TravelNewsData> {

    private TravelNewsAdapter mTravelNewsAdapter;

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
        addTitleMiddleTextViewWithBack(getString(R.string.news));

        View splitView = new View(this);
        RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        splitLineParams.addRule(RelativeLayout.BELOW, R.id.ex_decor_view_title);
        getExDecorView().addView(splitView, splitLineParams);
        splitView.setBackgroundResource(R.color.black_trans15);
    }

    @Override
    protected void initContentView() {
        // Each request asks for at most 15 articles; this limit comes back through getPageLimit as
        // pageLimit.
        setPageLimit(15);
        setSwipeRefreshEnable(false);
        mTravelNewsAdapter = new TravelNewsAdapter();

        getListView().setAdapter(mTravelNewsAdapter);

        getFrameView().setBackgroundResource(R.color.white_normal);

        mTravelNewsAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {

            @Override
            public void onItemViewClick(int position, View clickView) {
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_common_no_network);
                } else {
                    // The position indexes the adapter's own data list, so it must fall within the
                    // loaded articles.
                    TravelNews travelNews = mTravelNewsAdapter.getData().get(position);
                    if (travelNews != null) {
                        // The article page opens with a source=app query appended to its URL.
                        WebBrowserActivity.startActivityFixTitle(TravelNewsActivity.this, travelNews.getPage_url() + "?source=app");
                    }
                }
            }
        });
    }

    @Override
    protected List<?> getListOnInvalidateContent(TravelNewsData resultObj) {
        // Unwraps the article list nested inside the response's news object.
        return resultObj.getNews().getList();
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int startIndex, int pageLimit) {
        // The keyword and the -1 argument are fixed, so only the page size and start index vary
        // between requests.
        return new HttpFrameParams(TravelHtpUtil.getTravelNews("安全", -1,
                pageLimit, startIndex), TravelNewsData.class);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The first load reuses the paging builder with the current start index and limit, so the
        // first and later pages share one request shape.
        return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TravelNewsActivity.class);

        activity.startActivity(intent);
    }
}
