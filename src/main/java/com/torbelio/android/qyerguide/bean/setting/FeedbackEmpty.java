/*
 * Has no fields, so an instance carries no data at all.
 */
package com.torbelio.android.qyerguide.bean.setting;

/**
 * 提交反馈的返回；客户端只关心请求是否成功
 */
public class FeedbackEmpty {

    public FeedbackEmpty() {
    }
}
