/*
 * Holds one purchased item of an order as strings exactly as set, plus an int stock count, and
 * serves them back through getters. Most string getters pass the stored value through
 * TextUtil.filterNull on read, so that happens at read time rather than in the setters, which
 * store whatever they are given. getNum and getRooms instead fall back to the text "0" when
 * TextUtil.isEmpty reports the field empty, so callers that parse them as numbers get a zero
 * default. Instances travel as Serializable elements inside OrderInfoNew's goods list when that
 * order is written to a Parcel.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class OrderInfoGoods implements Serializable {
    /**
     * Pinned so Java serialization uses this value instead of one computed from the class shape;
     * changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String            lid                  = "";
    private String            pid                  = "";
    private String            cid                  = "";
    private String            sid                  = "";
    private String            num                  = "";
    /**
     * Plain int with no normalizing; getStock returns it as is, so it reads 0 unless setStock was
     * called.
     */
    private int               stock                = 0;
    private String            unit_price           = "";
    private String            total_price          = "";
    private String            product_type         = "";

    /**
     * Empty by default, so getRooms yields "0" until a non-empty value is set.
     */
    private String rooms = ""; 
    //在线预约酒店属性
    private String            room_diff            = "";

    //旧版标题
    private String            lastminute_title     = "";
    //新版标题
    private String            products_title       = "";

    private String            send_off_date        = "";
    private String            detail_url           = "";
 
    public String getLid() {
        return TextUtil.filterNull(lid);
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getPid() {
        return TextUtil.filterNull(pid);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return TextUtil.filterNull(cid);
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSid() {
        return TextUtil.filterNull(sid);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNum() {
        // Returns "0" rather than the stored text when it is empty: a fresh instance gives "0",
        // while a stored "3" comes back unchanged.
        return TextUtil.isEmpty(num) ? "0" : num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnit_price() {
        return TextUtil.filterNull(unit_price);
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getTotal_price() {
        return TextUtil.filterNull(total_price);
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getProduct_type() {
        return TextUtil.filterNull(product_type);
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }
 

    public String getRoom_diff() {
        return TextUtil.filterNull(room_diff);
    }

    public void setRoom_diff(String room_diff) {
        this.room_diff = room_diff;
    }

    public String getLastminute_title() {
        return TextUtil.filterNull(lastminute_title);
    }

    public void setLastminute_title(String lastminute_title) {
        this.lastminute_title = lastminute_title;
    }

    public String getProducts_title() {
        return TextUtil.filterNull(products_title);
    }

    public void setProducts_title(String products_title) {
        this.products_title = products_title;
    }

    public String getSend_off_date() {
        return TextUtil.filterNull(send_off_date);
    }

    public void setSend_off_date(String send_off_date) {
        this.send_off_date = send_off_date;
    }

    public String getDetail_url() {
        return TextUtil.filterNull(detail_url);
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getRooms() {
        // Same fallback as getNum: an empty or unset value reads as "0".
        return TextUtil.isEmpty(rooms) ? "0" : rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }
}
