/*
 * Holds one page of the order list: a total count, the server time as a string, and the
 * OrderInfoNew entries for the page. count defaults to 0 and list to null, so an empty page has to
 * be null-checked before iterating.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.util.List;

/**
 * 订单列表：总数、本页订单和服务器时间
 */
public class OrdersAll {

    /**
     * A separate total, not derived from list.size().
     */
    private int count;
    private String server_time = "";
    private List<OrderInfoNew> list;

    public OrdersAll() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public List<OrderInfoNew> getList() {
        return list;
    }

    public void setList(List<OrderInfoNew> list) {
        this.list = list;
    }
}
