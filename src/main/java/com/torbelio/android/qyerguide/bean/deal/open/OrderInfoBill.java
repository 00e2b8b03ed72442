/*
 * Serializable holder for the bill id of one order; the id starts as an empty string, so the
 * getter returns "" until a value is set.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 订单的账单信息，支付时用 bill_id
 */
public class OrderInfoBill implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 11010L;

    private String bill_id = "";

    public OrderInfoBill() {
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }
}
