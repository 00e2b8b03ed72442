/*
 * Builds and launches the two GET requests of the payment flow: one fetches the pay parameters for
 * a bill, the other asks the server to confirm an order's payment. Each entry point gets an
 * ObjectRequest from a private builder. The builder starts from a fresh map of client and device
 * fields read from the ParamsConfig singleton and adds the call's own fields. The entry point then
 * hands the request to the JoyHttp launcher and returns its Observable, leaving threading to the
 * caller.
 */
package com.torbelio.payment.service;

import com.ixletro.http.JoyHttp;
import com.ixletro.http.volley.ObjectRequest;
import com.ixletro.http.volley.ReqFactory;
import com.torbelio.payment.ParamsConfig;
import com.torbelio.payment.bean.OrderPayInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class NetworkService {

    private static final String URL_BASE = "https://open.travelpay.example";

    /**
     *
     * 获取支付参数
     * @param track_user_id  用户id
     * @param pay_channel    支付渠道
     * @param bill_id        账单id
     */
    static Observable<OrderPayInfo> getPayInfo(String oauthToken, String track_user_id, String pay_channel, String bill_id) {
        ObjectRequest<OrderPayInfo> objectReq = getPayInfoRequest(oauthToken, track_user_id, pay_channel, bill_id);
        return JoyHttp.getLauncher().launchRefreshOnly(objectReq);
    }

    /**
     * 检查订单状态
     */
    static Observable<Object> checkOrderStatus(String oauthToken, String outTradeNo) {
        ObjectRequest<Object> objectReq = getCheckOrderRequest(oauthToken, outTradeNo);
        return JoyHttp.getLauncher().launchRefreshOnly(objectReq);
    }

    private final static String URL_ORDER_PAYMENT_CHECK = URL_BASE + "/lastminute/order/payment_check";

    //检查订单
    private static ObjectRequest<Object> getCheckOrderRequest(String oauthToken, String outTradeNo) {
        // A new map is made for every call, so fields added here never carry over into another
        // request.
        Map<String, String> params = getDefaultHttpParams();
        params.put("oauth_token", oauthToken);
        params.put("out_trade_no", outTradeNo);
        return ReqFactory.newGet(URL_ORDER_PAYMENT_CHECK, Object.class, params);
    }

    private final static String URL_GET_PAY_INFO = URL_BASE + "/lastminute/order/pay_info";

    //获取支付信息
    private static ObjectRequest<OrderPayInfo> getPayInfoRequest(String oauthToken, String track_user_id, String pay_channel, String bill_id) {
        Map<String, String> params = getDefaultHttpParams();
        params.put("oauth_token", oauthToken);
        params.put("track_user_id", track_user_id);
        // The server gets the pay channel under the key "method", not under its own name.
        params.put("method", pay_channel);
        params.put("bill_id", bill_id);
        return ReqFactory.newGet(URL_GET_PAY_INFO, OrderPayInfo.class, params);
    }

    /**
     * Reads ParamsConfig each time it is called, so values written there later, such as by
     * QYPaymentService.pay, reach the next request.
     */
    private static Map<String, String> getDefaultHttpParams() {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", ParamsConfig.getInstance().client_id);
        map.put("client_secret", ParamsConfig.getInstance().client_secret);
        map.put("track_deviceid", ParamsConfig.getInstance().track_deviceid);
        map.put("track_app_version", ParamsConfig.getInstance().track_app_version);
        map.put("track_app_channel", ParamsConfig.getInstance().track_app_channel);

        return map;
    }
}
