/*
 * Builds POST parameters for the pay-info endpoint, which returns the payment parameters for a
 * bill; the two helpers differ only in the method string they pass.
 */
package com.torbelio.android.qyerguide.httptask.deal;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;

/**
 * 支付接口
 */
public class PayHtpUtil extends BaseHtpUtil {

    /**
     * method names the payment channel in the form the server expects it; bill_id and the current
     * user token are added unchanged.
     */
    public static HttpTaskParams getPayInfo(String method, String bill_id) {

        HttpTaskParams htp = getOpenBasePostParams("https://open.api.example/lastminute/order/pay_info");
        htp.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        htp.addParam("method", method);
        htp.addParam("bill_id", bill_id);
        return htp;
    }

    /**
     * 获取支付宝支付的支付参数信息
     */
    public static HttpTaskParams getPayInfoByAlipay(String bill_id){
        return getPayInfo("alipay",bill_id);
    }

    /**
     * 获取微信支付的支付参数信息
     */
    public static HttpTaskParams getPayInfoByWxPay(String bill_id){
        return getPayInfo("weixinpay",bill_id);
    }
}
