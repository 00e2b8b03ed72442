/*
 * Drives one in-app payment: it fetches the encoded pay parameters, hands them to the chosen SDK,
 * then confirms the payment with the server. pay stores the channel and order id, writes the user
 * id and token into ParamsConfig and registers the caller's callback with CallBackHandler before
 * it requests the pay info. The subscriber decodes the result and starts WXPay or AliPay. AliPay
 * results come back through getAlipayAction, while WX results must be passed in by the caller
 * through hanldeWxPayCallBack. Both paths confirm through checkOrderStatus using the order id kept
 * from pay, so pay must run first.
 */
package com.torbelio.payment.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torbelio.payment.ParamsConfig;
import com.rentalor.util.TextUtil;
import com.torbelio.payment.bean.OrderPayInfo;
import com.torbelio.payment.bean.PayResult;
import com.torbelio.payment.callback.CallBackHandler;
import com.torbelio.payment.callback.QYPayCallBack;
import com.torbelio.payment.paysdk.AliPay;
import com.torbelio.payment.paysdk.Base64;
import com.torbelio.payment.paysdk.PayChannel;
import com.torbelio.payment.paysdk.WXPay;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 支付中心业务类
 */
public class QYPaymentService {

    private Context mContext;
    private PayChannel mPayChannel;
    /**
     * Set in pay and read by both result paths, so a late SDK result is checked against the most
     * recent order.
     */
    private String mOrderId;

    public QYPaymentService(Context context) {
        mContext = context;
    }

    /**
     * 释放资源
     */
    public void release(){
        mContext = null;
        mPayChannel = null;
    }

    /**
     * 支付入口
     * @param activity 用于支付宝支付的Activity
     * @param oauthToken 用户oauthtoken
     * @param user_id  trackuserid  用户id
     * @param orderId 用于查询支付结果
     * @param pid      账单id
     * @param payChannel  支付渠道
     * @param qyPayCallBack  结果回调
     */
    public void pay(Activity activity, String oauthToken, String user_id, String orderId,
                    String pid, PayChannel payChannel, QYPayCallBack qyPayCallBack) {
        this.mPayChannel = payChannel;
        this.mOrderId = orderId;
        // Written into the shared config because decodePayParams later cuts a prefix of this id's
        // length and checkOrderStatus reuses the token.
        ParamsConfig.getInstance().track_user_id = user_id;
        ParamsConfig.getInstance().oauth_token = oauthToken;
        // Registered before the request so the subscriber's onStart and all later results have a
        // callback to reach.
        CallBackHandler.setCallBack(qyPayCallBack);
        NetworkService.getPayInfo(ParamsConfig.getInstance().oauth_token, ParamsConfig.getInstance().track_user_id, mPayChannel.getPayChannel(), pid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getPayInfoObserver(activity));
    }

    /**
     * 处理微信支付返回
     */
    public void hanldeWxPayCallBack(BaseResp resp) {
        // Only these three codes are handled; any other errCode ends without any callback. Code 0
        // is not reported as success directly but goes to the server check.
        switch (resp.errCode) {
            case 0:
                checkOrderStatus(mOrderId);
                break;
            case -1:
                CallBackHandler.onCancel();
                break;
            case -2:
                CallBackHandler.onError(TextUtil.isEmpty(resp.errStr) ? "" : resp.errStr);
                break;
        }
    }

    private Subscriber<OrderPayInfo> getPayInfoObserver(final Activity activity) {
        return new Subscriber<OrderPayInfo>() {
            @Override
            public void onStart() {
                CallBackHandler.onStart();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any network or parsing failure gives the same fixed message; the throwable is
                // not passed on.
                CallBackHandler.onError("错误数据");
            }

            @Override
            public void onNext(OrderPayInfo orderPayInfo) {
                // Only an exact "0" stops the flow with the server's message; any other value,
                // null included, goes on to pay.
                if ("0".equals(orderPayInfo.getIs_payable())) {
                    CallBackHandler.onError(orderPayInfo.getMsg());
                } else {
                    CallBackHandler.onPrepareToPay();
                    String payInfo = decodePayParams(orderPayInfo.getDes());
                    // A channel other than these two starts no payment, though onPrepareToPay has
                    // already fired.
                    switch (mPayChannel) {
                        case WEIXIN_PAY:
                            WXPay.pay(mContext, payInfo);
                            break;
                        case ALI_PAY:
                            AliPay.pay(activity, payInfo)
                                    .subscribe(getAlipayAction());
                            break;
                    }
                }
            }
        };
    }

    private Action1<PayResult> getAlipayAction() {
        return new Action1<PayResult>() {
            @Override
            public void call(PayResult payResult) {
                // A null result gives a generic retry message instead of a status check.
                if (payResult == null) {
                    CallBackHandler.onError("支付出错,请重新操作");
                } else {
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付宝支付成功后需要去服务器验证下才算真正成功
                        checkOrderStatus(mOrderId);
                    } else if ("6002".equals(resultStatus)) {
                        // The status string is replaced by a readable message for 6002 and 6001;
                        // any other code reaches onError as the raw status.
                        resultStatus = "无网络连接，请检查你的网络设置";
                        CallBackHandler.onError(resultStatus);
                    } else if ("6001".equals(resultStatus)) {
                        resultStatus = "取消支付";
                        CallBackHandler.onError(resultStatus);
                    } else {
                        CallBackHandler.onError(resultStatus);
                    }
                }
            }
        };
    }

    /**
     * Success is reported only when the server check emits a value. A failure gives the fixed
     * verification message, and completing without a value reports nothing.
     */
    private void checkOrderStatus(String orderId) {
        NetworkService.checkOrderStatus(ParamsConfig.getInstance().oauth_token, orderId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CallBackHandler.onError("服务器校验出错");
                    }

                    @Override
                    public void onNext(Object o) {
                        CallBackHandler.onSuccess();
                    }
                });
    }

    //Base64解码后去掉用户id前缀和client_secret长度的后缀，再解码一次
    private static String decodePayParams(String qyerDes) {
        // Blank or whitespace-only input yields an empty result, which is then passed to the SDK
        // as is.
        if (TextUtil.isEmptyTrim(qyerDes)) {
            return "";
        }
        byte[] decode = Base64.decode(qyerDes);
        // The prefix is cut by length only, not matched. With a user id of "42" and a 30-character
        // decoded string, the first 2 characters go and 28 remain.
        String string = new String(decode).substring(ParamsConfig.getInstance().track_user_id.length());
        // Continuing the example with a client_secret of length 8, the last 8 of those 28 are
        // dropped, and the remaining 20 characters are decoded again.
        decode = Base64.decode(string.substring(0, string.length() - ParamsConfig.getInstance().client_secret.length()));
        return decode == null ? null : new String(decode);

    }
}
