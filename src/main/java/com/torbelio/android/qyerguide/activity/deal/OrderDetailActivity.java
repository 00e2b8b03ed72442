/*
 * Shows one deal order as a web page inside a browser widget, with a native footer of action
 * buttons whose visibility follows the order status. The order arrives either as a parceled bean
 * or as an id plus a URL-encoded detail URL. When the bean is absent and a detail URL was given,
 * initData fetches the bean and then calls initContentView, which builds the web widget once and
 * inflates the footer once. setViews maps a status to button visibility and to the refund label,
 * and it runs again after the pay or refund screens return RESULT_OK. Deleting asks for
 * confirmation, posts the request and closes the screen on success.
 */
package com.torbelio.android.qyerguide.activity.deal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaWebFrameActivity;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew.OrderStatusEnum;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.share.beanutil.DealShareInfo;
import com.torbelio.android.qyerguide.share.dialog.QaShareDialog;
import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.widget.QaWebViewBrowserWidget;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;

import java.net.URLDecoder;

/**
 * 订单详情
 */
public class OrderDetailActivity extends QaWebFrameActivity {
    /**
     * Task id used both for the order fetch in initData and for deleting; cancelling the loading
     * dialog aborts whichever task holds this id.
     */
    private static final int  HTTPTASK_WHAT_DELETE_ORDER = 2;

    /**
     * Request code for PayTypeActivity; onActivityResult matches it to reload the page and mark
     * the order paid.
     */
    private static int        REQ_CODE_PAY              = 1;
    private static int        REQ_CODE_REBUY            = 2;
    /**
     * Request code for the refund application screen, which sets RESULT_OK after a successful
     * submit; here that moves the footer to the refunding state.
     */
    private static int        REQ_CODE_APPLAY_REFUND    = 3;
    private static int        REQ_CODE_REFUND_INFO      = 4;
    /**
     * Current order, null until it is read from the intent or fetched; setViews and every footer
     * click handler dereference it.
     */
    private OrderInfoNew      mOrderInfo;
    private String            mOrderId;
    private String            mOrderDetailUrl;
    /**
     * Footer buttons, null until initFooter runs; initContentView treats a non-null mTvPayNow as
     * proof that the footer already exists.
     */
    private QaTextView        mTvPayNow;
    private QaTextView        mTvRebuy;
    private QaTextView        mTvRefund;
    private QaTextView        mTvDelOrder;
    /**
     * True only until the first onResume completes.
     */
    boolean                   isCreate                  = true;
    private ImageView         mIvShare;
    private QaTextProgressDialog mLoadingDialog;
    private QaConfirmTitleDialog mDelOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        setContentView(R.layout.act_deal_order_detail);
        // Prefers the detail URL carried by the order bean, otherwise loads the decoded intent
        // URL, and loads nothing if both are absent.
        if (mOrderInfo != null) {
            loadUrl(mOrderInfo.getOrder_detail_url());
        } else if (TextUtil.isNotEmpty(mOrderDetailUrl)) {
            loadUrl(mOrderDetailUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new extras instead of the ones that
        // first launched the screen.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreate) {
        }
        isCreate = false;
    }

