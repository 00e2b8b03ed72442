/*
 * Serializable set of submit-order values passed between pages: the chosen package id, a nested
 * OrderLastminute product snapshot, quantities, price strings, coupon, contact, and wifi pick-up
 * and return times. It holds no logic, since callers set and read every value. Nothing here keeps
 * price, coupon_price and needPayPrice consistent with one another. Because both this class and
 * OrderLastminute are Serializable, each non-null object field, such as OrderContacts, must also
 * be Serializable or Java serialization of the whole object fails.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import java.io.Serializable;

/**
 * 提交订单时在页面间传递的订单信息：商品、数量、价格、优惠券、联系人和 wifi 取还时间
 */
public class SubmitOrderInfo implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 10020L;

    private String cid = ""; // 所选套餐的 id
    /**
     * Null until set; it carries the product snapshot described by the nested class.
     */
    private OrderLastminute lastminute;
    /**
     * An int defaulting to 0. Neither num nor roomNum is range-checked here.
     */
    private int num; // 购买数量
    private int roomNum; // 单房差的房间数
    /**
     * price and needPayPrice are text while coupon_price is a double, so callers must convert
     * between them.
     */
    private String price = ""; // 合计
    private String coupon_id = "";
    /**
     * Defaults to 0.0, alongside a coupon_id of "", when no coupon was set.
     */
    private double coupon_price;
    private String needPayPrice = ""; // 需要支付的价钱
    /**
     * Null until set. When it is non-null, its type must be Serializable for this object to
     * serialize.
     */
    private OrderContacts userInfo;
    /**
     * The getter is isUpdateContact() and the setter is setIsUpdateContact().
     */
    private boolean isUpdateContact; // 是否保存为常用联系人
    /**
     * Same naming pattern: isWifiSingleDay() and setIsWifiSingleDay(). It defaults to false.
     */
    private boolean isWifiSingleDay; // 是否按天租用的 wifi
    /**
     * The four datetime strings keep the date and the time of the start and of the end as separate
     * parts. All four start empty and are never validated or joined here.
     */
    private String datetime_startdate = "";
    private String datetime_starttime = "";
    private String datetime_enddate = "";
    private String datetime_endtime = "";

    public SubmitOrderInfo() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public OrderLastminute getLastminute() {
        return lastminute;
    }

    public void setLastminute(OrderLastminute lastminute) {
        this.lastminute = lastminute;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public double getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(double coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getNeedPayPrice() {
        return needPayPrice;
    }

    public void setNeedPayPrice(String needPayPrice) {
        this.needPayPrice = needPayPrice;
    }

    public OrderContacts getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(OrderContacts userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isUpdateContact() {
        return isUpdateContact;
    }

    public void setIsUpdateContact(boolean isUpdateContact) {
        this.isUpdateContact = isUpdateContact;
    }

    public boolean isWifiSingleDay() {
        return isWifiSingleDay;
    }

    public void setIsWifiSingleDay(boolean isWifiSingleDay) {
        this.isWifiSingleDay = isWifiSingleDay;
    }

    public String getDatetime_startdate() {
        return datetime_startdate;
    }

    public void setDatetime_startdate(String datetime_startdate) {
        this.datetime_startdate = datetime_startdate;
    }

    public String getDatetime_starttime() {
        return datetime_starttime;
    }

    public void setDatetime_starttime(String datetime_starttime) {
        this.datetime_starttime = datetime_starttime;
    }

    public String getDatetime_enddate() {
        return datetime_enddate;
    }

    public void setDatetime_enddate(String datetime_enddate) {
        this.datetime_enddate = datetime_enddate;
    }

    public String getDatetime_endtime() {
        return datetime_endtime;
    }

    public void setDatetime_endtime(String datetime_endtime) {
        this.datetime_endtime = datetime_endtime;
    }

    /**
     * 所购商品的信息
     */
    public static class OrderLastminute implements Serializable {

        /**
         * Versioned apart from the outer class; changing it breaks deserialization of any stored
         * SubmitOrderInfo that holds a snapshot.
         */
        private static final long serialVersionUID = 10021L;

        /**
         * The class declares no constructor, so Java supplies a public no-argument one and every
         * field keeps its default.
         */
        private String id = "";
        private String title = "";
        private String productType = ""; // 套餐名称
        private String departTime = ""; // 出发日期
        /**
         * lastminutePrice and productPrice are strings, while the two amounts below are doubles
         * defaulting to 0.0.
         */
        private String lastminutePrice = ""; // 价格描述
        private String productPrice = ""; // 单价
        /**
         * Relates to the outer roomNum, which counts the rooms this difference applies to.
         */
        private double singleRoomPrice; // 单房差
        private double disAppCountPrice; // app 立减金额

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getDepartTime() {
            return departTime;
        }

        public void setDepartTime(String departTime) {
            this.departTime = departTime;
        }

        public String getLastminutePrice() {
            return lastminutePrice;
        }

        public void setLastminutePrice(String lastminutePrice) {
            this.lastminutePrice = lastminutePrice;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public double getSingleRoomPrice() {
            return singleRoomPrice;
        }

        public void setSingleRoomPrice(double singleRoomPrice) {
            this.singleRoomPrice = singleRoomPrice;
        }

        public double getDisAppCountPrice() {
            return disAppCountPrice;
        }

        public void setDisAppCountPrice(double disAppCountPrice) {
            this.disAppCountPrice = disAppCountPrice;
        }
    }
}
