/*
 * Pairs an int id with a date string for one selectable wifi date; id defaults to 0 and date to
 * empty.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * wifi 取还时间的一个可选日期
 */
public class WifiGetTime {

    private int id;
    private String date = "";

    public WifiGetTime() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
