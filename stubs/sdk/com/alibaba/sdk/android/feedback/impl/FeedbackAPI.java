// Stand-in for the Alibaba feedback SDK (not served): no unread messages; keeps the ext info.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

/**
 * There is no feedback service behind it: the unread count is always 0 and the feedback screen
 * cannot be shown. The ext info the app sets is kept for the next open.
 */
public class FeedbackAPI {

    private static JSONObject sAppExtInfo;

    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static JSONObject getAppExtInfo() {
        return sAppExtInfo;
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    /** The feedback screen belongs to the absent service: only logged. */
    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback screen not available, ext info: " + sAppExtInfo);
    }
}
