/*
 * Serializable traveller record holding Chinese and English names, identity document type and
 * number, and birthday. It turns into a display module with an empty title. getPropertyDictonary
 * passes five key, label and value triples to OrderToPayUserMsgModule.build, and first maps
 * identity_type from an id to a name through IndentityTypeUtil. Empty fields are dropped; an
 * all-empty record yields null, which makes isHaveData false.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.utils.deal.IndentityTypeUtil;

import java.io.Serializable;

/**
 * 旅客信息；模块标题由 OrderInfoUserMessage 编号为 旅客1、旅客2…
 */
public class OrderTravellerInfo implements Serializable, PropertyToDictonary {

    private static final long serialVersionUID = 11020L;

    private String name = ""; // 中文姓名
    private String name_en = ""; // 英文姓名
    /**
     * Stores the type id, not its display name. The name is looked up only while the module is
     * built.
     */
    private String identity_type = ""; // 证件类型 id
    private String identity_num = ""; // 证件号码
    private String birthday = ""; // 出生日期

    public OrderTravellerInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getIdentity_num() {
        return identity_num;
    }

    public void setIdentity_num(String identity_num) {
        this.identity_num = identity_num;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * One item per non-empty field, in declaration order; null when all are empty.
     */
    @Override
    public OrderToPayUserMsgModule getPropertyDictonary() {
        // An empty identity_type becomes "" without calling the lookup, so build skips that row. A
        // non-empty id shows whatever getIdentityNameById returns, and if that result is empty the
        // row is dropped too.
        return OrderToPayUserMsgModule.build("", "name", "中文姓名", name, "name_en", "英文姓名", name_en, "identity_type", "证件类型",
                TextUtil.isEmpty(identity_type) ? "" : IndentityTypeUtil.getIdentityNameById(identity_type), "identity_num", "证件号码", identity_num, "birthday", "出生日期", birthday);
    }

    @Override
    public boolean isHaveData() {
        // True when at least one of the five displayed values is non-empty after the id lookup.
        return getPropertyDictonary() != null;
    }
}
