/*
 * Describes one selectable departure date for a product, with its price, stock, day count,
 * optional room-type price, purchase state and a selection flag. String setters run values through
 * TextUtil.filterNull at set time, so the getters hand back the stored fields with no further
 * check. BuyStatusTagEnum maps the integer buy_status to a named state.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class DepartureDateCategory implements Serializable {
    //机票CID
    private String cid = "";
    //机票价格
    private String price = "";
    //机票库存
    private String stock = "";
    //机票日期
    private String date = "";
    //机票天数
    private String days = "";
    //购买状态
    private int buy_status = -1;
    //房型价格
    private String room_price = "";
    //房型类型，0代表通用房，以后变化取此字段，没有这个字段的时候代表是通用房，只有这个字段大于0的时候才说明这个价格是房型价格
    private int room_type;
    //购买限制
    private int buy_limit;
    //年份展示
    private String yearShow = "";
    //日期展示
    private String monthShow = "";
    //是否被选中
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = TextUtil.filterNull(cid);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = TextUtil.filterNull(price);
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = TextUtil.filterNull(stock);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = TextUtil.filterNull(date);
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = TextUtil.filterNull(days);
    }

    public int getBuy_limit() {
        return buy_limit;
    }

    public void setBuy_limit(int buy_limit) {
        this.buy_limit = buy_limit;
    }

    public int getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(int buy_status) {
        this.buy_status = buy_status;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    public String getRoom_price() {
        return room_price;
    }

    public void setRoom_price(String room_price) {
        this.room_price = TextUtil.filterNull(room_price);
    }

    public String getYearShow() {
        return yearShow;
    }

    public void setYearShow(String yearShow) {
        this.yearShow = TextUtil.filterNull(yearShow);
    }

    public String getMonthShow() {
        return monthShow;
    }

    public void setMonthShow(String monthShow) {
        this.monthShow = TextUtil.filterNull(monthShow);
    }

    /**
     * Each constant pairs a display label with the numeric code that is stored in buy_status.
     */
    public enum BuyStatusTagEnum {
        NONE("无效状态", -1),                //具体有什么状态还要再补充
        BUY_STATUS_ONSALE("在售", 0),
        BUY_STATUS_SALEOUT("已售罄", 1),
        BUY_STATUS_OVER("已结束", 2),

        ;

        private String name;
        private int code;

        BuyStatusTagEnum(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans the constants in declaration order. A code matching none, such as 5, falls back to
         * NONE instead of throwing, while 1 returns BUY_STATUS_SALEOUT.
         */
        public static BuyStatusTagEnum valueOfCode(int type) {
            for (BuyStatusTagEnum bste : values()) {
                if (bste.getCode() == type) {
                    return bste;
                }
            }
            return NONE;
        }
    }
}
