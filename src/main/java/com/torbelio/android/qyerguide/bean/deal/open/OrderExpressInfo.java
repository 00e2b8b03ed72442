/*
 * Carries the express-delivery recipient, phone and address for an order. getPropertyDictonary
 * lays them out as a display module titled 快递信息 by passing OrderToPayUserMsgModule.build a key, a
 * label and a value for each field in turn.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 快递配送信息
 */
public class OrderExpressInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11021L;

    private String express_name = ""; // 收件人
    private String express_phone = ""; // 联系电话
    private String express_address = ""; // 收件地址

    public OrderExpressInfo() {
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_phone() {
        return express_phone;
    }

    public void setExpress_phone(String express_phone) {
        this.express_phone = express_phone;
    }

    public String getExpress_address() {
        return express_address;
    }

    public void setExpress_address(String express_address) {
        this.express_address = express_address;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        // The arguments repeat in groups of three: key, label, value. For example, with only the
        // address filled, the module holds the single 收件地址 entry.
        return OrderToPayUserMsgModule.build("快递信息", "express_name", "收件人", express_name, "express_phone", "联系电话", express_phone, "express_address", "收件地址", express_address);
    }

    @Override
    public boolean isHaveData() {
        // Returns true as soon as any one of recipient, phone or address is non-empty.
        return getPropertyDictonary() != null;
    }
}
