/*
 * Carries one order on the confirmation page (identifiers, a status code, price breakdown strings,
 * payment data, nested lists of goods, suppliers and bills, the collected user message and the
 * logged-in user) and moves it between Android components as a Parcelable. The int status is kept
 * raw and only turned into an OrderStatusEnum on read, so codes the enum does not know surface as
 * NONE. writeToParcel and the Parcel constructor form a pair that must stay in step: every field
 * is written and read back in the same order, and CREATOR hands incoming parcels to that
 * constructor. Some string getters run their field through TextUtil.filterNull, while others
 * return the field as stored.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.manager.user.UserJsonBean;

import java.util.ArrayList;

/**
 * desc: 确认页—> 订单信息 —> 数据结构
 */

public class OrderInfoNew implements Parcelable {
    /**
     * Required by the Parcelable contract; Android looks up this static field by name to rebuild
     * instances, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<OrderInfoNew> CREATOR = new Parcelable.Creator<OrderInfoNew>() {
        @Override
        public OrderInfoNew createFromParcel(Parcel source) {
            return new OrderInfoNew(source);
        }

        @Override
        public OrderInfoNew[] newArray(int size) {
            return new OrderInfoNew[size];
        }
    };
    /**
     * Maps the server's numeric order status to named constants; NONE (-1) is the fallback for
     * codes that match no entry.
     */
    public enum OrderStatusEnum{
        NONE(-1),
        ORDER_STATUS_PAY_NO(0),//待支付
        ORDER_STATUS_CLOSED(1),//订单关闭
        ORDER_STATUS_REFUNDING(2),//退款中
        ORDER_STATUS_SUPPLIER_AGREE_REFUND(3),//申请退款成功
        ORDER_STATUS_SUPPLIER_RUFUSE_REFUND(4),//申请退款被拒绝
        ORDER_STATUS_PAY_OK(5),//已支付
        ORDER_STATUS_REFUND_SUCCESS(6),//退款成功
        ORDER_STATUS_PAY_OUT_TIME(7),//超时支付
        ;
        private int code;
        public int getCode() {
            return code;
        }
        OrderStatusEnum(int code){
            this.code =code;
        }
        /**
         * Linear scan over values(): for example 5 returns ORDER_STATUS_PAY_OK, while 9 matches
         * nothing, so NONE is returned instead of null.
         */
        public static OrderStatusEnum valueOfCode(int code){
            for(OrderStatusEnum ose : values()){
                if(ose.getCode()==code){
                    return ose;
                }
            }
            return NONE;
        }
    }

    private static final long serialVersionUID = 1L;

    private String                            id                     = "";                                                      // 订单ID
    private String order_id             = "";                                                      // 订单唯一标识
    /**
     * Kept as the raw int code; getStatus converts it, so before setStatus runs the order reads as
     * NONE.
     */
    private int               status               = OrderStatusEnum.NONE.getCode(); // 订单状态 （代付款）
    private String            status_txt           = "";                                                      // 订单状态显示文字
    private String            countDown            = "";                                                     // 支付倒计时
    private String            coupon_id            = "";                                                     // 优惠券ID
    private String            sub_total_price      = "";                                                     // 小计
    private String            coupon_discount      = "";                                                     // 优惠券折扣
    private String            excl_discount        = "";                                                     // 满减优惠
    private String            total_price          = "";                                                     // 合计
    private String            payment_time         = "";                                                     // 支付时间
    private String            order_detail_url     = "";                                                     // 订单详情wap页
    private String            is_refundable        = "0";                                                   // 是否可以退款
    private String            itBPayTime           = "";                                                    // 新版本格式的支付时间 2017/10/10 10:10:10
    private String access_token            = "";
    private ArrayList<String> available_payment_method;
    private ArrayList<OrderInfoGoods>         goods;                                                                // 商品信息
    private ArrayList<OrderInfoSupplierNew>   suppliers;                                                            // 供应商
    private OrderInfoUserMessage              user_message;                                                           // 订单收集信息
    private ArrayList<OrderInfoBill>          bills;                                                                // 账单信息
    private UserJsonBean                      loginuserinfo;                                                               // 登录用户信息

    public UserJsonBean getLoginuserinfo() {
        return loginuserinfo;
    }

    public void setLoginuserinfo(UserJsonBean loginuserinfo) {
        this.loginuserinfo = loginuserinfo;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        // Unlike the other setters, this one runs TextUtil.filterNull on write, so getAccess_token
        // can return the field directly.
        this.access_token = TextUtil.filterNull(access_token);
    }

