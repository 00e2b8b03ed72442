/*
 * Holds the data for the refund-application page: supplier name, two hotlines, work hours and a
 * permission flag. The string fields default to empty strings and auth defaults to false. An
 * instance whose auth was never set therefore reports false from isAuth.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 申请退款页的信息：供应商、客服电话、工作时间，auth 为是否可以退款
 */
public class OrderRefund {

    private String supplier_name = "";
    private String guest_hotline = ""; // 客服电话
    private String complaints_hotline = ""; // 投诉电话
    private String work_hours = "";
    /**
     * isAuth returns this flag alone and never looks at the other fields.
     */
    private boolean auth;

    public OrderRefund() {
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getGuest_hotline() {
        return guest_hotline;
    }

    public void setGuest_hotline(String guest_hotline) {
        this.guest_hotline = guest_hotline;
    }

    public String getComplaints_hotline() {
        return complaints_hotline;
    }

    public void setComplaints_hotline(String complaints_hotline) {
        this.complaints_hotline = complaints_hotline;
    }

    public String getWork_hours() {
        return work_hours;
    }

    public void setWork_hours(String work_hours) {
        this.work_hours = work_hours;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
