/*
 * Holds one comment on a page: who wrote it, its text and when. setCreate_time takes a time in
 * seconds and stores only the formatted text, so the raw number cannot be read back.
 */
package com.torbelio.android.qyerguide.bean.page;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.utils.QaTimeUtil;

/**
 * 页面的一条评论
 */
public class PageComment {

    /**
     * A primitive int, so an unset id reads 0.
     */
    private int id;
    private int reply_id; // 回复时带上的 id
    /**
     * Boxed, so unlike id it can be null when no user id was given.
     */
    private Integer uid;
    private String username = "";
    private String avatar = "";
    private String content = "";
    private String create_time = "";

    public PageComment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The display text of the time, not the number.
     */
    public String getCreate_time() {
        return create_time;
    }

    /**
     * The setter takes a long but the getter returns a String. For example, 1500000000 seconds
     * becomes 1500000000000 ms before it is formatted.
     */
    public void setCreate_time(long create_time) {
        // Seconds times 1000 gives milliseconds; only the formatted text is kept, as in
        // GuideCommentInfo.setAddtime.
        this.create_time = TextUtil.filterNull(QaTimeUtil.getCommonTimeFormatText(create_time * 1000).toString());
    }
}
