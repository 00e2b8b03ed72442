/*
 * Carries a page's comments as one list. The list is null until setPageComments runs, so callers
 * must tell null apart from an empty list.
 */
package com.torbelio.android.qyerguide.bean.page;

import java.util.List;

/**
 * 页面评论列表
 */
public class PageCommentBean {

    private List<PageComment> pageComments;

    public PageCommentBean() {
    }

    public List<PageComment> getPageComments() {
        return pageComments;
    }

    public void setPageComments(List<PageComment> pageComments) {
        this.pageComments = pageComments;
    }
}
