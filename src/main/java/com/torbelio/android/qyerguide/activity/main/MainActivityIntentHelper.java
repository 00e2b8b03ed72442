/*
 * Builds and reads the intents that open MainActivity, telling normal launches from push launches
 * by an integer type extra. A push intent also carries the message URL and ID. For such an intent,
 * delayStartActivityByPushIntent posts the matching screen launch onto the Handler that
 * MainActivity supplies and reports the message as clicked. The helper keeps that activity and
 * that Handler for its whole life.
 */
package com.torbelio.android.qyerguide.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.activity.webview.WebBrowserActivity;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.receiver.QaPushMessageHelper;
import com.torbelio.android.qyerguide.utils.ActivityUrlUtil;

/**
 * 主界面辅助类
 */
public class MainActivityIntentHelper implements UmengEvent {
    /**
     * Keys and values shared by the builders below and by MainActivity when it reads push extras.
     */
    public static final String EXTRA_STRING_INTENT_MSG_URL = "intent_url";//消息链接
    public static final String EXTRA_STRING_INTENT_MSG_ID = "intent_id";//消息ID，用户推送消息的统计
    public static final String EXTRA_INTEGER_INTENT_TYPE = "intent_type";// 消息类型
    public static final int  VAL_INTEGER_INTENT_TYPE_NONE = 0;//无
    public static final int  VAL_INTEGER_INTENT_TYPE_PUSH = 1;//推送

    private MainActivity mMainActivity;
    private Handler      mHandler;

    public MainActivityIntentHelper(MainActivity mainActivity, Handler handler) {
        mMainActivity = mainActivity;
        mHandler = handler;
    }

    public static Intent getIntentByNormal(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_INTEGER_INTENT_TYPE, VAL_INTEGER_INTENT_TYPE_NONE);
        return intent;
    }

    public static Intent getIntentByPush(Context context, String pushUrl, String messageId) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra(EXTRA_INTEGER_INTENT_TYPE, VAL_INTEGER_INTENT_TYPE_PUSH);
        intent.putExtra(EXTRA_STRING_INTENT_MSG_URL, pushUrl);
        intent.putExtra(EXTRA_STRING_INTENT_MSG_ID, messageId);
        return intent;
    }

    /**
     * A missing type extra reads as 0, the none value, so only intents with type 1 count as
     * pushes; a null intent is never a push.
     */
    public boolean checkIsPushIntent(Intent intent) {
        return intent != null ? intent.getIntExtra(MainActivityIntentHelper.EXTRA_INTEGER_INTENT_TYPE, 0) == MainActivityIntentHelper.VAL_INTEGER_INTENT_TYPE_PUSH : false;
    }

    public void delayStartActivityByPushIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra(MainActivityIntentHelper.EXTRA_STRING_INTENT_MSG_URL);
            if (!TextUtil.isEmptyTrim(url)) {
                if (url.startsWith("http://")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMainActivity.isFinishing() == false) {
                                WebBrowserActivity.startActivityFixTitle(mMainActivity, url);
                            }
                        }
                    });
                } else if (url.startsWith("qyerguide://")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMainActivity.isFinishing() == false) {
                                ActivityUrlUtil.startActivityByHttpUrl(mMainActivity, url);
                            }
                        }
                    });
                }
            }
            // The click is reported even when the URL is blank or opens nothing; the ID is passed
            // through TextUtil.filterNull first.
            String msgId = TextUtil.filterNull(intent.getStringExtra(MainActivityIntentHelper.EXTRA_STRING_INTENT_MSG_ID));
            QaPushMessageHelper.reportMessageClicked(mMainActivity, msgId);
        }
    }

}
