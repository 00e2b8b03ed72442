/*
 * Has no fields or behaviour, so an instance carries no data.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 商品亮点；客户端目前不读取其内容
 */
public class HighLight {

    public HighLight() {
    }
}
