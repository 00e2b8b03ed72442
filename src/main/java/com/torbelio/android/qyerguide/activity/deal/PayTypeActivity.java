/*
 * Lets the user pay an existing order through one of two channels, re-reading the order from the
 * server before any payment starts. A click stores the channel and fetches the order. A paid order
 * goes to payOk and a timed-out one to payOutTime. An unpaid one loads the server time, sets the
 * pay deadline and calls doPay. Outcomes return through mCallBack or as PayEvents on the event
 * bus, including those built by mHandler. mOrderInfo is shared by every step and replaced by each
 * fetch, and one overlay spinner is toggled around each request.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.TimeUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.activity.QyerActivity;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.deal.submit.dialog.PayInfoDialog;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew.OrderStatusEnum;
import com.torbelio.android.qyerguide.bean.deal.open.ServerTime;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.utils.deal.DealTimeUtil;
import com.torbelio.android.qyerguide.utils.deal.alipay.Result;
import com.torbelio.android.qyerguide.utils.deal.alipay.event.PayEvent;
import com.torbelio.android.qyerguide.view.GuideLodingView;
import com.torbelio.android.qyerguide.wxapi.WxPayHelper;
import com.torbelio.payment.QYPay;
import com.torbelio.payment.callback.QYPayCallBack;
import com.torbelio.payment.paysdk.PayChannel;

import de.greenrobot.event.EventBus;

public class PayTypeActivity extends QyerActivity implements View.OnClickListener, QaDimenConstant, PayInfoDialog.PayInfoAction {

    /**
     * What-codes passed to executeHttpTask so the three requests in this class are told apart, one
     * per request.
     */
    private static int    HT_WHAT_GET_ORDER_BY_ID       = 1;
    private static int    HT_WHAT_LOAD_SERVER_TIME      = 2;
    private static int    HT_WHAT_UPDATE_ORDER_STATUS   = 3;

    public static String  EXTRA_KEY_FROM_TYPE           = "from_type";
    public static int     FROM_TYPE_ORDER_TO_PAY        = 1;
    public static int     FROM_TYPE_ORDER_DETAIL        = 2;

    /**
     * Order being paid: set from the intent extra, then replaced by each server fetch, so later
     * steps read the most recently fetched copy.
     */
    private OrderInfoNew  mOrderInfo;
    /**
     * Channel chosen by the last click: 1 and 2 select the two branches of doPay, and 0 (no click
     * yet) makes doPay only hide the spinner.
     */
    private int           mPayType                      = 0;
    private String        mOrderId                      = "";
    private String        mServerTime                   = "";

    private PayInfoDialog mPayDialog;

    private FrameLayout   mFlFrame;
    private View          mContentView;
    private GuideLodingView mLoadingView;

    /**
     * Turns a raw result string (msg.obj, what 1) into a PayEvent tagged "alipay" and posts it, so
     * it reaches onEventMainThread like any other pay event. "9000" gives pay status 1, "6002"
     * gives status 2 with the no-network text, and "6001" gives status 5 with a cancel text. Any
     * other code is posted with the raw code as its message and no pay status set.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();
                    LogMgr.i("alipay status==" + resultObj.getResult() + " : " + resultObj.getResultStatus());

                    // 判断resultStatus 为“9000”则代表支付成功
                    PayEvent payEvent = new PayEvent();
                    payEvent.setPayType("alipay");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogMgr.i("=============支付成功==主动请求===============");
                        payEvent.setPayStatus(1);
                        payEvent.setMsg("支付成功");
                    } else {
                        //支付错误提示
                        if("6002".equals(resultStatus)){
                            resultStatus=getString(R.string.toast_common_no_network);
                            payEvent.setPayStatus(2);
                        } else if("6001".equals(resultStatus)) {
                            payEvent.setPayStatus(5);
                            resultStatus="取消支付";
                        }
                        payEvent.setMsg(resultStatus);
                    }
                    EventBus.getDefault().post(payEvent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Callbacks of the channel-1 QYPay flow. Every callback except onStart clears the spinner,
     * then leads to dialog 2 (ready to pay), dialog 3 (cancel or error) or payOk.
     */
    private QYPayCallBack mCallBack = new QYPayCallBack() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onPrepareToPay() {
            hideLoading();
            showPayInfoDialog(2);
        }

        @Override
        public void onError(String code) {
            hideLoading();
            payError(code);
        }

        @Override
        public void onCancel() {
            hideLoading();
            showPayInfoDialog(3);
        }

        @Override
        public void onSuccess() {
            hideLoading();
            payOk();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_type);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set on this activity is wrapped by inflateFrameView, which creates
        // mContentView and mLoadingView; showLoading and hideLoading need this to have run first.
        super.setContentView(inflateFrameView(getLayoutInflater().inflate(layoutResID, null)));
    }

    /**
     * Receives PayEvents on the main thread while registered, from onCreate to onDestroy. Status 1
     * is not treated as final: the server is asked to update the order, and only that request's
     * success leads to payOk. Statuses not listed only hide the spinner.
     */
    public void onEventMainThread(PayEvent payEvent) {
        hideLoading();
        switch (payEvent.getPayStatus()) {
            case 1:
                updateServerOrderStatus(mOrderInfo.getId());
                break;
            case 2:
                payError(payEvent.getMsg());
                break;
            case 3:
                payOutTime();
                break;
            case 4:
                showPayInfoDialog(2);
                break;
            case 5:
                showPayInfoDialog(3);
                break;
        }
    }

    protected View inflateFrameView(View view) {
        // Holds the real content at full size with the loading view centred above it at 80dp. The
        // background is black at alpha 128 of 255, about half transparent.
        mFlFrame = new FrameLayout(this);
        mContentView = view;
        mFlFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlFrame.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mLoadingView = QaViewUtil.getLoadingViewBig(this);
        mFlFrame.addView(mLoadingView, new FrameLayout.LayoutParams(DP_80_PX, DP_80_PX, Gravity.CENTER));
        mLoadingView.hide();
        return mFlFrame;
    }

    protected void showLoading(){
        ViewUtil.hideView(mContentView);
        mLoadingView.show();
    }

    protected void hideLoading(){
        mLoadingView.hide();
        ViewUtil.showView(mContentView);
    }
    @Override
    protected void initData() {
        // The "order_info" extra is required: without it mOrderInfo is null and getId throws.
        mOrderInfo = getIntent().getParcelableExtra("order_info");
        mOrderId = mOrderInfo.getId();
    }

    @Override
    protected void initTitleView() {
    }

    @Override
    protected void initContentView() {
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.rlAlipay).setOnClickListener(this);
        findViewById(R.id.rlWxPay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlAlipay:
                prepareToPay(1);
                break;
            case R.id.rlWxPay:
                prepareToPay(2);
                break;
            case R.id.ivClose:
                finish();
                break;
        }
    }

    private void prepareToPay(int payChannel){
        // The channel is only remembered here; payment waits until the order has been re-read and
        // the server time loaded.
        mPayType = payChannel;
        refreshOrderInfoById(mOrderId);
    }

    private void refreshOrderInfoById(String id) {
        // Offline, only a toast is shown and nothing is sent.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(getString(R.string.toast_common_no_network));
        } else {
            executeHttpTask(HT_WHAT_GET_ORDER_BY_ID, OrderHttpUtil.getOrderInfoBuyId(id),
                    new QyerJsonListener<OrderInfoNew>(OrderInfoNew.class) {

                        @Override
                        public void onTaskPre() {
                            showLoading();
                        }

                        @Override
                        public void onTaskFailed(int failedCode, String errorMsg) {
                            hideLoading();
                            // Server error text is shown if present; an empty one falls back to
                            // the generic sync-failed string.
                            String toastInfo = TextUtil.isEmpty(errorMsg) ? getString(R.string.order_info_sync_failed) : errorMsg;
                            showToast(toastInfo);
                        }

                        @Override
                        public void onTaskResult(OrderInfoNew result) {
                            mOrderInfo = result;
                            // Branches on the fresh status. An unpaid order continues to
                            // loadServerTime with the spinner left on; any status not checked here
                            // only hides the spinner.
                            if (mOrderInfo.getStatus().equals(OrderStatusEnum.ORDER_STATUS_PAY_OK)) {
                                hideLoading();
                                payOk();
                            } else if (mOrderInfo.getStatus().equals(OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME)) {
                                hideLoading();
                                payOutTime();
                            } else if (mOrderInfo.getStatus().equals(OrderStatusEnum.ORDER_STATUS_PAY_NO)) {
                                loadServerTime();
                            } else {
                                hideLoading();
                            }
                        }
                    });
        }
    }

    private void loadServerTime() {
        if (DeviceUtil.isNetworkDisable()) {
            showToast(getString(R.string.toast_common_no_network));
        } else {
            executeHttpTask(HT_WHAT_LOAD_SERVER_TIME, DealHtpUtil.getServerTime(), new QyerJsonListener<ServerTime>(ServerTime.class) {

                @Override
                public void onTaskPre() {
                    showLoading();
                }

                @Override
                public void onTaskFailed(int failedCode, String errorMsg) {
                    hideLoading();
                    String toastInfo = TextUtil.isEmpty(errorMsg) ? getString(R.string.order_info_sync_failed) : errorMsg;
                    showToast(toastInfo);
                }

                @Override
                public void onTaskResult(ServerTime result) {
                    // The deadline is computed before the status check because getAliPayTime sets
                    // a new status when no time remains, and the check below reads the status
                    // after that call.
                    mServerTime = result.getTime();
                    String itBPayTime = getAliPayTime(mOrderInfo.getCountDown(), mServerTime);
                    if (mOrderInfo.getStatus().equals(OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME)) {
                        hideLoading();
                        payOutTime();
                    } else {
                        mOrderInfo.setItBPayTime(itBPayTime);
                        doPay();
                    }
                }
            });
        }
    }

    private void updateServerOrderStatus(String orderId) {
        // Runs after a status-1 pay event. The raw response is passed through unchanged and never
        // cached. Success leads to payOk; failure shows the pay_status_error_0 text with dialog 3.
        executeHttpTask(HT_WHAT_UPDATE_ORDER_STATUS, OrderHttpUtil.getUpdateOrderStatus(orderId), new HttpTaskStringListener<String>() {

            @Override
            public String onTaskResponse(String response) throws Exception {
                return response;
            }

            @Override
            public boolean onTaskSaveCache(String cacheData) {
                return false;
            }

            @Override
            public void onTaskSuccess(String result) {
                hideLoading();
                payOk();
            }

            @Override
            public void onTaskFailed(int errCode) {
                hideLoading();
                payError(getResources().getString(R.string.pay_status_error_0));
            }

            @Override
            public void onTaskAbort() {

            }

            @Override
            public void onTaskPre() {
                showLoading();
            }
        });
    }

    /**
     * Remaining time is DealTimeUtil's gap between the order's countdown value and the server
     * time. A positive gap is formatted by TimeUtil.getDetailTime. Zero or less returns an empty
     * string and sets the order's status code to 6.
     */
    private String getAliPayTime(String mLastAlipayDatetime, String mServerTime) {
        long timeCut = DealTimeUtil.getTimeToPayBalance(mLastAlipayDatetime, mServerTime);
        String aliPayTime = "";
        if (timeCut > 0) {
            aliPayTime = TimeUtil.getDetailTime(timeCut);
        } else {
            mOrderInfo.setStatus(6);
        }
        return aliPayTime;
    }

    private void doPay() {
        // The spinner stays on until a channel callback or PayEvent hides it.
        showLoading();
        switch (mPayType) {
            case 1:
                //支付宝支付
                QYPay.getDefaultInstance().payWithPayID(this, QaApplication.getUserManager().getUserToken(),
                        QaApplication.getUserManager().getUserId(), mOrderInfo.getId(),
                        mOrderInfo.getBills().get(0).getBill_id(), PayChannel.ALI_PAY, mCallBack);
                break;
            case 2:
                //微信支付
                WxPayHelper.pay(this, mOrderInfo);
                break;
            default:
                hideLoading();
                break;
        }
    }

    //支付成功
    private void payOk() {
        // The order is marked paid locally before it is handed to PaySuccessActivity. RESULT_OK is
        // set before finish so a caller that used startActivityForResult receives it.
        mOrderInfo.setStatus(OrderStatusEnum.ORDER_STATUS_PAY_OK.getCode());
        showToast(R.string.fmt_order_pay_success_call);
        PaySuccessActivity.startActivity(this, mOrderInfo);
        setResult(RESULT_OK);
        finish();
    }

    //支付超时
    private void payOutTime() {
        mOrderInfo.setStatus(OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME.getCode());
        showPayInfoDialog(1);
    }

    //支付失败
    private void payError(String errorMsg){
        // Null or blank messages skip the toast, but dialog 3 is shown in every case.
        if (errorMsg != null && TextUtil.isNotEmpty(errorMsg.trim())) {
            showToast(errorMsg);
        }
        showPayInfoDialog(3);
    }

    private void showPayInfoDialog(int dialogType){
        // Nothing is shown once the activity is finishing. One dialog is created on first use and
        // reused; each later call passes its type to show.
        if(!isFinishing()) {
            if (mPayDialog == null) {
                mPayDialog = new PayInfoDialog(this, this);
                mPayDialog.setDialogType(dialogType);
            }
            mPayDialog.show(dialogType);
        }
    }

    @Override
    public void refreshOrderInfo() {

    }

    @Override
    public void goToDealDetail() {
        // Uses the first goods entry's id and detail url, so the order must list at least one
        // item; this screen then closes.
        DealDetailActivity.startActivity(this, mOrderInfo.getGoods().get(0).getLid(), mOrderInfo.getGoods().get(0).getDetail_url());
        finish();
    }

    /**
     * Puts the order under "order_info", the key initData reads.
     */
    public static void startActivity(Activity activity, OrderInfoNew orderInfoNew){
        Intent intent = new Intent();
        intent.setClass(activity,PayTypeActivity.class);
        intent.putExtra("order_info", orderInfoNew);
        activity.startActivity(intent);
    }

    /**
     * Same extra as startActivity; the caller's requestCode lets it receive the RESULT_OK set by
     * payOk.
     */
    public static void startActivityForResult(Activity activity, int requestCode, OrderInfoNew orderInfoNew){
        Intent intent = new Intent();
        intent.setClass(activity,PayTypeActivity.class);
        intent.putExtra("order_info", orderInfoNew);
        activity.startActivityForResult(intent, requestCode);
    }

}
