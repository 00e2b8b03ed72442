/*
 * Describes one favorited or purchased guide by id, name, cover and whole-book purchase flag, plus
 * the pages saved from it. getPageCount and getPageInfo read the same page list that the setter
 * can replace.
 */
package com.torbelio.android.qyerguide.bean.user;

import com.rentalor.util.CollectionUtil;
import com.torbelio.android.qyerguide.bean.guide.JnCoverURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏 (或已购) 的一本锦囊及其中的页面
 */
public class UserFavotite {

    private int id; // 锦囊 id
    private String cn_name = "";
    private JnCoverURL cover_url;
    private boolean jn_purchased; // 是否购买了整本
    /**
     * Starts as an empty list so that an object whose setter never runs still has a list to count;
     * setPage can replace it with any list, including null.
     */
    private List<Page> page = new ArrayList<Page>();

    public UserFavotite() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public JnCoverURL getCover_url() {
        return cover_url;
    }

    public void setCover_url(JnCoverURL cover_url) {
        this.cover_url = cover_url;
    }

    public boolean isJn_purchased() {
        return jn_purchased;
    }

    public void setJn_purchased(boolean jn_purchased) {
        this.jn_purchased = jn_purchased;
    }

    public List<Page> getPage() {
        return page;
    }

    public void setPage(List<Page> page) {
        this.page = page;
    }

    /**
     * Counts through CollectionUtil.size, not page.size(), so whatever that helper does with the
     * current list decides the count.
     */
    public int getPageCount() {
        return CollectionUtil.size(page);
    }
    
    /**
     * position must lie in 0..getPageCount()-1.
     */
    public Page getPageInfo(int position) {
        // Reads straight from the current list, so after setPage the positions refer to the new
        // list.
        return page.get(position);
    }
}
