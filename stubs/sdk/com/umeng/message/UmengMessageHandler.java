// Stand-in for the Umeng push SDK (the served one fails verification here): the app's message handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Registered with {@link PushAgent#setMessageHandler}; receives each push on the main thread.
 */
public interface UmengMessageHandler {

    void handleMessage(Context context, UMessage msg);
}
