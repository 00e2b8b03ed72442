/*
 * Wraps a PurchaseCheckBean as the only field of the purchase check reply. It is null until set,
 * so check it before reading.
 */
package com.torbelio.android.qyerguide.bean.purchase;

/**
 * 购买情况查询的返回
 */
public class PurchaseCheckInfo {

    private PurchaseCheckBean purchase;

    public PurchaseCheckInfo() {
    }

    public PurchaseCheckBean getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseCheckBean purchase) {
        this.purchase = purchase;
    }
}
