// Stand-in for the Umeng push SDK (the served one fails verification here): records the clicks the app reports.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Click reports go nowhere; the ids of the clicked messages are kept in order of report.
 */
public class UTrack {

    private static UTrack sInstance;

    private final List<String> mClickedMsgIds = new ArrayList<String>();

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        mClickedMsgIds.add(msg.msg_id);
    }

    public synchronized List<String> getClickedMsgIds() {
        return new ArrayList<String>(mClickedMsgIds);
    }
}
