/*
 * Holds the created order as a Purchaseorder, which carries the payment page url and the post
 * parameters as JSON text. The outer field is null until set.
 */
package com.torbelio.android.qyerguide.bean.purchase;

/**
 * 创建购买订单的返回：支付页地址和要 post 的参数
 */
public class PurchaseOrderInfo {

    private Purchaseorder purchaseorder;

    public PurchaseOrderInfo() {
    }

    public Purchaseorder getPurchaseorder() {
        return purchaseorder;
    }

    public void setPurchaseorder(Purchaseorder purchaseorder) {
        this.purchaseorder = purchaseorder;
    }

    /**
     * params stays a raw string, so turning the JSON object into key and value pairs is left to
     * whoever sends the post.
     */
    public static class Purchaseorder {
    
        private String url = "";
        private String params = ""; // JSON 对象，键值对即 post 参数
    
        public String getUrl() {
            return url;
        }
    
        public void setUrl(String url) {
            this.url = url;
        }
    
        public String getParams() {
            return params;
        }
    
        public void setParams(String params) {
            this.params = params;
        }
    }
}