    /**
     * 重新获取订单信息并刷新底部按钮状态
     */
    private void refreshOrderInfo() {
        // Refetches the order by its id, so mOrderInfo must already be set. On success the bean is
        // replaced and the footer is derived again from the new status. A failure keeps the old
        // state and toasts any non-blank message.
        executeHttpTask(1, OrderHttpUtil.getOrderInfoBuyId(mOrderInfo.getId()), new QyerJsonListener<OrderInfoNew>(OrderInfoNew.class) {
            @Override
            public void onTaskPre() {
                showLoadingDialog("正在刷新...");
            }

            @Override
            public void onTaskResult(OrderInfoNew result) {
                dismissLoadingDialog();
                if (result != null) {
                    mOrderInfo = result;
                    setViews(result.getStatus());
                }
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                dismissLoadingDialog();
                if (!TextUtil.isEmptyTrim(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Reads the extras written by the two startActivity overloads, so these keys must stay in
        // step with them.
        mOrderInfo = getIntent().getParcelableExtra("order_info");
        mOrderId = this.getIntent().getStringExtra("order_id");
        mOrderDetailUrl = this.getIntent().getStringExtra("order_detail_url");
        try {
            // A blank URL returns here, so the fetch below only runs when a detail URL was
            // supplied.
            if (TextUtil.isEmptyTrim(mOrderDetailUrl)) {
                return;
            }
            // The URL arrives URL-encoded; if decoding fails, the URL is left empty so onCreate
            // skips loading it.
            mOrderDetailUrl = URLDecoder.decode(mOrderDetailUrl, "UTF-8");
        } catch (Exception e) {
            mOrderDetailUrl = "";
            if (LogMgr.isDebug()) {
                e.printStackTrace();
            }
        }

        // Without a parceled bean the order is fetched by id, and the content view is built only
        // once the result arrives.
        if (mOrderInfo == null) {
            executeHttpTask(HTTPTASK_WHAT_DELETE_ORDER, OrderHttpUtil.getOrderInfoBuyId(mOrderId), new QyerJsonListener<OrderInfoNew>(
                    OrderInfoNew.class) {

                @Override
                public void onTaskResult(OrderInfoNew result) {
                    mOrderInfo = result;
                    initContentView();
                }

                @Override
                public void onTaskFailed(int failedCode, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack(R.string.order_detail);
        mIvShare = addTitleRightImageView(R.drawable.ic_share_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // Share stays hidden until the page finishes loading.
        ViewUtil.hideView(mIvShare);
    }

    @Override
    public void onWebViewPageFinished(String url, boolean isUrlLoadError) {
        super.onWebViewPageFinished(url, isUrlLoadError);
        // Shown whether or not the load reported an error.
        ViewUtil.showView(mIvShare);
    }

    @Override
    protected void initContentView() {
        // The web widget is created only once, because this method can run again after the fetch
        // in initData. It is inserted at index 0 of llWebDiv with weight 1 so it takes that
        // layout's free space.
        if (getWebWidget() == null) {
            QaWebViewBrowserWidget webWidget = new QaWebViewBrowserWidget(this);
            setWebWidget(webWidget);

            LinearLayout llRoot = (LinearLayout) findViewById(R.id.llWebDiv);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lllp.weight = 1;
            llRoot.addView(webWidget.getContentView(), 0, lllp);
        }

        // If the footer already exists, only its state is refreshed. Otherwise it is inflated and
        // attached once an order is known, and with no order no footer appears.
        if (mOrderInfo != null && mTvPayNow != null) {
            setViews(mOrderInfo.getStatus());
        } else if (mOrderInfo != null) {
            LinearLayout flBotom = (LinearLayout) findViewById(R.id.llBottomBar);
            View footer = this.getLayoutInflater().inflate(R.layout.view_order_detail_footer, null);
            initFooter(footer);
            flBotom.addView(footer);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment or refund application, the page is reloaded and the footer is
        // set to the expected status locally, without refetching the order.
        if (requestCode == REQ_CODE_PAY) {
            // 支付页
            if (resultCode == Activity.RESULT_OK) {
                reloadUrl();
                setViews(OrderStatusEnum.ORDER_STATUS_PAY_OK);
            }
        } else if (requestCode == REQ_CODE_APPLAY_REFUND) {
            // 申请退款
            if (resultCode == Activity.RESULT_OK) {
                reloadUrl();
                setViews(OrderStatusEnum.ORDER_STATUS_REFUNDING);
            }
        }
    }

    /**
     * Binds the four footer buttons and their actions, then applies the current status; requires
     * mOrderInfo to be non-null.
     */
    private void initFooter(View footer) {

        mTvPayNow = (QaTextView) footer.findViewById(R.id.tvPayNow);
        mTvRebuy = (QaTextView) footer.findViewById(R.id.tvRebuy);
        mTvRefund = (QaTextView) footer.findViewById(R.id.tvRefund);
        mTvDelOrder = (QaTextView) footer.findViewById(R.id.tvDeleteOrder);

        mTvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeActivity.startActivityForResult(OrderDetailActivity.this, REQ_CODE_PAY, mOrderInfo);
            }
        });

        mTvRebuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuy opens the deal of the first goods entry, so the goods list must hold at
                // least one item.
                DealDetailActivity.startActivity(OrderDetailActivity.this, mOrderInfo.getGoods().get(0).getLid(), mOrderInfo.getGoods().get(0).getDetail_url());
            }
        });
        mTvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination is chosen from the button's current label, which setViews sets.
                // apply_to_refund opens the application screen for a result, refund_remark opens
                // the remark screen, and any other label does nothing.
                if (mTvRefund.getText().toString().equals(getString(R.string.apply_to_refund))) {
                    // 申请退款
                    OrderRefundApplyActivity.startActivityForResualt(OrderDetailActivity.this, REQ_CODE_APPLAY_REFUND, mOrderInfo.getId());
                } else if (mTvRefund.getText().toString().equals(getString(R.string.refund_remark))) {
                    OrderRefundRemarkActivity.startActivity(OrderDetailActivity.this, mOrderInfo.getId());
                }
            }
        });

        mTvDelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelOrderDialog();
            }
        });

