/*
 * Payment channels, each carrying the string code that getPayChannel returns.
 */
package com.torbelio.payment.paysdk;

public enum PayChannel {

    ALI_PAY("alipay"), WEIXIN_PAY("weixinpay");

    String payChannel;

    public String getPayChannel() {
        return payChannel;
    }

    PayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
