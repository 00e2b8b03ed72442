/*
 * Holds one favorited or purchased page with a numeric id and a title and url. The id defaults to
 * 0 and both strings start empty rather than null, so a page with fields left unset still yields
 * usable strings.
 */
package com.torbelio.android.qyerguide.bean.user;

/**
 * 收藏或已购的一个页面
 */
public class Page {

    private int page_id;
    private String title = "";
    private String url = "";

    public Page() {
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