        setViews(mOrderInfo.getStatus());
    }

    private void showDelOrderDialog() {
        // The confirm dialog is built once and reused; confirming dismisses it before starting the
        // delete request.
        if (mDelOrderDialog == null) {
            mDelOrderDialog = QaDialogBaseUtil.getConfirmTitleDialog(OrderDetailActivity.this, R.string.delete_order_confirm, new QaBaseDialog.OnViewClickListener() {
                @Override
                public void onViewClick(QaBaseDialog dialog, View v) {
                    mDelOrderDialog.dismiss();
                    executeDelOrderTask();
                }
            });
        }
        if (mDelOrderDialog != null && !mDelOrderDialog.isShowing()) {
            mDelOrderDialog.show();
        }
    }

    private void executeDelOrderTask() {
        executeHttpTask(HTTPTASK_WHAT_DELETE_ORDER, OrderHttpUtil.postDelOrder(mOrderInfo.getId()), new QyerJsonListener<Object>(Object.class) {

            @Override
            public void onTaskPre() {
                showLoadingDialog(getString(R.string.toast_delete_ing));
            }

            @Override
            public void onTaskResult(Object result) {
                dismissLoadingDialog();

                // On success the screen closes through delOrderSuccess.
                showToast(R.string.order_del_success);
                delOrderSuccess();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                dismissLoadingDialog();

                // An empty failure message falls back to the no-network text.
                showToast(TextUtil.isEmpty(msg) ? getString(R.string.toast_common_no_network) : msg);
            }
        });
    }

    /**
     * 删除订单成功
     */
    private void delOrderSuccess() {
        finish();
    }

    private void showLoadingDialog(String loadingText) {
        // The dialog is created on the first call with that call's text and reused afterwards;
        // cancelling it aborts the task under HTTPTASK_WHAT_DELETE_ORDER.
        if (mLoadingDialog == null) {
            mLoadingDialog = QaDialogBaseUtil.getProgressDialogCancelable(OrderDetailActivity.this, loadingText, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    abortHttpTask(HTTPTASK_WHAT_DELETE_ORDER);
                }
            });
        }

        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    private void showShareDialog() {
        QaShareDialog.showShareDialog(this, new DealShareInfo(mOrderInfo));
    }

    /**
     * 根据订单状态显示不同界面
     *
     * @param statusEnum
     */
    private void setViews(OrderStatusEnum statusEnum) {
        // Delete is hidden first and shown again only for closed or timed-out orders. Refund
        // visibility starts from isRefundable, and the refund-state cases below may force it
        // visible.
        ViewUtil.goneView(mTvDelOrder);
        // 支付状态(退款按钮)
        if (mOrderInfo.isRefundable()) {
            showView(mTvRefund);
        } else {
            goneView(mTvRefund);
        }

        switch (statusEnum) {
            case ORDER_STATUS_PAY_NO:
                // 未支付
                mTvPayNow.setVisibility(View.VISIBLE);
                mTvRebuy.setVisibility(View.GONE);
                break;
            // Example: a paid order hides Pay, shows Rebuy and labels the refund button
            // apply_to_refund, while its visibility stays as isRefundable decided.
            case ORDER_STATUS_PAY_OK:
                // 已支付
                mTvPayNow.setVisibility(View.GONE);
                mTvRefund.setText(R.string.apply_to_refund);
                mTvRebuy.setVisibility(View.VISIBLE);
                break;
            case ORDER_STATUS_CLOSED:
            case ORDER_STATUS_PAY_OUT_TIME:
                // 交易已关闭/支付超时
                mTvPayNow.setVisibility(View.GONE);
                mTvRebuy.setVisibility(View.VISIBLE);
                ViewUtil.showView(mTvDelOrder);
                break;
            case ORDER_STATUS_REFUNDING:
                mTvPayNow.setVisibility(View.GONE);
                mTvRefund.setText(R.string.refund_info);
                mTvRebuy.setVisibility(View.VISIBLE);
                break;
            // Supplier agree and refuse fall through to refund success, so all three show the
            // refund_info label with the refund button forced visible.
            case ORDER_STATUS_SUPPLIER_AGREE_REFUND:
            case ORDER_STATUS_SUPPLIER_RUFUSE_REFUND:
                // 查看退款
            case ORDER_STATUS_REFUND_SUCCESS:
                mTvPayNow.setVisibility(View.GONE);
                mTvRebuy.setVisibility(View.VISIBLE);
                mTvRefund.setText(R.string.refund_info);
                mTvRefund.setVisibility(View.VISIBLE);
                break;
            // Any other status only hides Pay and shows Rebuy.
            default:
                mTvPayNow.setVisibility(View.GONE);
                mTvRebuy.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Launches with a full order bean, so no fetch is needed.
     */
    public static void startActivity(Activity activity, OrderInfoNew orderInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderDetailActivity.class);
        intent.putExtra("order_info", orderInfo);
        activity.startActivity(intent);
    }

    /**
     * Launches with an id and an encoded detail URL; initData decodes the URL and fetches the
     * order when the URL is not blank.
     */
    public static void startActivity(Activity activity, String orderId, String orderDetailUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_detail_url", orderDetailUrl);
        activity.startActivity(intent);
    }
}
