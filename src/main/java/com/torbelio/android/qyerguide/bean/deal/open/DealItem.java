/*
 * Holds one deal or order entry (product details, prices, timing flags and, for orders, payment
 * time and status) and moves it between components either by Java serialization or as an Android
 * Parcel. Parceling is symmetric: writeToParcel emits every field in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. Most String
 * getters pass the stored value through TextUtil.filterNull before returning it. getSale_count is
 * the one accessor that converts, parsing the stored text into an int.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;

import java.io.Serializable;

public class DealItem implements Serializable, Parcelable {
    /**
     * Fixed version tag for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR; createFromParcel simply delegates to the Parcel constructor.
     */
    public final static Creator<DealItem> CREATOR = new Creator<DealItem>() {
        @Override
        public DealItem createFromParcel(Parcel in) {
            return new DealItem(in);
        }

        @Override
        public DealItem[] newArray(int size) {
            return new DealItem[size];
        }
    };
    private int self_use; // 是否自由行推荐 1:推荐
    private int first_pub; // 攻略发布者 1:是
    private long server_time;
    private boolean is_expired;
    private int perperty_lab_auth;
    private int perperty_today_new;
    private int booktype;
    private int stock; //库存
    private int list_price;
    /**
     * String fields start as "" rather than null, so an instance built with the no-arg constructor
     * holds no null strings until a setter stores one.
     */
    private String id = "";
    private String pic = "";
    private String title = "";
    private String detail = "";
    private String price = "";
    private String sale_count = "";
    private String start_time = "";
    private String end_date = "";
    private String url = "";
    private String lastminute_des = "";
    private String productType = "";
    private String firstpay_end_time = "";
    private String buy_price = "";
    private String imgUrl = "";
    private String type = "";
    private String productTypeEngDesc = "";
    private String departureTime = "";
    //支付信息字段
    private String pay_time = ""; //支付时间 或者 提交订单时间
    private boolean is_on_sale; //是否开售
    private String cate_short_name = ""; //二级品类标签
    private String city_name = ""; //出发地 eg 北京
    //订单状态 0:待付款 1:已付款 3:完成  6:已退款  8:已取消 11:待付定金
    private String status = "";

    public DealItem() {
        super();
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them. A Parcel carries no field
     * names, so inserting, removing or reordering a read here without the matching change there
     * shifts every later value into the wrong field. For example, swapping the stock and booktype
     * reads would silently exchange those two numbers.
     */
    protected DealItem(Parcel in) {
        this.id = in.readString();
        this.pic = in.readString();
        this.title = in.readString();
        this.detail = in.readString();
        this.price = in.readString();
        this.sale_count = in.readString();
        this.start_time = in.readString();
        this.end_date = in.readString();
        this.url = in.readString();
        this.lastminute_des = in.readString();
        this.productType = in.readString();
        this.firstpay_end_time = in.readString();
        this.buy_price = in.readString();
        this.imgUrl = in.readString();
        this.type = in.readString();
        this.productTypeEngDesc = in.readString();
        this.departureTime = in.readString();
        this.stock = in.readInt();
        this.booktype = in.readInt();
        this.perperty_lab_auth = in.readInt();
        this.perperty_today_new = in.readInt();
        this.self_use = in.readInt();
        this.first_pub = in.readInt();
        this.list_price = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.is_expired = in.readByte() != 0;
        this.server_time = in.readLong();
        this.pay_time = in.readString();
        this.is_on_sale = in.readByte() != 0;
        this.cate_short_name = in.readString();
        this.city_name = in.readString();
        this.status = in.readString();
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public boolean is_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(boolean is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    /**
     * Setters store the argument as given, including null; for most String fields the null
     * handling happens only on the way out, in the matching getter.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return TextUtil.filterNull(start_time);
    }

    /**
     * @return undefined:未定义  0:酒店 1:机票 2:跟团 3:自由行 4:签证 5:当地参团 8:WiFi
     */
    public String getProductType() {
        return TextUtil.filterNull(productType);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getId() {
        return TextUtil.filterNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return TextUtil.filterNull(pic);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return TextUtil.filterNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return TextUtil.filterNull(detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return TextUtil.filterNull(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEnd_date() {
        return TextUtil.filterNull(end_date);
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getSelf_use() {
        return self_use;
    }

    public void setSelf_use(int self_use) {
        this.self_use = self_use;
    }

    public int getFirst_pub() {
        return first_pub;
    }

    public void setFirst_pub(int first_pub) {
        this.first_pub = first_pub;
    }

    public int getList_price() {
        return list_price;
    }

    public void setList_price(int list_price) {
        this.list_price = list_price;
    }

    public String getUrl() {
        return TextUtil.filterNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastminute_des() {
        return TextUtil.filterNull(lastminute_des);
    }

    public void setLastminute_des(String lastminute_des) {
        this.lastminute_des = lastminute_des;
    }

    public String getFirstpay_end_time() {
        return TextUtil.filterNull(firstpay_end_time);
    }

    public void setFirstpay_end_time(String firstpay_end_time) {
        this.firstpay_end_time = firstpay_end_time;
    }

    public int getPerperty_today_new() {
        return perperty_today_new;
    }

    public void setPerperty_today_new(int perperty_today_new) {
        this.perperty_today_new = perperty_today_new;
    }

    public String getBuy_price() {
        return TextUtil.filterNull(buy_price);
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public String getImgUrl() {
        return TextUtil.filterNull(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return TextUtil.filterNull(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductTypeEngDesc() {
        return TextUtil.filterNull(productTypeEngDesc);
    }

    public void setProductTypeEngDesc(String productTypeEngDesc) {
        this.productTypeEngDesc = productTypeEngDesc;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getBooktype() {
        return booktype;
    }

    public void setBooktype(int booktype) {
        this.booktype = booktype;
    }

    public int getPerperty_lab_auth() {
        return perperty_lab_auth;
    }

    public void setPerperty_lab_auth(int perperty_lab_auth) {
        this.perperty_lab_auth = perperty_lab_auth;
    }

    public String getDepartureTime() {
        return TextUtil.filterNull(departureTime);
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * sale_count is stored as text and parsed on every call, and any text Integer.valueOf rejects
     * yields 0 instead of an exception. For example, "42" returns 42, while the initial "", null,
     * "1,200" or "3000000000" (beyond int range) all return 0.
     */
    public int getSale_count() {
        int count = 0;
        try {
            count = Integer.valueOf(sale_count);
        } catch (Exception e) {
            // The parse failure is printed only when LogMgr.isDebug() is true; otherwise it is
            // swallowed and the caller just sees 0.
            if (LogMgr.isDebug()) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public void setSale_count(String sale_count) {
        this.sale_count = sale_count;
    }

    public String getCate_short_name() {
        // Unlike most String getters here, cate_short_name and city_name are returned as stored,
        // without TextUtil.filterNull, so a null given to the setter comes back as null.
        return cate_short_name;
    }

    public void setCate_short_name(String cate_short_name) {
        this.cate_short_name = cate_short_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getStatus() {
        return TextUtil.filterNull(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor, the only content flag Parcelable
        // defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout and must match the read order in the Parcel
        // constructor one to one. A new field has to be written and read at the same position in
        // both methods, or every value after it is misread.
        dest.writeString(this.id);
        dest.writeString(this.pic);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.price);
        dest.writeString(this.sale_count);
        dest.writeString(this.start_time);
        dest.writeString(this.end_date);
        dest.writeString(this.url);
        dest.writeString(this.lastminute_des);
        dest.writeString(this.productType);
        dest.writeString(this.firstpay_end_time);
        dest.writeString(this.buy_price);
        dest.writeString(this.imgUrl);
        dest.writeString(this.type);
        dest.writeString(this.productTypeEngDesc);
        dest.writeString(this.departureTime);
        dest.writeInt(this.stock);
        dest.writeInt(this.booktype);
        dest.writeInt(this.perperty_lab_auth);
        dest.writeInt(this.perperty_today_new);
        dest.writeInt(this.self_use);
        dest.writeInt(this.first_pub);
        dest.writeInt(this.list_price);
        dest.writeByte(this.is_expired ? (byte) 1 : (byte) 0);
        dest.writeLong(this.server_time);
        dest.writeString(this.pay_time);
        dest.writeByte(this.is_on_sale ? (byte) 1 : (byte) 0);
        dest.writeString(this.cate_short_name);
        dest.writeString(this.city_name);
        dest.writeString(this.status);
    }
}
