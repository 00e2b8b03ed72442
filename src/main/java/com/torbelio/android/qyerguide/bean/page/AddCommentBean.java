/*
 * Holds one PageComment from the add-comment reply. addcomment stays null until set, so check it
 * before reading the id.
 */
package com.torbelio.android.qyerguide.bean.page;

/**
 * 发表评论的返回，addcomment 为新评论 (只带 id，id 为 0 表示没有添加)
 */
public class AddCommentBean {

    private PageComment addcomment;

    public AddCommentBean() {
    }

    public PageComment getAddcomment() {
        return addcomment;
    }

    public void setAddcomment(PageComment addcomment) {
        this.addcomment = addcomment;
    }
}
