/*
 * Wraps another AuthorizeListener. Construction calls its onPre at once, and each onCallBack first
 * calls cancelDialog and then forwards the result. onPre and cancelDialog are forwarded unchanged.
 */
package com.torbelio.android.lib.authorize;

import android.app.Activity;

/**
 * 打开授权页面前调用 onPre，之后的第一个回调先关闭该对话框再转给原监听
 */
class OauthPageListener implements AuthorizeListener {

    private final AuthorizeListener mListener;

    OauthPageListener(Activity activity, AuthorizeListener listener) {
        mListener = listener;
        mListener.onPre(activity);
    }

    @Override
    public void onCallBack(int code, Object response, String msg) {
        mListener.cancelDialog();
        mListener.onCallBack(code, response, msg);
    }

    @Override
    public void onPre(Activity activity) {
        mListener.onPre(activity);
    }

    @Override
    public void cancelDialog() {
        mListener.cancelDialog();
    }
}
