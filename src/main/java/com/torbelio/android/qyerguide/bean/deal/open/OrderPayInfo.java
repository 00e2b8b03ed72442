/*
 * Holds a payment-eligibility answer: a description, request method, message and the is_payable
 * flag. Setters pass every value through TextUtil.filterNull and getters return the stored field
 * untouched, so that step happens once, on write.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

/**
 * desc: 订单支付信息
 */

public class OrderPayInfo{
    private String des = "";//是否可支付描述
    private String method = "";//支付请求方式
    private String msg = "";//输入msg
    /**
     * Compared as text; the fields start as empty strings, so an unset instance reports neither
     * "1" nor "0".
     */
    private String is_payable = "";//是否可支付： 1可支付 0不可支付

    public void setDes(String des) {
        this.des = TextUtil.filterNull(des);
    }

    public void setMethod(String method) {
        this.method = TextUtil.filterNull(method);
    }

    public void setMsg(String msg) {
        this.msg = TextUtil.filterNull(msg);
    }

    public void setIs_payable(String is_payable) {
        this.is_payable = TextUtil.filterNull(is_payable);
    }

    public String getDes() {
        return des;
    }

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }

    public String getIs_payable() {
        return is_payable;
    }
}
