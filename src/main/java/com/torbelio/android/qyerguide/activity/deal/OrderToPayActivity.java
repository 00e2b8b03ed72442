/*
 * Shows one pending order for payment and drives the pay flow to an end state. The order's product
 * details come from the SubmitOrderInfo in the launch intent, and the live order is loaded by
 * mOrderId. For an unpaid order, the server time is fetched first so that refreshView can work out
 * how much of the pay window is left and start DisTimer. Paying goes through AlipayHelper or
 * WxPayHelper. Alipay results come back on mHandler and are reposted as a PayEvent, which
 * onEventMainThread turns into a server status update, an error, a timeout or an info dialog. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so pay events only
 * reach it between those two calls.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.http.task.listener.HttpTaskStringListener;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.TimeUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.deal.submit.PriceDetailWidget;
import com.torbelio.android.qyerguide.activity.deal.submit.dialog.PayInfoDialog;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.ServerTime;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.utils.deal.DealTimeUtil;
import com.torbelio.android.qyerguide.utils.deal.QlTextUtil;
import com.torbelio.android.qyerguide.utils.deal.alipay.AlipayHelper;
import com.torbelio.android.qyerguide.utils.deal.alipay.Result;
import com.torbelio.android.qyerguide.utils.deal.alipay.event.PayEvent;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.deal.QaDialogUtils;
import com.torbelio.android.qyerguide.wxapi.WxPayHelper;

import de.greenrobot.event.EventBus;

/**
 * 注意 该类有暴露出去的跳转调用
 */
