// Stand-in for the Umeng update SDK (not served): answers "no update" to the app's check.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every check reports status 1 (no update) to the listener on the main thread, as the real
 * check returns later from the network. The settings are kept but change nothing.
 */
public class UmengUpdateAgent {

    /** Status given to the listener when no update is available. */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;
    private static boolean sAutoPopup = true;
    private static boolean sDeltaUpdate = true;
    private static boolean sOnlyWifi = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setDeltaUpdate(boolean delta) {
        sDeltaUpdate = delta;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    /** Automatic check. */
    public static void update(Context context) {
        answerNoUpdate();
    }

    /** Check asked for by the user. */
    public static void forceUpdate(Context context) {
        answerNoUpdate();
    }

    /**
     * Would show the update dialog for the response; the stand-in never reports an update, so
     * there is nothing to show.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void answerNoUpdate() {
        final UmengUpdateListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            });
        }
    }
}
