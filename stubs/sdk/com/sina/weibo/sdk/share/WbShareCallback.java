// Stand-in for the Sina Weibo SDK (not served): receives the outcome of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