    public String getId() {
        return TextUtil.filterNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return TextUtil.filterNull(order_id);
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCountDown() {
        return TextUtil.filterNull(countDown);
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getCoupon_id() {
        return TextUtil.filterNull(coupon_id);
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getSub_total_price() {
        return TextUtil.filterNull(sub_total_price);
    }

    public void setSub_total_price(String sub_total_price) {
        this.sub_total_price = sub_total_price;
    }

    public String getCoupon_discount() {
        return TextUtil.filterNull(coupon_discount);
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public String getExcl_discount() {
        return TextUtil.filterNull(excl_discount);
    }

    public void setExcl_discount(String excl_discount) {
        this.excl_discount = excl_discount;
    }

    public String getTotal_price() {
        return TextUtil.filterNull(total_price);
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPayment_time() {
        return TextUtil.filterNull(payment_time);
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public ArrayList<OrderInfoGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<OrderInfoGoods> goods) {
        this.goods = goods;
    }

    public ArrayList<OrderInfoSupplierNew> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(ArrayList<OrderInfoSupplierNew> suppliers) {
        this.suppliers = suppliers;
    }

    public OrderInfoUserMessage getUser_message() {
        return user_message;
    }

    public void setUser_message(OrderInfoUserMessage user_message) {
        this.user_message = user_message;
    }

    /**
     * Returns an enum while setStatus takes the int; unknown codes come back as NONE, never null.
     */
    public OrderStatusEnum getStatus() {
        return  OrderStatusEnum.valueOfCode(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public ArrayList<OrderInfoBill> getBills() {
        return bills;
    }

    public void setBills(ArrayList<OrderInfoBill> bills) {
        this.bills = bills;
    }

    public String getItBPayTime() {
        return itBPayTime;
    }

    public void setItBPayTime(String itBPayTime) {
        this.itBPayTime = itBPayTime;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getOrder_detail_url() {
        return order_detail_url;
    }

    public void setOrder_detail_url(String order_detail_url) {
        this.order_detail_url = order_detail_url;
    }

    public String getStatus_txt() {
        return TextUtil.filterNull(status_txt);
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getIs_refundable() {
        return TextUtil.filterNull(is_refundable);
    }

    public void setIs_refundable(String is_refundable) {
        this.is_refundable = is_refundable;
    }

    /**
     * True only for the exact text "1"; the default "0", any other text and null all give false.
     */
    public boolean isRefundable() {
        return "1".equals(is_refundable);
    }

    public ArrayList<String> getAvailable_payment_method() {
        return available_payment_method;
    }

    public void setAvailable_payment_method(ArrayList<String> available_payment_method) {
        this.available_payment_method = available_payment_method;
    }

    /**
     * No-arg constructor; fields keep their declared defaults until setters run, so status starts
     * at NONE's code.
     */
    public OrderInfoNew() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so a swap or insertion on one side shifts every later value.
     */
    protected OrderInfoNew(Parcel in) {
        this.id = in.readString();
        this.order_id = in.readString();
        this.status = in.readInt();
        this.status_txt = in.readString();
        this.countDown = in.readString();
        this.coupon_id = in.readString();
        this.sub_total_price = in.readString();
        this.coupon_discount = in.readString();
        this.excl_discount = in.readString();
        this.total_price = in.readString();
        this.payment_time = in.readString();
        this.order_detail_url = in.readString();
        this.is_refundable = in.readString();
        // Pairs with writeStringList below; a list written as null comes back null here.
        this.available_payment_method = in.createStringArrayList();
        this.itBPayTime = in.readString();
        // Each list is created empty first because readList appends into an existing list, so a
        // list written as null comes back empty rather than null; the class loader lets the Parcel
        // resolve the element classes it unpacks.
        this.goods = new ArrayList<OrderInfoGoods>();
        in.readList(this.goods, OrderInfoGoods.class.getClassLoader());
        this.suppliers = new ArrayList<OrderInfoSupplierNew>();
        in.readList(this.suppliers, OrderInfoSupplierNew.class.getClassLoader());
        // user_message travels through Java serialization rather than as a Parcelable, so it and
        // every non-transient object it holds must be Serializable.
        this.user_message = (OrderInfoUserMessage) in.readSerializable();
        this.bills = new ArrayList<OrderInfoBill>();
        in.readList(this.bills, OrderInfoBill.class.getClassLoader());
        // loginuserinfo is nested through its own Parcelable implementation, resolved with
        // UserJsonBean's class loader.
        this.loginuserinfo = in.readParcelable(UserJsonBean.class.getClassLoader());
        this.access_token = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; keep it identical to the Parcel constructor above
        // when adding or moving fields.
        dest.writeString(this.id);
        dest.writeString(this.order_id);
        dest.writeInt(this.status);
        dest.writeString(this.status_txt);
        dest.writeString(this.countDown);
        dest.writeString(this.coupon_id);
        dest.writeString(this.sub_total_price);
        dest.writeString(this.coupon_discount);
        dest.writeString(this.excl_discount);
        dest.writeString(this.total_price);
        dest.writeString(this.payment_time);
        dest.writeString(this.order_detail_url);
        dest.writeString(this.is_refundable);
        dest.writeStringList(this.available_payment_method);
        dest.writeString(this.itBPayTime);
        // writeList writes each element with a type tag via writeValue, which is why the reading
        // side must supply a class loader for the element type.
        dest.writeList(this.goods);
        dest.writeList(this.suppliers);
        dest.writeSerializable(this.user_message);
        dest.writeList(this.bills);
        // flags are passed through so the nested object is written under the same context as this
        // one.
        dest.writeParcelable(this.loginuserinfo, flags);
        dest.writeString(this.access_token);
    }
}