public class OrderToPayActivity extends QaHttpFrameVActivity<OrderInfoNew> implements View.OnClickListener,
        PayInfoDialog.PayInfoAction {

    /**
     * Extra keys and error types read from a returned pay-result intent in onActivityResult.
     * PAY_ERROR_TYPE_OTHER is the fallback when the type extra is absent.
     */
    public static String EXTRA_KEY_PAY_ERROR_TYPE = "pay_error_type";
    public static String EXTRA_KEY_PAY_ERROR_INFO = "pay_error_info";
    public static int PAY_ERROR_TYPE_OUT_OF_TIME = 1;
    public static int PAY_ERROR_TYPE_NO_STOCK = 2;
    public static int PAY_ERROR_TYPE_OTHER = 3;
    ObjectAnimator animator1;
    ObjectAnimator animator2;
    /**
     * These codes are passed as the first argument to executeHttpTask and tell the requests apart.
     */
    private static int HTP_WHAT_GET_SERVER_TIME = 0x3;

    private static int HT_WHAT_UPDATE_ORDER_STATUS = 0x4;

    private static int HT_WHAT_GET_ALIPAY_INFO = 0x5;

    /**
     * Compared against the request code in onActivityResult.
     */
    private static int REQUEST_CODE_TO_PAY = 0x1;
    /**
     * Countdown for the remaining pay window. It is cancelled in refreshView, finish and
     * onDestroy, so a later refresh never leaves two timers running.
     */
    private DisTimer mDisTimer;
    private QaConfirmTitleDialog exitPayDialog;
    /**
     * Set to true only when refreshView starts a positive countdown. While it is true, both the
     * title back button and the hardware back key show exitPayDialog instead of closing the
     * screen; payOutTime and payNoStock set it back to false.
     */
    private boolean isShowExit = false;

    private QaTextView mtvProductType;
    private ImageView mIvAlipaySelect;
    private ImageView mIvWeixinSelect;
    private QaTextView mTvSupplierName;
    private QaTextView mTvSupplierPhone;
    private QaTextView mTvQyerComplainPhone;
    private QaTextView mTvDepartureTime;
    private QaTextView mTvOderId;
    private QaTextView mTvTotalPrice;
    private QaTextView mTvTruePrice;
    private QaTextView mTvLastminuteName;
    private QaTextView mTvPayTime;
    private QaTextView mTvDisplayOrderDetail;
    private QaTextView mTvPayNow;
    private LinearLayout mLlPayType;
    private LinearLayout mLlDiv;
    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWxpay;
    private ImageView mIvArrow;
    private String mOrderId;
    /**
     * Comes from the intent. It fills the product section and is the price-detail fallback while
     * mOrderInfo is still null.
     */
    private SubmitOrderInfo mSubmitOrder;
    /**
     * Filled by loadServerTime and combined with the order's countdown value, so the remaining
     * time is measured against the server clock rather than the device clock.
     */
    private String mServerTime;
    /**
     * Null until the first order request succeeds. Later pay handlers dereference it without a
     * check.
     */
    private OrderInfoNew mOrderInfo;
    private PriceDetailWidget mPriceDetail;
    private PayInfoDialog mPayDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result payResult = new Result((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    LogMgr.i("alipay status==" + payResult.getResult() + " : " + payResult.getResultStatus());
                    PayEvent payEvent = new PayEvent();
                    payEvent.setPayType("alipay");
                    // Maps result codes to PayEvent statuses. 9000 becomes status 1, which
                    // triggers the server update. 6002 becomes status 2, with the no-network text
                    // as its message. 6001 becomes status 5, the cancel dialog. Any other code
                    // keeps PayEvent's default status, and the raw code becomes the message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogMgr.i("=============支付成功==主动请求===============");
                        payEvent.setPayStatus(1);
                        payEvent.setMsg("支付成功");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if ("6002".equals(resultStatus)) {
                            resultStatus = getString(R.string.toast_common_no_network);
                            payEvent.setPayStatus(2);
                        } else if ("6001".equals(resultStatus)) {
                            // 取消支付
                            payEvent.setPayStatus(5);
                            resultStatus = "取消支付";
                        }
                        payEvent.setMsg(resultStatus);
                    }
                    // Posting instead of acting here sends Alipay results down the same
                    // onEventMainThread path as any other PayEvent.
                    EventBus.getDefault().post(payEvent);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Set by the height animators' listeners. While it is true, touch and tap toggles are ignored
     * so that two animations never overlap.
     */
    boolean isAnimationRunning = false;
    /**
     * True while the pay-type panel is shrunk and the order detail shows. The arrow state and the
     * toggle label follow it.
     */
    boolean isExpand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QaApplication.checkMemoryAndClearCache();
        setContentView(R.layout.act_order_to_pay);
        // Starts the base frame load, which uses the order request built in
        // getHttpParamsOnFrameExecute.
        executeFrameRefresh();
        // Registers so that onEventMainThread receives PayEvents on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views after destroy.
        if (mDisTimer != null) {
            mDisTimer.cancel();
            mDisTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // Keys match the ones written by startActivity. A missing submit_order extra makes
        // initProductInfo fail, because it dereferences mSubmitOrder.
        this.mOrderId = getIntent().getStringExtra("order_id");
        this.mSubmitOrder = (SubmitOrderInfo) getIntent().getSerializableExtra("submit_order");
    }

    @Override
    protected void initTitleView() {
        this.addTitleMiddleTextView(getString(R.string.order_to_pay));
        this.addTitleLeftBackView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as onKeyDown: confirm before leaving while a countdown is
                // running.
                if (isShowExit) {
                    showExitPayDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initContentView() {

        // Product info is filled from mSubmitOrder alone, so this section renders before any
        // network result.
        this.initProductInfo();
        this.initViews();
    }

    private void initViews() {
        this.mTvOderId = (QaTextView) this.findViewById(R.id.tvOrderId);
        this.mTvPayTime = (QaTextView) this.findViewById(R.id.tvPayTime);

        this.mTvTotalPrice = (QaTextView) this.findViewById(R.id.tv_money);

        this.mTvTruePrice = (QaTextView) this.findViewById(R.id.tvNeedPay);
        this.mTvPayNow = (QaTextView) this.findViewById(R.id.tvPayNow);
        this.mTvPayNow.setOnClickListener(this);
        this.mLlDiv = (LinearLayout) this.findViewById(R.id.llDiv);
        this.mTvSupplierName = (QaTextView) this.findViewById(R.id.tvShopName);
        this.mTvSupplierPhone = (QaTextView) this.findViewById(R.id.tvSupplierPhone);
        this.mTvQyerComplainPhone = (QaTextView) this.findViewById(R.id.tvQyerComplainPhone);

        this.mTvDisplayOrderDetail = (QaTextView) this.findViewById(R.id.tvDisplayOrderDetail);
        this.mLlPayType = (LinearLayout) this.findViewById(R.id.llPayType);
        this.mIvArrow = (ImageView) this.findViewById(R.id.ivArrow);

        mTvDisplayOrderDetail.setOnClickListener(this);

        // 属性动画 属性 Y轴平移 +100
        this.animator1 = ObjectAnimator.ofFloat(this.mLlPayType, "translationY", 100);
        this.animator1.setDuration(500);
        // 属性动画 属性 Y轴平移 -100
        this.animator2 = ObjectAnimator.ofFloat(this.mLlPayType, "translationY", -100);
        animator2.setDuration(500);
        // 价格明细点击事件
        this.findViewById(R.id.tvPriceDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the price detail. It prefers the server order and falls back to the
                // submitted order while the order has not loaded.
                if (ViewUtil.isInvisibale(mPriceDetail.getContentView())) {
                    if (mOrderInfo != null) {
                        mPriceDetail.show(mOrderInfo);
                    } else {
                        mPriceDetail.show(mSubmitOrder);
                    }
                } else {
                    mPriceDetail.dismiss();
                }
            }
        });

        this.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touches are consumed while an animation runs.
                if (isAnimationRunning) {
                    return true;
                }

                // The first touch on the scroll view while collapsed expands the detail and
                // consumes that touch. Once expanded, it returns false so the scroll view scrolls
                // normally.
                if (!isExpand) {
                    animateOpenOrderDetail();
                    isExpand = true;
                    mIvArrow.setSelected(true);
                    mTvDisplayOrderDetail.setText(getString(R.string.close_order_detail));
                    return true;
                }
                return false;
            }
        });

        this.findViewById(R.id.llPayType).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isAnimationRunning) {
                    return true;
                }
                // A touch on the pay-type panel collapses the detail when expanded. It always
                // returns false, so the touch is never consumed here.
                if (isExpand) {
                    animateCloseOrderDetail();
                    isExpand = false;
                    mIvArrow.setSelected(false);
                    mTvDisplayOrderDetail.setText(getString(R.string.open_order_detail));
                }
                return false;
            }
        });

        // The price widget is attached to flDiv hidden. The price-detail click then shows or
        // dismisses it.
        this.mPriceDetail = new PriceDetailWidget(this);
        FrameLayout fl = (FrameLayout) this.findViewById(R.id.flDiv);
        fl.addView(this.mPriceDetail.getContentView());
        ViewUtil.goneView(this.mPriceDetail.getContentView());
        this.mRlAlipay = (RelativeLayout) this.findViewById(R.id.rlAlipay);
        this.mRlWxpay = (RelativeLayout) this.findViewById(R.id.rlWxPay);
        this.mRlAlipay.setOnClickListener(this);
        this.mRlWxpay.setOnClickListener(this);
        this.mIvAlipaySelect = (ImageView) this.findViewById(R.id.ivAlipaySelect);
        this.mIvWeixinSelect = (ImageView) this.findViewById(R.id.ivWxpaySelect);
        // Alipay starts selected. doPay picks the method by which icon is selected, so at most one
        // icon should be selected at a time.
        this.mIvAlipaySelect.setSelected(true);
        this.mIvWeixinSelect.setSelected(false);
    }

    @SuppressWarnings("unused")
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

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // Builds the request for the order identified by mOrderId and parses the reply into
        // OrderInfoNew.
        return new HttpFrameParams(OrderHttpUtil.getOrderInfoBuyId(this.mOrderId), OrderInfoNew.class);
    }

    @Override
    protected boolean invalidateContent(OrderInfoNew result) {
        // Returns false on a null result. An unpaid order waits for the server time before
        // refreshView, because the countdown needs it. Paid or expired orders refresh at once.
        if (result != null) {
            mOrderInfo = result;
            if (OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_NO.equals(mOrderInfo.getStatus())) {
                loadServerTime();
            } else {
                refreshView();
            }
            return true;
        }
        return false;
    }

    /**
     * 产品信息
     */
    private void initProductInfo() {
        mtvProductType = (QaTextView) this.findViewById(R.id.tvProductType);
        mTvLastminuteName = (QaTextView) this.findViewById(R.id.tvLasminuteName);
        mtvProductType.setText(mSubmitOrder.getLastminute().getProductType());
        mTvLastminuteName.setText(mSubmitOrder.getLastminute().getTitle());
        QaTextView tvBuyNum = (QaTextView) this.findViewById(R.id.tvBuyNum);
        // 出发时间
        String depatureTime = mSubmitOrder.getLastminute().getDepartTime();
        QaTextView tvDepartureTime = (QaTextView) this.findViewById(R.id.tvDepartureTime);
        // 出发时间 如果没有这里就隐藏掉
        if (TextUtil.isEmpty(depatureTime)) {
            ViewUtil.goneView(this.findViewById(R.id.tvDepartureTimeLabel));
            ViewUtil.goneView(tvDepartureTime);
        } else {
            tvDepartureTime.setText(depatureTime);
        }

        // Wifi single-day orders show the borrow and return date-time rows and a quantity label.
        // Other orders show an adult count instead.
        if (!mSubmitOrder.isWifiSingleDay()) {
            tvBuyNum.setText("成人 x " + mSubmitOrder.getNum());
        } else {
            // wifi单日额 显示
            // wifi
            QaTextView tvWifiBorrowTimeLable = (QaTextView) this.findViewById(R.id.tvWifiBorrowTimeLable);
            TextView tvWifiBorrowTime = (TextView) this.findViewById(R.id.tvWifiBorrowTime);
            QaTextView tvWifiReturnTimeLable = (QaTextView) this.findViewById(R.id.tvWifiReturnTimeLable);
            TextView tvWifiReturnTime = (TextView) this.findViewById(R.id.tvWifiReturnTime);
            ViewUtil.showView(tvWifiBorrowTimeLable);
            ViewUtil.showView(tvWifiBorrowTime);
            ViewUtil.showView(tvWifiReturnTimeLable);
            ViewUtil.showView(tvWifiReturnTime);
            tvWifiBorrowTime.setText(mSubmitOrder.getDatetime_startdate() + "  " + mSubmitOrder.getDatetime_starttime());
            tvWifiReturnTime.setText(mSubmitOrder.getDatetime_enddate() + "  " + mSubmitOrder.getDatetime_endtime());
            tvBuyNum.setText("数量 x " + mSubmitOrder.getNum());
        }
    }

    private void invalidateSupplierInfo() {
        // Only the first supplier is shown. The order must list at least one supplier.
        this.mTvSupplierName.setText(mOrderInfo.getSuppliers().get(0).getName());
        this.mTvSupplierPhone.setText(mOrderInfo.getSuppliers().get(0).getTel());
        this.mTvSupplierPhone.setOnClickListener(this);
        this.mTvQyerComplainPhone.setOnClickListener(this);
    }

    private void refreshView() {
        if (mDisTimer != null) {
            mDisTimer.cancel();
            mDisTimer = null;
        }
        if (OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OK.equals(mOrderInfo.getStatus())) {
            payOk();
        } else if (OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME.equals(mOrderInfo.getStatus())) {
            payOutTime();
        } else if (OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_NO.equals(mOrderInfo.getStatus())) {
            mTvPayNow.setText(this.getString(R.string.go_to_pay));
            // A countdown of "0" shows a plain hurry message with no timer and leaves isShowExit
            // unchanged. Otherwise the remaining milliseconds go to DisTimer. For example, 900000
            // ms gives a 15-minute countdown ticking each 1000 ms, and a non-positive value is
            // treated as a timeout.
            if ("0".equals(mOrderInfo.getCountDown())) {
                mTvPayTime.setText("请您尽快支付");
            } else {
                long time_st = DealTimeUtil.getTimeToPayOrder(mOrderInfo.getCountDown(), mServerTime);
                if (time_st > 0) {
                    isShowExit = true;
                    mTvPayTime.setVisibility(View.VISIBLE);
                    mDisTimer = new DisTimer(time_st, 1000);
                    mDisTimer.start();
                    mTvPayNow.setText(this.getString(R.string.go_to_pay));
                } else {
                    payOutTime();
                }
            }
        }
        mTvOderId.setText(this.mOrderInfo.getOrder_id());
        mTvTotalPrice.setText(this.mOrderInfo.getTotal_price());
        mTvTruePrice.setText("￥" + this.mOrderInfo.getTotal_price());
        this.invalidateSupplierInfo();
        // Fills mLlDiv with the order's user message block.
        this.mOrderInfo.getUser_message().setData2OrderTopayActivity(this, mLlDiv);
        // The Wx pay row is hidden here on every refresh.
        hideView(this.mRlWxpay);
    }

    private void loadServerTime() {
        // When offline, it only shows a toast and makes no request, so the content stays as it
        // was.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else {
            executeHttpTask(HTP_WHAT_GET_SERVER_TIME, DealHtpUtil.getServerTime(), new QyerJsonListener<ServerTime>(ServerTime.class) {
                @Override
                public void onTaskPre() {
                    // Content stays hidden until the server time arrives, so no stale countdown is
                    // shown.
                    hideContent();
                    showLoading();
                }

                @Override
                public void onTaskResult(ServerTime result) {
                    hideLoading();
                    showContent();
                    mServerTime = result.getTime();
                    refreshView();
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    // On failure, shows the frame's failed state and also a toast when the message
                    // is not blank.
                    hideLoading();
                    hideContentDisable();
                    hideContent();
                    showFailed(failedCode, msg);
                    if (!TextUtil.isEmptyTrim(msg)) {
                        OrderToPayActivity.this.showToast(msg);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the activity open while the exit dialog
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowExit) {
            showExitPayDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The two select icons act as a radio pair: choosing one clears the other.
        switch (v.getId()) {
            case R.id.rlAlipay:
                this.mIvWeixinSelect.setSelected(false);
                this.mIvAlipaySelect.setSelected(true);
                break;
            case R.id.rlWxPay:
                this.mIvAlipaySelect.setSelected(false);
                this.mIvWeixinSelect.setSelected(true);
                break;
            case R.id.tvSupplierPhone:
                // Calls the first supplier's number, the same one shown by invalidateSupplierInfo.
                String callPhone = mOrderInfo.getSuppliers().get(0).getTel();
                QlTextUtil.takeCall(this, callPhone);
                break;
            case R.id.tvQyerComplainPhone:
                QlTextUtil.takeCall(this, getString(R.string.qyer_complaint_phone_num));
                break;
            case R.id.tvDisplayOrderDetail:
                // Taps during a running animation fall through both branches and do nothing.
                if (!isExpand && !isAnimationRunning) {
                    animateOpenOrderDetail();
                    isExpand = true;
                    mIvArrow.setSelected(true);
                    mTvDisplayOrderDetail.setText(getString(R.string.close_order_detail));
                } else if (isExpand && !isAnimationRunning) {
                    animateCloseOrderDetail();
                    isExpand = false;
                    mIvArrow.setSelected(false);
                    mTvDisplayOrderDetail.setText(getString(R.string.open_order_detail));
                }
                break;
            case R.id.tvPayNow:
                // Hides the price detail so it does not cover the screen during payment.
                this.mPriceDetail.dismiss();
                doPay();
                break;
        }
    }

    private void doPay() {
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
            return;
        }
        // This loading is hidden by onEventMainThread when a PayEvent arrives, or right away below
        // if no method is selected.
        showLoading();
        if (this.mIvAlipaySelect.isSelected()) {
            // Alipay is charged against the first bill's id.
            AlipayHelper.doPay(this, mOrderInfo.getBills().get(0).getBill_id(), mHandler);
        } else if (this.mIvWeixinSelect.isSelected()) {
            WxPayHelper.pay(this, mOrderInfo);
        } else {
            hideLoading();
        }
    }

    private void updateServerOrderStatus(String orderid) {
        // The response string is passed through unchanged and nothing is cached. Success goes to
        // payOk, which opens the success screen and finishes. Failure shows the generic pay error
        // dialog.
        executeHttpTask(HT_WHAT_UPDATE_ORDER_STATUS, OrderHttpUtil.getUpdateOrderStatus(orderid), new HttpTaskStringListener<String>() {
            @Override
            public void onTaskPre() {
                showLoading();
            }

            @Override
            public String onTaskResponse(String response) throws Exception {
                return response;
            }

            @Override
            public void onTaskSuccess(String result) {
                hideLoading();
                payOk();
            }

            @Override
            public void onTaskFailed(int failedCode) {
                hideLoading();
                payError(getResources().getString(R.string.pay_status_error_0));
            }

            @Override
            public void onTaskAbort() {

            }

            @Override
            public boolean onTaskSaveCache(String data) {
                return false;
            }
        });
    }

    /**
     * Each tick, once a second, rewrites the pay-time label. When it ends, the order is marked as
     * timed out, but only if it has loaded.
     */
    private class DisTimer extends CountDownTimer {

        public DisTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTvPayTime != null) {
                mTvPayTime.setText(getString(R.string.fmt_need_to_pay_in_time, DealTimeUtil.getDifference(millisUntilFinished, 1)));
            }
        }

        @Override
        public void onFinish() {
            if (mOrderInfo != null) {
                payOutTime();
            }
        }

    }

    /**
     * Returns the remaining balance-payment time formatted by TimeUtil. Once the window has
     * closed, it returns an empty string and also sets the order status to 6 as a side effect.
     */
    private String getAliPayTime(String lastalipaydatetime, String mServerTime) {
        long time = DealTimeUtil.getTimeToPayBalance(lastalipaydatetime, mServerTime);
        String aliPayTime = "";
        if (time > 0) {
            aliPayTime = TimeUtil.getDetailTime(time);
        } else {
            mOrderInfo.setStatus(6);
        }
        return aliPayTime;
    }

    private void showExitPayDialog() {
        // The dialog is built once and reused. Confirming opens the order detail screen and
        // finishes this one, and the cancel button keeps the user here to pay.
        if (exitPayDialog == null) {
            exitPayDialog = QaDialogUtils.getConfirmTitleDialog(this, R.string.order_pay_dialog_title, getString(R.string.order_pay_dialog_content),
                    new QaBaseDialog.OnViewClickListener() {

                        @Override
                        public void onViewClick(QaBaseDialog dialog, View v) {
                            exitPayDialog.dismiss();
                            OrderDetailActivity.startActivity(OrderToPayActivity.this, mOrderInfo);
                            finish();
                        }
                    });
            exitPayDialog.setCancelText(R.string.order_pay_go_on_to_pay);
        }
        exitPayDialog.show();
    }

    /**
     * 支付完成
     */
    private void payOk() {
        // Marks the order as paid before handing it to the success screen. The pay button is then
        // replaced with a toast-only listener, and goToDealDetail finishes this activity.
        mOrderInfo.setStatus(OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OK.getCode());
        PaySuccessActivity.startActivity(this, mOrderInfo);
        this.mTvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("您已经完成支付");
            }
        });
        goToDealDetail();
    }

    /**
     * 支付过期
     */
    private void payOutTime() {
        // Marks the order as expired and stops the exit confirmation. The pay button now only
        // explains the timeout, the timer icon is hidden, and info dialog type 1 is shown.
        mOrderInfo.setStatus(OrderInfoNew.OrderStatusEnum.ORDER_STATUS_PAY_OUT_TIME.getCode());
        isShowExit = false;
        this.mTvPayNow.setText("已超时");
        this.mTvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("您的订单已超时,请重新下单");
            }
        });
        mTvPayTime.setText("您的订单已超时,请重新下单");
        ViewUtil.goneView(this.findViewById(R.id.ivTimeIcon));
        showPayInfoDialog(1);
    }

    /**
     * 支付失败
     */
    private void payError(String string) {
        // Toasts only a non-blank message, logs it in debug builds and always shows dialog type 3.
        if (string != null && TextUtil.isNotEmpty(string.trim())) {
            this.showToast(string);
        }
        if (LogMgr.isDebug()) {
            LogMgr.e("payError", string);
        }
        showPayInfoDialog(3);
    }

    /**
     * 售馨
     */
    @SuppressWarnings("unused")
    private void payNoStock() {
        // Stops the countdown and the exit confirmation, shows the sold-out text and colour, and
        // removes the pay button's click listener.
        isShowExit = false;
        if (mDisTimer != null) {
            mDisTimer.cancel();
        }
        this.mTvPayNow.setText("已售罄");

        this.mTvPayTime.setText("该产品已售罄，请您选择其他产品.");
        ViewUtil.goneView(this.findViewById(R.id.ivTimeIcon));
        this.mTvPayNow.setBackgroundColor(getResources().getColor(R.color.ql_product_type_sale_out));
        this.mTvPayNow.setOnClickListener(null);
    }

    /**
     * 展开 订单支付详情
     */
    private void animateOpenOrderDetail() {

        // Shrinks the pay-type panel from its measured height by ten times DP_10_PX. For example,
        // a 600 px panel with DP_10_PX of 30 animates from 600 to 300 over 300 ms.
        final ValueAnimator animator = createDropAnimator(this.mLlPayType, this.mLlPayType.getMeasuredHeight(), this.mLlPayType.getMeasuredHeight() - DP_10_PX * 10);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 关闭 支付详情
     */
    private void animateCloseOrderDetail() {

        // The reverse of the open animation: it grows the panel by the same ten times DP_10_PX
        // from its current measured height.
        final ValueAnimator animator = createDropAnimator(this.mLlPayType, this.mLlPayType.getMeasuredHeight(), this.mLlPayType.getMeasuredHeight() + DP_10_PX * 10);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 描述：高度渐变
     *
     * @param start //起始
     * @param end   //结束
     * @return ValueAnimator
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Each frame writes the animated int into the view's layout height and reapplies the
        // params so the layout pass picks it up.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 支付倒计时的样式
     */
    @SuppressWarnings("unused")
    private SpannableString getPayCountDown(String countDownText) {
        // The red span starts at index 2 and ends before the first '内' in the formatted text, so
        // the format must contain that character after index 2.
        String tmp = getString(R.string.fmt_need_to_pay_in_time, countDownText);
        int start = 2;
        int end = tmp.indexOf('内');
        SpannableString spannableString = new SpannableString(tmp);
        spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.ql_deal_price_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void finish() {
        // Cancelling here as well stops the timer as soon as the screen starts closing, before
        // onDestroy.
        super.finish();
        if (mDisTimer != null) {
            mDisTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK closes this screen. A cancel with data becomes a pay error, and the generic
        // error text is used when the type is OTHER and the info is blank.
        if (requestCode == REQUEST_CODE_TO_PAY) {
            if (resultCode == RESULT_OK) {
                finish();
            }
            if (resultCode == RESULT_CANCELED && data != null) {
                int payErrorType = data.getIntExtra(EXTRA_KEY_PAY_ERROR_TYPE, PAY_ERROR_TYPE_OTHER);
                String payErrorInfo = data.getStringExtra(EXTRA_KEY_PAY_ERROR_INFO);

                if (payErrorType == PAY_ERROR_TYPE_OTHER && TextUtil.isEmptyTrim(payErrorInfo)) {
                    payErrorInfo = getString(R.string.pay_status_error_0);
                }
                payError(payErrorInfo);
            }
        }
    }

    /********** PayInfoDialog.PayInfoAction start ********************************************/
    private void showPayInfoDialog(int type) {
        // Skipped while finishing. The dialog's type is set only when it is first created, while
        // show receives the current type on every call.
        if (!this.isFinishing()) {
            if (mPayDialog == null) {
                mPayDialog = new PayInfoDialog(this, this);
                mPayDialog.setDialogType(type);
            }
            mPayDialog.show(type);
        }
    }

    @Override
    public void goToDealDetail() {
        finish();
    }

    @Override
    public void refreshOrderInfo() {
        // Re-runs the whole load: order request, then server time if unpaid, then refreshView.
        executeFrameRefresh();
    }

    /********** PayInfoDialog.PayInfoAction end **********************************************/

    public static void startActivity(Activity act, SubmitOrderInfo mSubmitOrder, String mOrderId) {
        // Writes the extras that initData reads. The result comes back to the caller with request
        // code 1122.
        Intent intent = new Intent();
        intent.setClass(act, OrderToPayActivity.class);
        intent.putExtra("order_id", mOrderId);
        intent.putExtra("submit_order", mSubmitOrder);
        act.startActivityForResult(intent, 1122);
    }


}
