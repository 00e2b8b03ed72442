/*
 * Serializable send-off details, an address and a time, that turn into one display module titled
 * 送票. getPropertyDictonary passes both fields as key, label and value triples to
 * OrderToPayUserMsgModule.build, which drops empty values. isHaveData is true only when at least
 * one field is non-empty.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 送票信息
 */
public class OrderSendOffInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11025L;

    private String sendoff_address = ""; // 送票地址
    private String sendoff_time = ""; // 送票时间

    public OrderSendOffInfo() {
    }

    public String getSendoff_address() {
        return sendoff_address;
    }

    public void setSendoff_address(String sendoff_address) {
        this.sendoff_address = sendoff_address;
    }

    public String getSendoff_time() {
        return sendoff_time;
    }

    public void setSendoff_time(String sendoff_time) {
        this.sendoff_time = sendoff_time;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("送票", "sendoff_address", "送票地址", sendoff_address, "sendoff_time", "送票时间", sendoff_time);
    }

    @Override
    public boolean isHaveData() {
        // Recomputes the module on each call. For example, address "A" with time "" gives a module
        // with one item, and so true.
        return getPropertyDictonary() != null;
    }
}
