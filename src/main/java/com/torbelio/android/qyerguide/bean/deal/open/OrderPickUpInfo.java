/*
 * Serializable pick-up details, a place and a time, that turn into one display module titled 取票
 * for the order confirmation page. getPropertyDictonary passes both fields to
 * OrderToPayUserMsgModule.build as key, label and value triples, so empty fields drop out.
 * isHaveData then reports whether any field survived.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 取票信息
 */
public class OrderPickUpInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11024L;

    private String pickup_place = ""; // 取票地点
    private String pickup_time = ""; // 取票时间

    public OrderPickUpInfo() {
    }

    public String getPickup_place() {
        return pickup_place;
    }

    public void setPickup_place(String pickup_place) {
        this.pickup_place = pickup_place;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("取票", "pickup_place", "取票地点", pickup_place, "pickup_time", "取票时间", pickup_time);
    }

    @Override
    public boolean isHaveData() {
        // Builds a whole module on every call just to test it for null. For example, place "" and
        // time "" give null and so false, while place "x" alone gives true.
        return getPropertyDictonary() != null;
    }
}
