/*
 * Deal detail record whose fields keep their received formats. String flags such as self_use,
 * first_pub, login_visible and favored are read back as booleans that are true only for the text
 * "1". The int codes app_booktype and onsale are mapped to nested enums when read. Most string
 * getters apply TextUtil.filterNull on read rather than on write, so setters store null as given.
 * List fields are stored and returned as the same list objects, without copies.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DealDetail {

    private String id = "";
    private String pic = "";
    private String title = "";
    private String price = "";

    private String end_date = "";
    private String self_use = "";
    /**
     * Raw code that getApp_booktype maps to BookTypeTagEnum. The int default 0 reads as
     * BOOKTYPE_UNBOOK, so a deal with no booking type set counts as unbooked.
     */
    private int app_booktype;
    /**
     * Unlike app_booktype, this value is returned as a plain int with no enum mapping.
     */
    private int booktype;

    private String first_pub = "";

    // 折扣码
    private String discount_code = "";
    // 当前是否可见
    private String login_visible = "";
    private int order_type;

    /**
     * These two lists have no default, so their getters return null until set, unlike orderInfos,
     * which starts as an empty list.
     */
    private List<String> order_info;
    private List<String> order_info_txt;
    private List<DealOrderDialogDisplayInfo> orderInfos = new ArrayList<>();

    private String qyer_url = "";
    // 是否收藏
    private String favored = "";

    //产品是否在售 1在售 0断货
    private int onsale;
    /**
     * Starts at 0, so an unset stock reads as zero rather than unknown.
     */
    private int app_stock = 0;
    private String app_url = "";
    private String app_start_date_new = "";
    private String app_end_date_new = "";
    private String app_firstpay_start_time = "";
    private String app_firstpay_end_time = "";
    private String tel = "";

    private String pay_time = "";
    private String end_time = "";
    private String status = "";

    //是否在售
    private boolean is_on_sale;
    //是否过期
    private boolean is_expired;
    //当前服务器时间
    private String server_time = "";

    /**
     * Public as well as reachable through its setter and getter, so callers can write it directly.
     */
    public HighLight highlight;

    public void setHighlight(HighLight highlight) {
        this.highlight = highlight;
    }

    public HighLight getHighlight() {
        return highlight;
    }

    public boolean is_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(boolean is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public boolean is_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    /**
     * Unlike CouponInfo, filtering happens on read, so the field itself may hold null.
     */
    public String getServer_time() {
        return TextUtil.filterNull(server_time);
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setBooktype(int booktype) {
        this.booktype = booktype;
    }

    public int getBooktype() {
        return booktype;
    }

    public String getStatus() {
        return TextUtil.filterNull(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_time() {
        return TextUtil.filterNull(pay_time);
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getEnd_time() {
        return TextUtil.filterNull(end_time);
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return TextUtil.filterNull(tel);
    }

    /**
     * The one string getter without filterNull: a null passed to setId comes back as null.
     */
    public String getId() {
        return id;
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

    /**
     * True only when the stored text is exactly "1"; null, "", "0" or "true" all give false.
     * Calling equals on the literal keeps a null field from throwing.
     */
    public boolean getSelf_use() {
        return "1".equals(self_use);
    }

    public void setSelf_use(String self_use) {
        this.self_use = self_use;
    }

    public boolean getFirst_pub() {
        return "1".equals(first_pub);
    }

    public void setFirst_pub(String first_pub) {
        this.first_pub = first_pub;
    }

    /**
     * Unknown codes such as 5 map to NONE instead of throwing.
     */
    public BookTypeTagEnum getApp_booktype() {
        return BookTypeTagEnum.valueOfCode(app_booktype);
    }

    public void setApp_booktype(int app_booktype) {
        this.app_booktype = app_booktype;
    }

    public String getDiscount_code() {
        return TextUtil.filterNull(discount_code);
    }

    public void setDiscount_code(String discount_code) {
        this.discount_code = discount_code;
    }

    public boolean getLogin_visible() {
        return "1".equals(login_visible);
    }

    public void setLogin_visible(String login_visible) {
        this.login_visible = login_visible;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public List<String> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<String> order_info) {
        this.order_info = order_info;
    }

    public List<String> getOrder_info_txt() {
        return order_info_txt;
    }

    public void setOrder_info_txt(List<String> order_info_txt) {
        this.order_info_txt = order_info_txt;
    }

    public List<DealOrderDialogDisplayInfo> getOrderInfos() {
        return orderInfos;
    }

    /**
     * Replaces the default empty list; passing null makes getOrderInfos return null.
     */
    public void setOrderInfos(List<DealOrderDialogDisplayInfo> orderInfos) {
        this.orderInfos = orderInfos;
    }

    public String getQyer_url() {
        return TextUtil.filterNull(qyer_url);
    }

    public void setQyer_url(String qyer_url) {
        this.qyer_url = qyer_url;
    }

    public boolean getFavored() {
        return "1".equals(favored);
    }

    public void setFavored(String favored) {
        this.favored = favored;
    }

    /**
     * Writes the same "1" or "0" text that getFavored reads, so after setFavoredBoolea(true),
     * getFavored() returns true.
     */
    public void setFavoredBoolea(boolean b) {
        this.favored = b ? "1" : "0";
    }

    public int getApp_stock() {
        return app_stock;
    }

    public void setApp_stock(int app_stock) {
        this.app_stock = app_stock;
    }

    public String getApp_url() {
        return TextUtil.filterNull(app_url);
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_start_date_new() {
        return TextUtil.filterNull(app_start_date_new);
    }

    public void setApp_start_date_new(String app_start_date_new) {
        this.app_start_date_new = app_start_date_new;
    }

    public String getApp_end_date_new() {
        return TextUtil.filterNull(app_end_date_new);
    }

    public void setApp_end_date_new(String app_end_date_new) {
        this.app_end_date_new = app_end_date_new;
    }

    public String getApp_firstpay_start_time() {
        return TextUtil.filterNull(app_firstpay_start_time);
    }

    public void setApp_firstpay_start_time(String app_firstpay_start_time) {
        this.app_firstpay_start_time = app_firstpay_start_time;
    }

    public String getApp_firstpay_end_time() {
        return TextUtil.filterNull(app_firstpay_end_time);
    }

    public void setApp_firstpay_end_time(String app_firstpay_end_time) {
        this.app_firstpay_end_time = app_firstpay_end_time;
    }

    public OnsaleTagEnum getOnsale() {
        return OnsaleTagEnum.valueOfCode(onsale);
    }

    public void setOnsale(int onsale) {
        this.onsale = onsale;
    }

    /**
     * NONE has code -1, which is also the fallback, so a stored -1 and an unknown code both read
     * as NONE.
     */
    public enum BookTypeTagEnum {
        NONE(-1), BOOKTYPE_UNBOOK(0), BOOKTYPE_BOOK(1);

        private int code;

        public int getCode() {
            return code;
        }

        private BookTypeTagEnum(int code) {
            this.code = code;
        }

        public static BookTypeTagEnum valueOfCode(int code) {
            // Scans the three constants in declaration order and returns the first whose code
            // matches.
            for (BookTypeTagEnum btte : values()) {
                if (btte.getCode() == code) {
                    return btte;
                }
            }
            return NONE;
        }
    }

    //产品是否在售 1在售 0断货
    public enum OnsaleTagEnum {
        /**
         * The int default 0 maps to SOLD_OUT, so a deal whose onsale was never set reads as sold
         * out rather than NONE.
         */
        NONE(-1), ON_SALE(1), SOLD_OUT(0);

        private int code;

        private OnsaleTagEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static OnsaleTagEnum valueOfCode(int code) {
            // Same scan as BookTypeTagEnum: a matching code wins, and anything else falls through
            // to NONE.
            for (OnsaleTagEnum ote : values()) {
                if (ote.getCode() == code) {
                    return ote;
                }
            }
            return NONE;
        }
    }

}
