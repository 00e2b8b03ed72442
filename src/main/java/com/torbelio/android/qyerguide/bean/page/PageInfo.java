/*
 * Holds one page of a guide and moves it between screens either as a Parcelable or through Java
 * serialization. Server fields and client-filled fields share one object. writeToParcel and the
 * Parcel constructor carry thirteen fields in one shared order, while pageInfoList is carried only
 * by Java serialization. getDecimalPrice turns the price text into a BigDecimal.
 */
package com.torbelio.android.qyerguide.bean.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 锦囊中的一个页面。page_id、name、url、page_cover、price、is_jnpage 来自服务器，锦囊和目录的信息
 * (jn_*、catalogId、position、offline) 由客户端填入。
 */
public class PageInfo implements Parcelable, Serializable {

    /**
     * Java serialization writes every non-transient field, pageInfoList included, so a serialized
     * page keeps its grouped pages, unlike the Parcel path. Changing this number makes copies
     * stored under the old number fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a page with no id reads 0. The same holds for is_jnpage, jn_id,
     * catalogId and position.
     */
    private int page_id;
    private String name = "";
    private String url = "";
    private String page_cover = "";
    private String price = ""; // 单页价格，"0" 为免费
    private int is_jnpage; // 1 为锦囊正文中的页面
    private int jn_id;
    private String jn_name = "";
    private String jn_enname = "";
    private String jn_coverUrl = "";
    private int catalogId; // 所在目录 (PageDetail) 的 id
    private int position;
    private boolean offline; // 是否读离线的锦囊
    /**
     * Pages grouped under this one by the tag list; built on the client and may contain this page
     * itself, so it is not written to a Parcel.
     */
    private List<PageInfo> pageInfoList;

    public PageInfo() {
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public void setPage_cover(String page_cover) {
        this.page_cover = page_cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The price as a number; an empty price counts as 0 (free).
     */
    public BigDecimal getDecimalPrice() {
        // The text is trimmed before parsing, so " 12.50 " yields 12.50. Text that BigDecimal
        // cannot parse, such as a word, throws NumberFormatException, so callers must expect that
        // for bad server data.
        return TextUtil.isEmptyTrim(price) ? BigDecimal.ZERO : new BigDecimal(price.trim());
    }

    public int getIs_jnpage() {
        return is_jnpage;
    }

    public void setIs_jnpage(int is_jnpage) {
        this.is_jnpage = is_jnpage;
    }

    public int getJn_id() {
        return jn_id;
    }

    public void setJn_id(int jn_id) {
        this.jn_id = jn_id;
    }

    public String getJn_name() {
        return jn_name;
    }

    public void setJn_name(String jn_name) {
        this.jn_name = jn_name;
    }

    public String getJn_enname() {
        return jn_enname;
    }

    public void setJn_enname(String jn_enname) {
        this.jn_enname = jn_enname;
    }

    public String getJn_coverUrl() {
        return jn_coverUrl;
    }

    public void setJn_coverUrl(String jn_coverUrl) {
        this.jn_coverUrl = jn_coverUrl;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public List<PageInfo> getPageInfoList() {
        return pageInfoList;
    }

    public void setPageInfoList(List<PageInfo> pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeInt(this.page_id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.page_cover);
        dest.writeString(this.price);
        dest.writeInt(this.is_jnpage);
        dest.writeInt(this.jn_id);
        dest.writeString(this.jn_name);
        dest.writeString(this.jn_enname);
        dest.writeString(this.jn_coverUrl);
        dest.writeInt(this.catalogId);
        dest.writeInt(this.position);
        // The boolean travels as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.offline ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the thirteen values in write order. pageInfoList is left null, so a page received
     * through a Parcel has no grouped pages even if the sender had them.
     */
    protected PageInfo(Parcel in) {
        this.page_id = in.readInt();
        this.name = in.readString();
        this.url = in.readString();
        this.page_cover = in.readString();
        this.price = in.readString();
        this.is_jnpage = in.readInt();
        this.jn_id = in.readInt();
        this.jn_name = in.readString();
        this.jn_enname = in.readString();
        this.jn_coverUrl = in.readString();
        this.catalogId = in.readInt();
        this.position = in.readInt();
        this.offline = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to rebuild PageInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel source) {
            return new PageInfo(source);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
