/*
 * Serializable product package with id, title, price text, stock, seconds until the sale starts, a
 * selectable flag and optional departure-date categories. isClick starts true, so a new package
 * counts as selectable until setIsClick(false) is called. stock and remaining_time default to 0.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的一个套餐
 */
public class Product implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized with the old value.
     */
    private static final long serialVersionUID = 10010L;

    private String id = "";
    private String title = "";
    /**
     * Kept as text; nothing here parses it or compares it with stock.
     */
    private String price = "";
    private int stock; // 库存
    /**
     * A long count of seconds. For APIs that take milliseconds, multiply by 1000, so 90 becomes
     * 90000.
     */
    private long remaining_time; // 距离开售的秒数
    private boolean isClick = true; // 是否可选
    /**
     * Every element type must be Serializable for a non-null list to serialize along with the
     * Product.
     */
    private ArrayList<DepartureDateCategory> dates; // 可选的出发日期，没有时为 null

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public long getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(long remaining_time) {
        this.remaining_time = remaining_time;
    }

    public ArrayList<DepartureDateCategory> getDates() {
        return dates;
    }

    public void setDates(ArrayList<DepartureDateCategory> dates) {
        this.dates = dates;
    }

    public boolean isClick() {
        return isClick;
    }

    /**
     * The setter is named setIsClick, while the getter is isClick().
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
