/*
 * Builds request parameters for the order endpoints: listing, detail, status query, refund info,
 * refund request, deletion, and the fields an order form needs. Every method starts from the
 * shared open base params, choosing POST or GET per endpoint, and adds the user token read from
 * the user manager when the params are built, so the params carry whatever token was current at
 * that moment. Nothing is sent here; callers hand the result to an HTTP task.
 */
package com.torbelio.android.qyerguide.httptask.deal;

import com.rentalor.http.params.HttpTaskParams;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.httptask.BaseHtpUtil;

public class OrderHttpUtil extends BaseHtpUtil {
    /**
     * 获取用户订单列表，pageSize为0时默认10条
     */
    public static HttpTaskParams getUserOrderList(int page, int pageSize, String orderType) {
        // A pageSize of 0 is sent as "10". Any other value, even a negative one, is sent as its
        // decimal text, so 20 gives "20". page and orderType are added without checks.
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/order/list");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("pageSize", pageSize == 0 ? "10" : pageSize + "");
        ht.addParam("page", page + "");
        ht.addParam("type", orderType);
        return ht;
    }

    /**
     * 获取订单by id
     */
    public static HttpTaskParams getOrderInfoBuyId(String orderId) {
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/order/detail");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("order_id", orderId);
        return ht;
    }

    /**
     * 更新订单状态
     */
    public static HttpTaskParams getUpdateOrderStatus(String orderId) {
        // Unlike most order calls, this one is a GET and sends the order id under out_trade_no.
        HttpTaskParams ht = getOpenBaseGetParams("https://open.api.example/lastminute/app_query");
        ht.addParam("out_trade_no", orderId);
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        return ht;
    }

    /**
     * 订单退款信息
     */
    public static HttpTaskParams getOrderRefundInfo(String orderId) {
        // Uses the same order_id key as the detail call, so the same id value works for both.
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/app_post_query_refund");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("order_id", orderId);
        return ht;
    }

    /**
     * 申请退款
     */
    public static HttpTaskParams postApplayRefund(String orderId, String remark, String refundDesc) {
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/app_post_apply_refund");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("order_id", orderId);
        ht.addParam("remark", remark);
        ht.addParam("refund_desc", refundDesc);
        return ht;
    }

    /**
     * 删除订单
     */
    public static HttpTaskParams postDelOrder(String orderId) {
        // The order id goes under the key id here, not order_id as in the detail and refund calls.
        HttpTaskParams ht = getOpenBasePostParams("https://open.api.example/lastminute/app_post_del_orderform");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("id", orderId);
        return ht;
    }

    /**
     * 提交订单页面，获取 需要填写的信息
     */
    public static HttpTaskParams getProductFields(String cid, String price) {
        // A GET that sends the token, cid and price as given; price is text, so any formatting is
        // up to the caller.
        HttpTaskParams ht = getOpenBaseGetParams("https://open.api.example/lastminute/goods/get_product_fields");
        ht.addParam("oauth_token", QaApplication.getUserManager().getUserToken());
        ht.addParam("cid", cid);
        ht.addParam("price", price);
        return ht;
    }

}
