/*
 * Second step of placing an order, where the buyer fills in contact details and extra product
 * fields and then submits the order. The SubmitOrderInfo passed in the launching Intent is the
 * shared state: the contact widget, the module handler, the coupon logic and the final request all
 * read and write that one object. onCreate starts a frame refresh whose request comes from
 * getHttpParamsOnFrameExecute, and invalidateContent applies the response (coupon, contact info,
 * product fields). Submitting checks the agreement box, the contact data and the modules, posts
 * the order, then opens the payment page, logging in the returned user first when nobody was
 * logged in.
 */
package com.torbelio.android.qyerguide.activity.deal.submit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.deal.OrderToPayActivity;
import com.torbelio.android.qyerguide.activity.deal.submit.module.OrderInfoModuleHandler;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.bean.deal.open.CouponInfo;
import com.torbelio.android.qyerguide.bean.deal.open.OrderInfoNew;
import com.torbelio.android.qyerguide.bean.deal.open.OrderProductFields;
import com.torbelio.android.qyerguide.bean.deal.open.SubmitOrderInfo;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.DealHtpUtil;
import com.torbelio.android.qyerguide.httptask.deal.OrderHttpUtil;
import com.torbelio.android.qyerguide.manager.user.User;
import com.torbelio.android.qyerguide.manager.user.UserJsonBean;
import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.utils.deal.MoneyUtil;
import com.torbelio.android.qyerguide.utils.deal.PriceReplaceHtml;
import com.torbelio.android.qyerguide.utils.deal.RaUtils;
import com.torbelio.android.qyerguide.view.QaTextView;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;
import com.torbelio.android.qyerguide.window.dialog.deal.QaWarmTipsDialog;

/**
 * 资源申底——提交订单之-填写基本用户信息页
 */
public class SubmitOrderStep2Activity extends QaHttpFrameVActivity<OrderProductFields> implements UmengEvent {

