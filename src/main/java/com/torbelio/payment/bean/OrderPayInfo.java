/*
 * Server answer describing whether and how an order can be paid. Every field starts as an empty
 * string, and every setter passes its argument through TextUtil.filterNull before storing it.
 */
package com.torbelio.payment.bean;

import com.rentalor.util.TextUtil;

public class OrderPayInfo {
    /**
     * 支付信息加密
     * */
    private String des = "";

    /**
     * 调起的支付方法类型
     */
    private String method = "";

    /**
     * 提示信息
     */
	private String msg = "";

    /**
     * 判断是否可以支付，0：否
     */
    private String is_payable = "";

    public void setDes(String des) {
        this.des = TextUtil.filterNull(des);
    }
    public String getDes() {
        return des;
    }

    public void setMethod(String method) {
        this.method = TextUtil.filterNull(method);
    }
    public String getMethod() {
        return method;
    }

    public void setMsg(String msg) {
        this.msg = TextUtil.filterNull(msg);
    }
    public String getMsg() {
        return msg;
    }

    public void setIs_payable(String is_payable) {
        this.is_payable = TextUtil.filterNull(is_payable);
    }
    public String getIs_payable() {
        return is_payable;
    }

}
