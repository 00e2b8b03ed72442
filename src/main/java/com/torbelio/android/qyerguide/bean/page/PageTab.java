/*
 * Holds one tab on the catalogue screen: a label plus the pages listed under it. The page list
 * starts null, while the name starts as an empty string.
 */
package com.torbelio.android.qyerguide.bean.page;

import java.util.List;

/**
 * 目录页的一个标签：名称和其下的页面
 */
public class PageTab {

    private String name = "";
    private List<PageInfo> pageInfos;

    public PageTab() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PageInfo> getPageInfos() {
        return pageInfos;
    }

    public void setPageInfos(List<PageInfo> pageInfos) {
        this.pageInfos = pageInfos;
    }
}