    /**
     * Request codes and state for this screen; couponPrice stays 0 whenever no coupon is applied,
     * and getNeedPayPrice and refreshSelectedCouponInfo both rely on that.
     */
    private static final int REQ_OPEN_AVAILABLE_COUPON_LIST = 1;
    private static final int HT_TASK_SUBMIT_ORDER = 2;
    private final int REQUEST_FOR_LOGIN = 1000;
    private SubmitOrderInfo mSubmitOrder;
    private LinearLayout mLlCateDiv;
    /**
     * Chosen by the launcher and copied into mSubmitOrder in initData; it switches the summary
     * between the adult count and the WiFi borrow and return times.
     */
    private boolean isWifiOneDay = false;/*是否是wifi单日*/
    private ContactInfoWidget mContactWidget;
    QaTextView mTvProductTitle;
    private OrderInfoModuleHandler mModuleHandler;
    private double couponPrice = 0;//代金券价钱
    private CouponInfo mSelectedCoupon;
    private QaTextView mTvAppDiscount, mTvAppDiscountLable;
    private ImageView mivAgreeIns;
    private QaTextView mTvNeedPayPrice;
    private PriceDetailWidget mPriceDetail;
    private QaTextProgressDialog mQaTextProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_submit_order_step2);
        // Starts the request built in getHttpParamsOnFrameExecute; its result reaches
        // invalidateContent.
        executeFrameRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the module handler, which owns the product-field modules
        // built in invalidateContent; it is created in initData, so that must have run before any
        // result arrives.
        mModuleHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        // mSubmitOrder and mModuleHandler are read by every later step, so this method has to run
        // before initContentView and before the frame request is built.
        mSubmitOrder = (SubmitOrderInfo) getIntent().getSerializableExtra("submit_order");
        isWifiOneDay = getIntent().getBooleanExtra("is_wifi_one_day", false);
        mSubmitOrder.setIsWifiSingleDay(isWifiOneDay);
        mModuleHandler = new OrderInfoModuleHandler(this, mSubmitOrder);
    }

    @Override
    protected void initTitleView() {
        addTitleMiddleTextViewWithBack("填写信息");
    }

    @Override
    protected void initContentView() {
        // The widget gets the same SubmitOrderInfo, so contact edits and the order share one
        // object.
        mContactWidget = new ContactInfoWidget(this, mSubmitOrder);
        ((FrameLayout) findViewById(R.id.flContactInfoContainer)).addView(mContactWidget.getContentView());

        mLlCateDiv = (LinearLayout) findViewById(R.id.llCateDiv);

        initProductInfo();
        initOtherView();
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The amount sent with the field request comes from getNeedPayPrice. couponPrice is still
        // 0 on the first load, so this is the price minus any app discount.
        return new HttpFrameParams(OrderHttpUtil.getProductFields(mSubmitOrder.getCid(), getNeedPayPrice()),
                OrderProductFields.class);
    }

    @Override
    protected boolean invalidateContent(OrderProductFields result) {
        // Coupon choice comes first. With a nonzero app discount, a null coupon is passed, so the
        // server coupon is never applied and only the app discount counts.
        CouponInfo couponInfo = result.getCoupon_info();
        if (mSubmitOrder.getLastminute().getDisAppCountPrice() != 0.0) {//有app直降方式，就不会享受优惠券优惠了
            refreshSelectedCouponInfo(null, couponInfo != null ? couponInfo.getCount() : 0);
        } else {
            refreshSelectedCouponInfo(couponInfo, couponInfo != null ? couponInfo.getCount() : 0);
        }
        // A logged-in user gets the saved-contact option and no verification input; a guest gets
        // verification and no saved contact.
        if (QaApplication.getUserManager().isLogin()) {
            mContactWidget.showStoreContact();
            mContactWidget.hideVerify();
            // Stored contact data is filled in only when the form is still empty, so a later
            // refresh does not overwrite what the user typed.
            if (mContactWidget.getContactInfo().isEmpty()) {//如果还还未填写联系人信息
                mContactWidget.initContactInfo(result.getContact_info());
            }

            // Focus moves to the title text view rather than to an input field.
            mTvProductTitle.setFocusable(true);
            mTvProductTitle.setFocusableInTouchMode(true);
            mTvProductTitle.requestFocus();
        } else {
            mContactWidget.hideStoreContact();
            mContactWidget.showVerify();
        }
        mModuleHandler.initContainer(mLlCateDiv, result.getProduct_fields());
        // Returns true for every response.
        return true;
    }

    @Override
    protected void showContentDisable() {
    }

    @Override
    protected void hideContentDisable() {
    }

    /**
     * Fills the product summary from the lastminute data in mSubmitOrder; it does not depend on
     * the server response.
     */
    private void initProductInfo() {
        mTvProductTitle = (QaTextView) findViewById(R.id.tv_p_title);
        ((QaTextView) findViewById(R.id.tv_p_title)).setText(mSubmitOrder.getLastminute().getTitle());
        ((QaTextView) findViewById(R.id.tv_p_money)).setText(PriceReplaceHtml.getPriceSpaned(mSubmitOrder
                .getLastminute().getLastminutePrice()));

        ((QaTextView) findViewById(R.id.tvProductType)).setText(mSubmitOrder.getLastminute().getProductType());  //产品类型
        ((QaTextView) findViewById(R.id.tvTotalPrice)).setText("￥" + mSubmitOrder.getPrice()); //合计
        QaTextView tvBuyNum = ((QaTextView) findViewById(R.id.tvBuyNum));
        String depatureTime = mSubmitOrder.getLastminute().getDepartTime();
        QaTextView tvDepartureTime = ((QaTextView) findViewById(R.id.tvDepartureTime));
        // An empty departure time hides both its label and its value instead of showing a blank
        // row.
        if (TextUtil.isEmpty(depatureTime)) {
            ViewUtil.goneView(findViewById(R.id.tvDepartureTimeLabel));
            ViewUtil.goneView(tvDepartureTime);
        } else {
            tvDepartureTime.setText(depatureTime);//出发日期
        }
        // Regular orders show "成人 x num". WiFi single-day orders show the hidden borrow and return
        // rows, each date followed by its time, and label the count "数量" instead.
        if (!isWifiOneDay) {
            tvBuyNum.setText("成人 x " + mSubmitOrder.getNum());
        } else {
            QaTextView tvWifiBorrowTimeLable = ((QaTextView) findViewById(R.id.tvWifiBorrowTimeLable));
            QaTextView tvWifiBorrowTime = ((QaTextView) findViewById(R.id.tvWifiBorrowTime));
            QaTextView tvWifiReturnTimeLable = ((QaTextView) findViewById(R.id.tvWifiReturnTimeLable));
            QaTextView tvWifiReturnTime = ((QaTextView) findViewById(R.id.tvWifiReturnTime));
            ViewUtil.showView(tvWifiBorrowTimeLable);
            ViewUtil.showView(tvWifiBorrowTime);
            ViewUtil.showView(tvWifiReturnTimeLable);
            ViewUtil.showView(tvWifiReturnTime);
            tvWifiBorrowTime.setText(mSubmitOrder.getDatetime_startdate() + "  " + mSubmitOrder.getDatetime_starttime());
            tvWifiReturnTime.setText(mSubmitOrder.getDatetime_enddate() + "  " + mSubmitOrder.getDatetime_endtime());
            tvBuyNum.setText("数量" + " x " + mSubmitOrder.getNum());
        }
    }

    private void initOtherView() {
        mivAgreeIns = ((ImageView) findViewById(R.id.ivAgreeInstuction));
        // The agreement box starts checked; while it is unchecked,
        // checkAndUpdateContact2SubmitOrder blocks submission with a toast.
        mivAgreeIns.setSelected(true);
        findViewById(R.id.rl_pay_instructions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mivAgreeIns.setSelected(!mivAgreeIns.isSelected());
            }
        });
        findViewById(R.id.tv_title_instructions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the clause page; any other value opens the contract page.
                startPayDescription(1);
            }
        });
        findViewById(R.id.tv_instructions_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayDescription(2);
            }
        });

        mTvNeedPayPrice = (QaTextView) findViewById(R.id.tv_money);
        findViewById(R.id.tvPriceDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the price detail panel: it shows when hidden and
                // dismisses when visible.
                if (ViewUtil.isInvisibale(mPriceDetail.getContentView())) {
                    mPriceDetail.show(mSubmitOrder);
                } else {
                    mPriceDetail.dismiss();
                }
            }
        });
        findViewById(R.id.tvSubmitOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail panel is closed before validating and submitting.
                mPriceDetail.dismiss();
                submitOrder();
            }
        });
        mTvAppDiscountLable = ((QaTextView) findViewById(R.id.tvAppDiscountLabel));
        mTvAppDiscount = ((QaTextView) findViewById(R.id.tvAppDiscount));
        // The app discount is shown per unit times the quantity, for example "-￥20 x 2". With no
        // discount, the label and value are hidden.
        if (mSubmitOrder.getLastminute().getDisAppCountPrice() != 0.0) {//app直接返现功能
            mTvAppDiscount.setText("-￥" + MoneyUtil.formatPrice(mSubmitOrder.getLastminute().getDisAppCountPrice())
                    + " x " + mSubmitOrder.getNum());
        } else {
            ViewUtil.goneView(mTvAppDiscountLable);
            ViewUtil.goneView(mTvAppDiscount);
        }

        // The panel is added to the layout but starts gone, so the first tap on the price detail
        // label shows it.
        mPriceDetail = new PriceDetailWidget(this);
        FrameLayout fl = ((FrameLayout) findViewById(R.id.flDiv));
        fl.addView(mPriceDetail.getContentView());
        ViewUtil.goneView(mPriceDetail.getContentView());
    }

    /**
     * Sets couponPrice and mSelectedCoupon from the coupon, writes the coupon into mSubmitOrder
     * and refreshes the payable amount. A null coupon or an empty amount clears the coupon.
     */
    private void refreshSelectedCouponInfo(CouponInfo couponInfo, int availableNum) {
        if (couponInfo != null && TextUtil.isNotEmpty(couponInfo.getAmount())) {
            couponPrice = Double.parseDouble(couponInfo.getAmount());
            // A coupon worth more than the order is dropped with a toast. For example, price "100"
            // and amount "120" give 100 - 120 < 0, so couponPrice goes back to 0.
            if (Double.parseDouble(mSubmitOrder.getPrice()) - couponPrice < 0) {//优惠券价钱大于购买价钱
                couponPrice = 0;
                mSelectedCoupon = null;
                ToastUtil.showToast(couponInfo.getRule_name() + "，请查看该优惠券的详细使用规则");
            } else {
                mSelectedCoupon = couponInfo;
            }
        } else {
            couponPrice = 0;
            mSelectedCoupon = null;
        }
        // A coupon id of "" and a price of 0 mark the order as having no coupon.
        if (couponPrice == 0) {
            mSubmitOrder.setCoupon_id("");
            mSubmitOrder.setCoupon_price(0);
            if (mSubmitOrder.getLastminute().getDisAppCountPrice() != 0.0) {
                mTvAppDiscount.setText("-￥" + MoneyUtil.formatPrice(mSubmitOrder.getLastminute().getDisAppCountPrice())
                        + " x " + mSubmitOrder.getNum());
            }
        } else {
            mSubmitOrder.setCoupon_id(mSelectedCoupon.getId());
            mSubmitOrder.setCoupon_price(couponPrice);
            // When a coupon is applied, getNeedPayPrice leaves out the app discount, so the
            // discount row shows -￥0 to match the total.
            if (mSubmitOrder.getLastminute().getDisAppCountPrice() != 0.0) {
                mTvAppDiscount.setText("-￥0");
            }
        }
        mTvNeedPayPrice.setText(getNeedPayPrice());
    }

    /**
     * Payable = price - appDiscount × num - coupon. With price 300, discount 20, num 2 and no
     * coupon this gives 300 - 40 = 260. If both a discount and a coupon of 50 are present, the
     * discount is ignored and the result is 300 - 50 = 250.
     */
    private String getNeedPayPrice() {
        //需要支付的价钱 = 总价钱 - app返现价钱 - 优惠券价钱
        double needPay = Double.parseDouble(mSubmitOrder.getPrice()) - mSubmitOrder.getLastminute().getDisAppCountPrice
                () * mSubmitOrder.getNum() - couponPrice;
        //如果有app直降并且使用了优惠券，则需要支付的价钱=总价-优惠券价钱
        if (mSubmitOrder.getLastminute().getDisAppCountPrice() != 0.0 && couponPrice != 0) {
            needPay = Double.parseDouble(mSubmitOrder.getPrice()) - couponPrice;
        }
        return MoneyUtil.formatPrice(needPay);
    }

    /*检查并更新SubmitOrderInfo*/
    private boolean checkAndUpdateContact2SubmitOrder() {
        // Checks run in order: the agreement box first, then the contact fields. Only when both
        // pass are the contact info and the save-contact choice copied into mSubmitOrder;
        // otherwise nothing is written.
        if (!mivAgreeIns.isSelected()) {
            showToast(R.string.toast_pay_check_ok);
        } else if (mContactWidget.checkContactInfos()) {
            mSubmitOrder.setUserInfo(mContactWidget.getContactInfo());
            mSubmitOrder.setIsUpdateContact(mContactWidget.isStroreContactSeleted());
            return true;
        }
        return false;
    }

    private void submitOrder() {
        // With no network, a toast is shown and nothing is validated or sent.
        if (DeviceUtil.isNetworkDisable()) {
            showToast(R.string.toast_common_no_network);
        } else {
            // The module check runs only after the contact check succeeds, because && stops at the
            // first false.
            if (checkAndUpdateContact2SubmitOrder() && mModuleHandler.checkModuleEmpty()) {
                // The payable amount is recomputed here so the request carries the current coupon
                // and discount state.
                mSubmitOrder.setNeedPayPrice(getNeedPayPrice());
                executeHttpTask(HT_TASK_SUBMIT_ORDER, DealHtpUtil.getSubmitOrder(mSubmitOrder,
                        mContactWidget.getNationCode(),
                        mContactWidget.getVerifyCode(),
                        mModuleHandler), new QyerJsonListener<OrderInfoNew>(OrderInfoNew.class) {

                    @Override
                    public void onTaskPre() {
                        // The progress dialog is created and shown only while the activity is not
                        // finishing.
                        if (!isFinishing()) {
                            initProgressDialog();
                            mQaTextProgressDialog.show();
                        }
                    }

                    @Override
                    public void onTaskResult(final OrderInfoNew result) {
                        cancelDialog();
                        ToastUtil.showToast("提交成功");
                        /*未登录的情况下，进行登录过渡*/
                        if (!QaApplication.getUserManager().isLogin()) {
                            if (loginUser(result.getLoginuserinfo(), result.getAccess_token())) {
                                showDialogAndJumpToPay(result, result.getLoginuserinfo());
                            }
                        }
                        /*已经登录情况下，跳转到支付页*/
                        else {
                            // A logged-in user goes straight to payment with the new order id, and
                            // this screen ends with a result for its caller.
                            OrderToPayActivity.startActivity(SubmitOrderStep2Activity.this,
                                    mSubmitOrder,
                                    result.getId());
                            setResult(225566);
                            finish();
                        }

                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        cancelDialog();
                        // An empty or blank server message falls back to the generic failure text.
                        if (TextUtil.isEmptyTrim(msg)) {
                            ToastUtil.showToast(R.string.toast_submit_order_failed);
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    }
                });
            }
        }
    }

    //登录过渡的方式--提交成功后进行登录、跳转支付页
    private boolean loginUser(UserJsonBean loginuserinfo, String access_token) {
        // Login needs a non-null user bean, a non-empty user id and a non-empty token; if any is
        // missing, a toast is shown and false is returned.
        if (loginuserinfo != null && !TextUtil.isEmpty(loginuserinfo.getUser_id()) && !TextUtil.isEmpty(access_token)) {
            // The token is put on the bean before the User instance is built from it, then the
            // user is saved, its id is stored through RaUtils and a login broadcast is sent.
            loginuserinfo.setAccess_token(access_token);
            User loginUserInfo = loginuserinfo.newUserInstance();
            QaApplication.getUserManager().saveUser(loginUserInfo);
            RaUtils.getmRa().storeRaUserId(QaApplication.getUserManager().getUserId());
            sendBroadcast(new Intent("android.intent.qa.action.guide.login"));
        } else {
            ToastUtil.showToast("提交信息出错，请重新操作");
            return false;
        }
        return true;
    }

    /*新用户登录时的告知对话框*/
    private void showDialogAndJumpToPay(final OrderInfoNew result, UserJsonBean loginuserinfo) {
        String tipContent;
        // The message depends on whether the server created a new user, and both versions include
        // the phone number just entered.
        if (loginuserinfo.isnewautouser()) {
            tipContent = getString(R.string.new_user_login, mSubmitOrder.getUserInfo().getPhone());
        } else {
            tipContent = getString(R.string.old_user_login, mSubmitOrder.getUserInfo().getPhone());
        }
        QaWarmTipsDialog dialog = QaDialogBaseUtil.getWarmTipsDialog(this,
                tipContent);
        // Navigation happens on dismiss, so any way of closing the dialog continues to payment and
        // finishes this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OrderToPayActivity.startActivity(SubmitOrderStep2Activity.this,
                        mSubmitOrder,
                        result.getId());
                setResult(225566);
                finish();
            }
        });
        dialog.show();
    }

    private void initProgressDialog() {
        // The dialog is created once and reused by later submissions; it cannot be cancelled by
        // the user while the request runs.
        if (mQaTextProgressDialog == null) {
            mQaTextProgressDialog = new QaTextProgressDialog(this);
            mQaTextProgressDialog.setContentText(R.string.order_logining);
            mQaTextProgressDialog.setCancelable(false);
        }
    }

    private void cancelDialog() {
        // The dialog is only cancelled when it exists, is showing and the activity is still alive.
        if (!isFinishing() && mQaTextProgressDialog != null && mQaTextProgressDialog.isShowing()) {
            mQaTextProgressDialog.cancel();
        }
    }

    private void startPayDescription(int type) {
        String url, title;
        if (type == 1) {
            // The page is chosen by the lastminute id of the order; the title comes from string
            // resources.
            url = String.format("http://m.travelguide.example/z/clause?lid=%s&source=app", mSubmitOrder.getLastminute().getId());
            title = getString(R.string.qyer_rule2);
        } else {
            url = String.format("http://m.travelguide.example/z/contract?lid=%s&source=app", mSubmitOrder.getLastminute().getId());
            title = getString(R.string.qyer_net_rule2);
        }
        WebBrowserActivity.startActivity(this, url, title, false, false);
    }

    /**
     * Both short forms delegate to the three-argument version, differing only in the WiFi
     * single-day flag.
     */
    public static void startActivity(Activity activity, SubmitOrderInfo submitOrderInfo) {
        startActivity(activity, submitOrderInfo, false);
    }

    public static void startActivityForWifiOneDay(Activity activity, SubmitOrderInfo submitOrderInfo) {
        startActivity(activity, submitOrderInfo, true);
    }

    public static void startActivity(Activity activity, SubmitOrderInfo submitOrderInfo, boolean isWifiOneDay) {
        Intent intent = new Intent();
        intent.setClass(activity, SubmitOrderStep2Activity.class);
        intent.putExtra("submit_order", submitOrderInfo);
        intent.putExtra("is_wifi_one_day", isWifiOneDay);
        // Opened for a result, which matches the setResult calls made after a successful
        // submission.
        activity.startActivityForResult(intent, 1122);
    }
}
