// Stand-in for the Umeng push SDK (the served one fails verification here): keeps the push switch, channel and the app's handler, and hands it delivered messages.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

/**
 * One agent per process. No push server is reached: a message comes in through
 * {@link #deliver(UMessage)} (what the push channel would do) and goes to the registered handler
 * while push is enabled. The enabled state survives restarts.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_ENABLED = "enabled";

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler mMessageHandler;
    private String mMessageChannel;
    private boolean mAppStarted;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        // A new Application (a new process; under a test host, the next test) gets a new agent.
        if (sInstance == null || sInstance.mContext != (context.getApplicationContext() == null ? context : context.getApplicationContext())) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Marks that the app has started, as the SDK records each launch. */
    public void onAppStart() {
        mAppStarted = true;
    }

    public boolean isAppStarted() {
        return mAppStarted;
    }

    public void setMessageChannel(String channel) {
        mMessageChannel = channel;
    }

    public String getMessageChannel() {
        return mMessageChannel;
    }

    public void enable() {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void disable() {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    /**
     * Hands a message to the app as a push would: on the main thread, to the registered handler.
     * Returns false (and drops the message) when push is disabled or no handler is registered.
     */
    public boolean deliver(final UMessage msg) {
        final UmengMessageHandler handler = mMessageHandler;
        if (handler == null || !isEnabled()) {
            return false;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleMessage(mContext, msg);
            }
        });
        return true;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
