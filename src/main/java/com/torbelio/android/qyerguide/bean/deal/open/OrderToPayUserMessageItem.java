/*
 * Holds one displayed item as a key, a label and a value. There are no setters, so the
 * three-argument constructor used by OrderToPayUserMsgModule.build is the only way to fill an
 * item. The no-argument form leaves all three fields empty.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 订单收集信息的一项：字段名、中文名、值
 */
public class OrderToPayUserMessageItem {

    private String key = "";
    private String key_cn = "";
    private String value = "";

    public OrderToPayUserMessageItem() {
    }

    public String getKey() {
        return key;
    }

    public String getKey_cn() {
        return key_cn;
    }

    public String getValue() {
        return value;
    }

    public OrderToPayUserMessageItem(String key, String key_cn, String value) {
        this.key = key;
        this.key_cn = key_cn;
        this.value = value;
    }
}
