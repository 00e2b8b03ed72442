/*
 * Carries how a device-type order's device is picked up and returned. getPropertyDictonary builds
 * a display module titled 设备 by passing OrderToPayUserMsgModule.build a key, a label and a value
 * for each field in turn.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 设备类商品的取还信息
 */
public class OrderDeviceInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11026L;

    private String device_take = ""; // 取设备方式
    private String device_return = ""; // 还设备方式

    public OrderDeviceInfo() {
    }

    public String getDevice_take() {
        return device_take;
    }

    public void setDevice_take(String device_take) {
        this.device_take = device_take;
    }

    public String getDevice_return() {
        return device_return;
    }

    public void setDevice_return(String device_return) {
        this.device_return = device_return;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        // For example, with only device_take filled, the module holds the single 取设备方式 entry.
        return OrderToPayUserMsgModule.build("设备", "device_take", "取设备方式", device_take, "device_return", "还设备方式", device_return);
    }

    @Override
    public boolean isHaveData() {
        // Returns false only when build gives null, which means both ways are empty.
        return getPropertyDictonary() != null;
    }
}
