// Stand-in for the Alibaba feedback SDK (not served): receives the unread feedback count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {

    void onSuccess(int count);

    void onError(int code, String msg);
}
