/*
 * Groups what a paid page needs before it is shown: the page id and price in Pageprice, the
 * purchase state, and a list of JnInfoJson for its guide. The class holds no logic, and each part
 * is null until its setter runs.
 */
package com.torbelio.android.qyerguide.bean.purchase;

import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;

import java.util.List;

/**
 * 付费页面的价格、购买情况和所属锦囊 (updateguide 的第一项)
 */
public class PayWebAndPurcahseInfo {

    private Pageprice pageprice;
    private PurchaseCheckBean purchase;
    /**
     * Only the first entry is meant to be read, so check for null or empty before taking index 0.
     */
    private List<JnInfoJson> updateguide;

    public PayWebAndPurcahseInfo() {
    }

    public Pageprice getPageprice() {
        return pageprice;
    }

    public void setPageprice(Pageprice pageprice) {
        this.pageprice = pageprice;
    }

    public PurchaseCheckBean getPurchase() {
        return purchase;
    }

    public void setPurchase(PurchaseCheckBean purchase) {
        this.purchase = purchase;
    }

    public List<JnInfoJson> getUpdateguide() {
        return updateguide;
    }

    public void setUpdateguide(List<JnInfoJson> updateguide) {
        this.updateguide = updateguide;
    }

    /**
     * 页面的 id 和价格，notPay 为 true 时该页不需付费
     */
    public static class Pageprice {
    
        private String id = "";
        /**
         * Kept as text with no parsing helper, unlike PageInfo.getDecimalPrice, so callers parse
         * it themselves.
         */
        private String price = "";
        /**
         * A primitive boolean, so an unset value reads false, which means the page counts as
         * needing payment.
         */
        private boolean notPay;
    
        public String getId() {
            return id;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public boolean isNotPay() {
            return notPay;
        }
    
        public void setNotPay(boolean notPay) {
            this.notPay = notPay;
        }
    }
}
