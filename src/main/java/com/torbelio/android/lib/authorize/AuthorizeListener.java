package com.torbelio.android.lib.authorize;

import android.app.Activity;

/**
 * 第三方授权的回调
 * code：1000 成功，2001 开始换取用户信息，-1001 取消，-1003 失败，-1004 没有网络，-1005 没有安装微信
 */
public interface AuthorizeListener {

    /**
     * @param response 成功时为 SNSBean
     */
    void onCallBack(int code, Object response, String msg);

    /** 开始打开授权页面 */
    void onPre(Activity activity);

    /** 授权页面已有结果 */
    void cancelDialog();
}
