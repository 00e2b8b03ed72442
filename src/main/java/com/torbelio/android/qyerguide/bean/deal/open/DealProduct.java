/*
 * Gathers what a purchase screen needs for one product: buyer contact fields, booking notice,
 * traveler details, and two product lists, with regular products kept apart from panic-buying
 * ones. It is plain Java-serializable state with no behavior beyond null handling in accessors.
 * Most String getters pass values through TextUtil, while the list getters differ in how they
 * treat a list that was never set.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品所包含的全部信息
 */
public class DealProduct implements Serializable {

    //商品的id
    private String id = "";

    //商品的名称
    private String title = "";

    //商品图片
    private String pic = "";

    //商品原价
    private String price = "";

    //购买人姓名
    private String buyerinfo_name = "";

    //购买人手机号
    private String buyerinfo_phone = "";

    //购买人邮箱
    private String buyerinfo_email = "";

    //购买人微信号
    private String buyerinfo_weixin_id = "";

    //国家码
    private String buyerinfo_nationcode = "";

    //购买须知
    private String book_notice = "";

    //是否显示出行人的信息
    private String show_traveler_info = "";

    //是否为wifi的商品
    private boolean isWifiProduct = false;

    //是否提前几天订票
    private String book_notice_days = "";
    //所有的商品list，不包括叠加商品
    private ArrayList<Product> products;
    //叠加商品list
    private ArrayList<Product> panic_buying_products;

    //出行人信息
    private List<TravellerBean> travelers;

    public DealProduct() {
    }

    public void setBook_notice_days(String book_notice_days) {
        this.book_notice_days = book_notice_days;
    }

    public String getBook_notice_days() {
        // Hands the stored text to TextUtil.filterEmpty with "0" as the fallback argument, unlike
        // the other String getters here, which use filterNull.
        return TextUtil.filterEmpty(book_notice_days, "0");
    }

    public void setIsWifiProduct(boolean isWifiProduct) {
        this.isWifiProduct = isWifiProduct;
    }

    public boolean isWifiProduct() {
        return isWifiProduct;
    }

    public void setBook_notice(String book_notice) {
        this.book_notice = book_notice;
    }

    public String getBook_notice() {
        return TextUtil.filterNull(book_notice);
    }

    public void setBuyerinfo_weixin_id(String buyerinfo_weixin_id) {
        this.buyerinfo_weixin_id = buyerinfo_weixin_id;
    }

    public String getBuyerinfo_weixin_id() {
        return TextUtil.filterNull(buyerinfo_weixin_id);
    }

    public String getId() {
        return TextUtil.filterNull(id);
    }

    public void setId(String productid) {
        this.id = productid;
    }

    public void setPanic_buying_products(ArrayList<Product> panic_buying_products) {
        this.panic_buying_products = panic_buying_products;
    }

    /**
     * Returns the list as stored, so this is null when never set, unlike getProducts.
     */
    public ArrayList<Product> getPanic_buying_products() {
        return panic_buying_products;
    }

    public void setShow_traveler_info(String show_traveler_info) {
        this.show_traveler_info = show_traveler_info;
    }

    public String getShow_traveler_info() {
        return TextUtil.filterNull(show_traveler_info);
    }

    public void setTravelers(List<TravellerBean> travelers) {
        this.travelers = travelers;
    }

    /**
     * Also returned as stored, so callers must handle null when no travelers were set.
     */
    public List<TravellerBean> getTravelers() {
        return travelers;
    }

    public String getTitle() {
        return TextUtil.filterNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return TextUtil.filterNull(pic);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return TextUtil.filterNull(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyerinfo_name() {
        return TextUtil.filterNull(buyerinfo_name);
    }

    public void setBuyerinfo_name(String buyerinfo_name) {
        this.buyerinfo_name = buyerinfo_name;
    }

    public String getBuyerinfo_phone() {
        return TextUtil.filterNull(buyerinfo_phone);
    }

    public void setBuyerinfo_phone(String buyerinfo_phone) {
        this.buyerinfo_phone = buyerinfo_phone;
    }

    public String getBuyerinfo_nationcode() {
        return buyerinfo_nationcode;
    }

    public void setBuyerinfo_nationcode(String buyerinfo_nationcode) {
        // Here the filtering happens on the way in: the setter stores TextUtil.filterNull's result
        // and the getter returns the field unchanged.
        this.buyerinfo_nationcode = TextUtil.filterNull(buyerinfo_nationcode);
    }

    public String getBuyerinfo_email() {
        return TextUtil.filterNull(buyerinfo_email);
    }

    public void setBuyerinfo_email(String buyerinfo_email) {
        this.buyerinfo_email = buyerinfo_email;
    }

    public ArrayList<Product> getProducts() {
        // When no list was set, a fresh empty list is returned on every call and never kept, so
        // items added to it are lost. To populate products, build a list and pass it to
        // setProducts.
        if (null == products) {
            return new ArrayList<>();
        }
        return products;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are visible through getProducts.
     */
    public void setProducts(ArrayList<Product> productList) {
        this.products = productList;
    }


}
