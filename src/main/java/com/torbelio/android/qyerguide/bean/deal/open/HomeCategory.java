/*
 * Holds one home-page category entry that can also describe an ad slot, carrying a category id and
 * name, an icon, and the ad url, image, open type and ids. Getters differ in null handling: some
 * pass through TextUtil.filterNull, img and ids return the raw field, and the category name falls
 * back to a shared placeholder.
 */
package com.torbelio.android.qyerguide.bean.deal.open;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 首页玩乐的分类Bean
 */
public class HomeCategory implements Serializable {
    /**
     * Public and not final, so reassigning it changes both the initial catename of instances
     * created afterwards and the fallback every getCatename call returns.
     */
    public static String CATE_NAME_INIT = "--";
    // 品类 id
    private int id;
    // 品类名称
    private String catename = CATE_NAME_INIT;
    //图标
    private String icon = "";
    //代购的分类名称
    private String name = "";
    //代购的_comment
    private String _comment = "";
    /*AD 广告url*/
    private String url = "";
    /*AD img*/
    private String img = "";
    /*AD open_type*/
    private String open_type = "";
    /*AD ids*/
    private String ids = "";
    private String ra_n_model = "";

    public void setRa_n_model(String ra_n_model) {
        this.ra_n_model = ra_n_model;
    }

    public String getRa_n_model() {
        return TextUtil.filterNull(ra_n_model);
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenType() {
        return TextUtil.filterNull(open_type);
    }

    public String getUrl() {
        return TextUtil.filterNull(url);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_comment(String _comment) {
        this._comment = _comment;
    }

    public String get_comment() {
        return TextUtil.filterNull(_comment);
    }

    public String getName() {
        return TextUtil.filterNull(name);
    }

    public String getCatename() {
        // Returns CATE_NAME_INIT whenever TextUtil.isEmptyTrim rejects the stored name, so both a
        // fresh instance and one given a rejected name return "--".
        return TextUtil.isEmptyTrim(catename) ? CATE_NAME_INIT : catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    /**
     * Reads the icon field that setIcon writes; there is no separate image-url field behind this
     * getter.
     */
    public String getImgUrl() {
        return TextUtil.filterNull(icon);
    }

    public void setIcon(String url) {
        this.icon = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
