/*
 * Reacts to a connectivity broadcast by retrying two pending server calls kept in CommonPrefs: a
 * guide unload for the stored id string, and a post of the user's two push-setting flags.
 * onReceive is static, and its caller hands it the Context and Intent. It does nothing unless the
 * action is CONNECTIVITY_ACTION and the active network reports CONNECTED. Each call runs as an
 * HttpTask whose listener updates the prefs, so a pending entry is cleared only after the server
 * returns a result; otherwise it stays for the next broadcast.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.setting.PushStateInfo;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.httptask.SettingHttpUtil;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;

/**
 * 删除锦囊,提交网络和推送状态广播
 */
public class GuideJnDeleteCommit {

	public static void onReceive(Context mContext, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, so the null check must
			// come before the state is read.
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				boolean isConnected = activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
				if (isConnected) {
					CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
					// 提交删除Id记录
					String deleteGuideId = commonPrefs.getDeleteGuideId();
					// The stored value may hold several ids joined by commas, and the whole string
					// is handed to one unload request.
					if (!TextUtil.isEmpty(deleteGuideId)) {
						executeGuideUnload(deleteGuideId);
					}
					// 提交推送状态
					if (commonPrefs.isCommintPushState()) {
						// The two jobs are checked separately, so a pending unload never holds
						// back the push-state post.
						postPushStatus();
					}
				}
			}

		}
	}

    private static void postPushStatus() {
        final CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
        PushStateInfo pushStateInfo = new PushStateInfo();
        pushStateInfo.setNew_guide_push_state(commonPrefs.isNewGuidePushEnable());
        pushStateInfo.setUpdate_guide_push_state(commonPrefs.isUpdateGuidePushEnable());
        // The flags are read when the request is built, not when they were changed, so the server
        // receives the settings current at reconnect time.
        String pushStateInfoStr = JSON.toJSONString(pushStateInfo);
        HttpTask task = new HttpTask(SettingHttpUtil.getPostPushStatus(pushStateInfoStr));
        task.setListener(new QyerJsonListener<String>(String.class) {

            // Only a result clears the pending flag; the empty failure handler leaves it set, so
            // the next connected broadcast posts again.
            @Override
            public void onTaskResult(String result) {
                //删除推送状态
                commonPrefs.removeCommintPushState();
            }

            @Override
            public void onTaskFailed(int failedCode, String errorMsg) {

            }
        });
        task.execute();
    }

    /**
     * Sends one unload request. Success clears the whole stored list; failure appends jnId to it
     * unless it is already stored.
     */
    private static void executeGuideUnload(final String jnId) {
        HttpTask task = new HttpTask(GuideHtpUtil.getJnUnload(jnId));
        task.setListener(new QyerJsonListener<String>(String.class) {

            @Override
            public void onTaskResult(String result) {
                //提交成功后删除记录
                CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
                commonPrefs.removeDeleteGuideId();
            }

            @Override
            public void onTaskFailed(int failedCode, String errorMsg) {
                //提交失败后记录该jnId
                CommonPrefs commonPrefs = QaApplication.getCommonPrefs();
                String deleteGuideId = commonPrefs.getDeleteGuideId();
                StringBuffer stringBuffer = new StringBuffer(deleteGuideId);

                if (!TextUtil.isEmpty(deleteGuideId)) {
                    // Wrapping both sides in commas matches whole ids only: with "12,34" stored,
                    // jnId "3" is not found in ",12,34," and the value becomes "12,34,3", while
                    // jnId "34" is found and nothing is saved.
                    if (!("," + deleteGuideId + ",").contains("," + jnId + ",")) {
                        stringBuffer.append(",").append(jnId);
                        commonPrefs.saveDeleteGuideId(stringBuffer.toString());
                    }
                } else {
                    commonPrefs.saveDeleteGuideId(jnId);
                }
            }
        });
        task.execute();
    }

}
