/*
 * Retries two kinds of work that failed earlier and were left in common prefs: unloading guides
 * whose ids are stored as comma-separated text, and posting the push settings when a flag marks
 * them pending. commit starts both requests without waiting for either. Each one clears its pref
 * on success, so a failed one stays pending for the next commit.
 */
package com.torbelio.android.qyerguide.manager;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.setting.PushStateInfo;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;

import java.util.Arrays;
import java.util.List;

public class UnfinishedTaskManager {

    public static void commit() {
        CommonPrefs prefs = QaApplication.getCommonPrefs();
        // An empty id string means no unload is pending.
        String ids = prefs.getDeleteGuideId();
        if (!TextUtil.isEmpty(ids)) {
            executeGuideUnload(ids);
        }

        if (prefs.isCommintPushState()) {
            postPushStatus();
        }
    }

    private static void postPushStatus() {
        CommonPrefs prefs = QaApplication.getCommonPrefs();
        PushStateInfo pushState = new PushStateInfo();
        pushState.setNew_guide_push_state(prefs.isNewGuidePushEnable());
        pushState.setUpdate_guide_push_state(prefs.isUpdateGuidePushEnable());
        // Both push flags are read at send time and posted together as one JSON string, so the
        // server gets the current settings, not the ones from when the flag was set.
        String state = JSON.toJSONString(pushState);
        HttpTask httpTask = new HttpTask(SettingHttpUtil.getPostPushStatus(state));
        httpTask.setListener(new QyerJsonListener<String>(String.class) {
            @Override
            public void onTaskResult(String result) {
                // Only success clears the pending flag; a failure leaves it set.
                prefs.removeCommintPushState();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
            }
        });
        httpTask.execute();

    }

    private static void executeGuideUnload(final String jnId) {
        HttpTask httpTask = new HttpTask(GuideHtpUtil.getJnUnload(jnId));
        httpTask.setListener(new QyerJsonListener<String>(String.class) {
            @Override
            public void onTaskResult(String result) {
                CommonPrefs prefs = QaApplication.getCommonPrefs();
                // Removes the whole stored id string, not only the ids this request sent.
                prefs.removeDeleteGuideId();
            }

            @Override
            public void onTaskFailed(int failedCode, String msg) {
                // Failed ids not already stored are appended to what is stored. For example,
                // stored "3" and failed "5" give "3,5".
                CommonPrefs prefs = QaApplication.getCommonPrefs();
                String ids = prefs.getDeleteGuideId();
                StringBuffer sb = new StringBuffer(ids);
                // If nothing is stored, the failed ids are saved as they are. Only the stored list
                // is checked for duplicates, so a repeated id inside the failed string itself is
                // appended each time.
                if (!TextUtil.isEmpty(ids)) {
                    List<String> stored = Arrays.asList(ids.split(","));
                    for (String id : jnId.split(",")) {
                        if (!stored.contains(id)) {
                            sb.append(",").append(id);
                        }
                    }
                    prefs.saveDeleteGuideId(sb.toString());
                } else {
                    prefs.saveDeleteGuideId(jnId);
                }
            }
        });
        httpTask.execute();
    }
}
