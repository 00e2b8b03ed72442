/*
 * Serializable usage details (date, time slot and product property) that turn into one module
 * titled 使用. getPropertyDictonary sends the three fields as key, label and value triples to
 * OrderToPayUserMsgModule.build, which keeps them in that order and drops empty values. isHaveData
 * is true only if at least one of the three fields is non-empty.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 使用信息：指定的使用时间段、商品属性
 */
public class OrderUseInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11028L;

    private String use_date = ""; // 使用日期
    private String use_time = ""; // 使用时间段
    private String use_property = ""; // 商品属性

    public OrderUseInfo() {
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getUse_property() {
        return use_property;
    }

    public void setUse_property(String use_property) {
        this.use_property = use_property;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("使用", "use_date", "使用日期", use_date, "use_time", "使用时间段", use_time, "use_property", "商品属性", use_property);
    }

    @Override
    public boolean isHaveData() {
        // For example, only use_property set gives a one-item module and so true. All three empty
        // gives null and so false.
        return getPropertyDictonary() != null;
    }
}
