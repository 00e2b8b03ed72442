/*
 * Bundles what the catalogue screen loads in one reply: the PageDetail sections, the purchase
 * state and a list of JnInfoJson. All three are null until their setters run.
 */
package com.torbelio.android.qyerguide.bean.page;

import com.torbelio.android.qyerguide.bean.guide.JnInfoJson;
import com.torbelio.android.qyerguide.bean.purchase.PurchaseCheckBean;

import java.util.List;

/**
 * 锦囊目录：分类、购买情况和锦囊信息 (updateguide 的第一项)
 */
public class PageDetailBean {

    private List<PageDetail> pagedetail;
    private PurchaseCheckBean purchase;
    /**
     * Only the first entry is meant to be read, so check for null or empty before taking index 0.
     */
    private List<JnInfoJson> updateguide;

    public PageDetailBean() {
    }

    public List<PageDetail> getPagedetail() {
        return pagedetail;
    }

    public void setPagedetail(List<PageDetail> pagedetail) {
        this.pagedetail = pagedetail;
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
}
