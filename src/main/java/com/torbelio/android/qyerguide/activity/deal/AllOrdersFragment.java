/*
 * Lists the user's orders for one filter, chosen by the orderType argument, as a paged list inside
 * UserOrderActivity. The frame base class builds the first request from
 * getHttpParamsOnFrameExecute and later pages from getXListViewHttpParams. Each response passes
 * through getListOnInvalidateContent, which records the total, hands the server time to the
 * adapter, toggles load-more and reports tab counts to the host activity. Row buttons are routed
 * through OderBtnClickIml to the payment, deal detail or refund screens, and onResume reloads the
 * list so it reflects what changed there.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameXlvFragment;
import com.torbelio.android.qyerguide.adapter.deal.UserOrderAdapter;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.OrdersAll;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;

import java.util.List;

/**
 * 用户订单列表(全部、待付款、申请退款)
 *
 */
public class AllOrdersFragment extends QaHttpFrameXlvFragment<OrdersAll> {

    /**
     * Filter values stored under KEY_ORDER_TYPE and sent with every order-list request;
     * ORDER_TYPE_ALL is the default when the argument is missing.
     */
    public static String ORDER_TYPE_ALL="";
    public static String ORDER_TYPE_UNPAID="unpaid";
    public static String ORDER_TYPE_APPLY_REFUND="apply_refund";

    /**
     * Bundle key under which the creator of this fragment stores the filter that initData reads.
     */
    public static String KEY_ORDER_TYPE = "orderType";
    /**
     * 全部，待付款，申请退款
     */
    private String orderType;
    /**
     * 总数
     */
    private int mTotalCount = -1;

    /**
     * Cast from getActivity in initData, so this fragment only works inside UserOrderActivity,
     * which receives the unpaid and refund counts.
     */
    private UserOrderActivity mActivity;
    private UserOrderAdapter mAdapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the screens opened by the row buttons reloads
        // the first page.
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        // If no value is stored under KEY_ORDER_TYPE, the request uses the ORDER_TYPE_ALL filter.
        orderType = getArguments().getString(KEY_ORDER_TYPE,ORDER_TYPE_ALL);
        mActivity = (UserOrderActivity) getActivity();
    }

    @Override
    protected void initContentView() {
        setDisabledImageResId(R.drawable.ic_tip_order_null);

        mAdapter=new UserOrderAdapter(mActivity);
        getListView().setBackgroundColor(getResources().getColor( R.color.ql_bg_app_main));
        addFooterView(ViewUtil.inflateSpaceViewBydp(14));
        // The listener gets the adapter so it can look up the order at the clicked position.
        mAdapter.setOnOrderBtnClickListener(new OderBtnClickIml(mAdapter));
        setAdapter(mAdapter);
    }


    @Override
    protected void showFailed(int failedCode, String msg) {
        // After the base class shows the failure, the activity is closed 1.5 seconds later unless
        // it is already finishing; the handler checks getActivity for null because the fragment
        // may be detached by then.
        super.showFailed(failedCode, msg);

        if (!getActivity().isFinishing()) {
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }.sendEmptyMessageDelayed(0,1500);
        }
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {

        // Later pages use the start index and page size supplied by the list frame, with the same
        // filter.
        return new HttpFrameParams(DealHtpUtil.getUserOrderList(nextPageStartIndex,pageLimit,orderType), OrdersAll.class);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... customArgs) {
        // The first load always asks for page 1 with 10 items.
        return new HttpFrameParams(DealHtpUtil.getUserOrderList(1,10,orderType), OrdersAll.class);
    }

    @Override
    protected List<OrderInfoNew> getListOnInvalidateContent(OrdersAll pullToRefreshData) {
        // 设置总数
        if (mTotalCount == -1) {
            // mTotalCount starts at -1 and takes the server count only from the first response;
            // later pages do not change it.
            mTotalCount = pullToRefreshData.getCount();
        }
        // 设置serverTime
        if (!TextUtil.isEmptyTrim(pullToRefreshData.getServer_time())&&mAdapter!=null) {
            mAdapter.setServerTime(pullToRefreshData.getServer_time());
        }
        // 设置是否可以加载更多
        if (mAdapter.getCount() + CollectionUtil.size(pullToRefreshData.getList()) >= mTotalCount) {
            // Compares the adapter's count plus this page's size with the stored total. Example: a
            // total of 23, 20 rows in the adapter and 3 in this page give 23 >= 23, so load-more
            // is turned off.
            setLoadMoreEnable(false);
        } else {
            setLoadMoreEnable(true);
        }
        // 设置各个tab的数目
        if(ORDER_TYPE_UNPAID.equals(orderType)){
            // Only the unpaid and refund tabs push their counts to the activity; the all-orders
            // tab reports none.
            mActivity.setUnpaidOrdersCnt(pullToRefreshData.getCount());
        }
        if(ORDER_TYPE_APPLY_REFUND.equals(orderType)){
            mActivity.setApplyRefundCnt(pullToRefreshData.getCount());
        }
        return pullToRefreshData.getList();
    }

    /**
     * 订单按钮点击
     */
    class OderBtnClickIml implements UserOrderAdapter.OnOrderBtnClickListener{

        private UserOrderAdapter mAdapter;
        public OderBtnClickIml(UserOrderAdapter adapter){
            this.mAdapter=adapter;
        }
        @Override
        public void onPayNowClicked(int position) {
             // Payment receives the whole order item at that position.
             PayTypeActivity.startActivity(getActivity(),mAdapter.getItem(position));


        }

        @Override
        public void onBuyAginClicked(int position) {
            // Buy again opens the deal of the order's first goods entry, passing its lid and
            // detail URL.
            DealDetailActivity.startActivity(getActivity(),mAdapter.getItem(position).getGoods().get(0).getLid(),mAdapter.getItem(position).getGoods().get(0).getDetail_url());
        }

        @Override
        public void onRefundClicked(int position) {

            // The refund screen needs only the order id.
            OrderRefundApplyActivity.startActivity(getActivity(),mAdapter.getItem(position).getId());
        }
    }

}
