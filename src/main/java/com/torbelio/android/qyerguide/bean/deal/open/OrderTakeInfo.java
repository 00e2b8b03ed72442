/*
 * Serializable details of the person who collects the tickets, a name and a phone number, that
 * turn into one module titled 取票人. Both fields go to OrderToPayUserMsgModule.build as key, label
 * and value triples. Empty values are skipped, and a null module makes isHaveData false.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 取票人信息
 */
public class OrderTakeInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11023L;

    private String take_name = ""; // 姓名
    private String take_phone = ""; // 联系电话

    public OrderTakeInfo() {
    }

    public String getTake_name() {
        return take_name;
    }

    public void setTake_name(String take_name) {
        this.take_name = take_name;
    }

    public String getTake_phone() {
        return take_phone;
    }

    public void setTake_phone(String take_phone) {
        this.take_phone = take_phone;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("取票人", "take_name", "姓名", take_name, "take_phone", "联系电话", take_phone);
    }

    @Override
    public boolean isHaveData() {
        // True when either the name or the phone is non-empty. Both "" gives a null module and so
        // false.
        return getPropertyDictonary() != null;
    }
}
