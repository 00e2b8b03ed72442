// Stand-in for the Sina Weibo SDK (not served): setting it up needs nothing without the Weibo app.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** There is no Weibo app to set up for. */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
