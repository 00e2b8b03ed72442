/*
 * Holds the submit-order page data: contact info, coupon info and a list of module names the form
 * should collect. Unlike the Serializable beans beside it, this class is not Serializable. All
 * three fields start null, so callers must check each getter before using it.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.util.List;

/**
 * 提交订单页的数据：联系人、可用优惠券和需要填写的信息模块 (如 tourist、express，与 OrderInfoUserMessage 的各项同名)
 */
public class OrderProductFields {

    private OrderContacts contact_info;
    private CouponInfo coupon_info;
    /**
     * Each entry is a module name string. The list is null, not empty, until it is set.
     */
    private List<String> product_fields;

    public OrderProductFields() {
    }

    public OrderContacts getContact_info() {
        return contact_info;
    }

    public void setContact_info(OrderContacts contact_info) {
        this.contact_info = contact_info;
    }

    public CouponInfo getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfo coupon_info) {
        this.coupon_info = coupon_info;
    }

    public List<String> getProduct_fields() {
        return product_fields;
    }

    public void setProduct_fields(List<String> product_fields) {
        this.product_fields = product_fields;
    }
}
