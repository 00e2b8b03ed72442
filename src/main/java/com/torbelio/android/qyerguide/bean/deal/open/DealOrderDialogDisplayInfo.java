/*
 * Holds one name and content pair for the order-notice dialog. Both values default to empty
 * strings and can be set together through the two-argument constructor or one at a time.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

/**
 * 详情页订单须知弹窗的一行：名称和内容
 */
public class DealOrderDialogDisplayInfo {

    private String displayName = "";
    private String info = "";

    public DealOrderDialogDisplayInfo() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DealOrderDialogDisplayInfo(String displayName, String info) {
        this.displayName = displayName;
        this.info = info;
    }
}
