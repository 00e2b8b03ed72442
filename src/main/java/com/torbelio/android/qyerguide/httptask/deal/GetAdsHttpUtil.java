/*
 * Builds GET request parameters for the ad endpoint, where the pos value picks the ad slot; the
 * two helpers below fix that value, and the pay-success one also adds lid.
 */
package com.torbelio.android.qyerguide.httptask.deal;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;

/**
 * 获取广告, 例如享乐信息顶部
 */
public class GetAdsHttpUtil extends BaseHtpUtil {

    /**
     * The base params come from getOpenBaseGetParams, and pos is added without any check.
     */
    public static HttpTaskParams getAds(String pos) {
        HttpTaskParams ht = BaseHtpUtil.getOpenBaseGetParams("https://open.api.example/lastminute/get_ads");
        ht.addParam("pos", pos);
        return ht;
    }

    /**
     * 获取享乐信息广告
     */
    public static HttpTaskParams getAdsOfDealList() {
        return getAds("front_top");
    }

    /**
     * 获取支付成功的广告
     */
    public static HttpTaskParams getAdsOfPaySuccess(String lid) {
        HttpTaskParams ht = getAds("pay_callback");
        ht.addParam("lid", lid);
        return ht;
    }
}
