/*
 * Shows the current user's orders as a paged list backed by HTTP frame requests. onCreate sets up
 * the list view and then runs the first frame refresh. That first request asks for page 1 by
 * delegating to getXListViewHttpParams. Each OrdersAll response is reduced to its list for
 * MyOrderAdapter.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvActivity;
import com.torbelio.android.qyerguide.adapter.deal.MyOrderAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.OrdersAll;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;

import java.util.List;

@Deprecated
public class MyOrderActivity extends QaHttpFrameXlvActivity<OrdersAll> {

	private MyOrderAdapter mMyOrderAdapter;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list view must exist before executeFrameRefresh runs the first request.
		setContentListView();
		executeFrameRefresh();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(getString(R.string.my_order));
	}

	@Override
	protected void initContentView() {
		setLoadmoreProgressBackgroundIcon(R.drawable.ic_loading_small);
		mMyOrderAdapter = new MyOrderAdapter(this);
		setAdapter(mMyOrderAdapter);
	}

	@Override
	protected List<?> getListOnInvalidateContent(OrdersAll content) {
		return content.getList();
	}

	@Override
	protected HttpFrameParams getXListViewHttpParams(int startIndex, int limit) {
		// Requests orders with the "all" filter. The page size comes from getPageLimit() rather
		// than the limit argument.
		return new HttpFrameParams(DealHtpUtil.getUserOrderList(startIndex, getPageLimit(), "all"), OrdersAll.class);
	}

	@Override
	protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
		// The first frame load always starts at index 1, so it fetches the first page.
		return getXListViewHttpParams(1, getPageLimit());
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyOrderActivity.class);
		// Passes the logged-in user's id under the "userId" extra.
		intent.putExtra("userId", QaApplication.getUserManager().getUserId());
		context.startActivity(intent);
	}
}
