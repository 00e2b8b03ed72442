/*
 * Serializable details of the person who uses the product, a name and a phone number, that turn
 * into one module titled 使用人. Both fields go through OrderToPayUserMsgModule.build as key, label
 * and value triples, so empty values are skipped. An all-empty instance yields null and makes
 * isHaveData false.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 使用人信息
 */
public class OrderUserInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11022L;

    private String user_name = ""; // 姓名
    private String user_phone = ""; // 联系电话

    public OrderUserInfo() {
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("使用人", "user_name", "姓名", user_name, "user_phone", "联系电话", user_phone);
    }

    @Override
    public boolean isHaveData() {
        // Rebuilds the module on every call just to test whether it is null.
        return getPropertyDictonary() != null;
    }
}
