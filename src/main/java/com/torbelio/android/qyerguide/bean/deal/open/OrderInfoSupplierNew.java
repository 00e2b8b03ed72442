/*
 * Serializable holder for an order supplier's name and phone number. Both fields start as empty
 * strings, so each getter returns "" rather than null until its setter runs.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 订单的供应商：名称和电话
 */
public class OrderInfoSupplierNew implements Serializable {

    private static final long serialVersionUID = 11011L;

    private String name = "";
    private String tel = "";

    public OrderInfoSupplierNew() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
