/*
 * Carries a free-text remark for an order. getPropertyDictonary exposes it as a display module
 * titled 其他 with one entry, keyed common_remark and labelled 备注.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 其他信息
 */
public class OrderCommonInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11030L;

    private String common_remark = ""; // 备注

    public OrderCommonInfo() {
    }

    public String getCommon_remark() {
        return common_remark;
    }

    public void setCommon_remark(String common_remark) {
        this.common_remark = common_remark;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        return OrderToPayUserMsgModule.build("其他", "common_remark", "备注", common_remark);
    }

    @Override
    public boolean isHaveData() {
        // Returns false when the remark is empty, because the module is then null.
        return getPropertyDictonary() != null;
    }
}
