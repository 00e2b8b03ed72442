/*
 * Holds one refund detail row as four strings: date, time, name and amount. All four default to
 * empty strings and stay as text. Amount is never parsed or range-checked here, so any arithmetic
 * on it is up to callers.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 退款明细的一行
 */
public class OrderRefundMoneyDetail {

    private String date = "";
    private String time = "";
    private String name = "";
    private String amount = "";

    public OrderRefundMoneyDetail() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
