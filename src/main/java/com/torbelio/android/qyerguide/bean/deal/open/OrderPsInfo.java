package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 保险等注意事项
 */
public class OrderPsInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11029L;

    private String ps = ""; // 注意事项

    public OrderPsInfo() {
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("注意事项", "ps", "注意事项", ps);
    }

    @Override
    public boolean isHaveData() {
        return getPropertyDictonary() != null;
    }
}
