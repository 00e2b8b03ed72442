/*
 * Holds the contact person of an order: name, phone with its country code, email and weixin id,
 * all defaulting to empty strings. Unlike the order-info types that implement PropertyToDictonary,
 * it builds no display module, and isEmpty is its only logic.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 订单联系人
 */
public class OrderContacts implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized contacts readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 10012L;

    private String name = "";
    private String phone = "";
    private String email = "";
    private String weixin_id = "";
    private String nationcode = ""; // 手机号的国家码

    public OrderContacts() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeixin_id() {
        return weixin_id;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }

    public String getNationcode() {
        return nationcode;
    }

    public void setNationcode(String nationcode) {
        this.nationcode = nationcode;
    }

    /**
     * True when no name, phone, email or weixin id is filled in; the country code alone does not
     * count, since the form always shows one.
     */
    public boolean isEmpty() {
        // Each field is tested on its own, so one filled field makes the result false. For
        // example, a contact with only an email set is not empty.
        return TextUtil.isEmpty(name) && TextUtil.isEmpty(phone) && TextUtil.isEmpty(email) && TextUtil.isEmpty(weixin_id);
    }
}
