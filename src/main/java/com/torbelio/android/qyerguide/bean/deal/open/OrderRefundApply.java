/*
 * Empty result type: it declares no fields, only a no-argument constructor.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 申请退款的返回；客户端只关心请求是否成功
 */
public class OrderRefundApply {

    public OrderRefundApply() {
    }
}
