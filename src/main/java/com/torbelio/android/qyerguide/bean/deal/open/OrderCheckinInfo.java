/*
 * Carries the check-in place and time for a ticket-type order. getPropertyDictonary turns them
 * into a display module titled 换领 through OrderToPayUserMsgModule.build, which receives a key, a
 * label and a value for each field in turn.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 票证类商品的换领信息
 */
public class OrderCheckinInfo implements Serializable, PropertyToDictonary {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 11027L;

    private String checkin_place = ""; // 换领地点
    private String checkin_time = ""; // 换领时间

    public OrderCheckinInfo() {
    }

    public String getCheckin_place() {
        return checkin_place;
    }

    public void setCheckin_place(String checkin_place) {
        this.checkin_place = checkin_place;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("换领", "checkin_place", "换领地点", checkin_place, "checkin_time", "换领时间", checkin_time);
    }

    @Override
    public boolean isHaveData() {
        // Builds the whole module just to test it for null. For example, with both place and time
        // empty this returns false.
        return getPropertyDictonary() != null;
    }
}
