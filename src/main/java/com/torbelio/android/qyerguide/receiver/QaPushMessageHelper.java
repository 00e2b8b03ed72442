/*
 * Handles push messages. Received UMessage objects are kept in a static map keyed by message id. A
 * QaPushMessage becomes a system notification that opens MainActivity. A click on a message id is
 * reported through UTrack, and that entry is then removed from the map. putMessage has to run
 * before reportMessageClicked for the same id, or the click is not reported.
 */
package com.torbelio.android.qyerguide.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;
import com.torbelio.android.qyerguide.bean.main.QaPushMessage;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 友盟PUSH
 */
public class QaPushMessageHelper {

	/**
	 * Static map shared by putMessage and reportMessageClicked; an entry stays from receipt until
	 * its click is reported.
	 */
	static HashMap<String, UMessage> MESSAGELIST = new HashMap<String, UMessage>();

	public static void putMessage(UMessage msg) {
		// A repeated msg_id keeps the first stored message rather than replacing it.
		if (!MESSAGELIST.containsKey(msg.msg_id)) {
			MESSAGELIST.put(msg.msg_id, msg);
		}
	}

	/**
	 * 新信息提示
	 */
	public static void sendPushNotification(Context context, QaPushMessage pushMessage) {
		if (pushMessage != null) {
			try {
				Notification notify = buildPushNotify(context, pushMessage);
				if (notify != null) {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Every notification uses id 0, so a new push replaces the one still shown
					// instead of stacking up.
					notificationManager.notify(0, notify);
				}
			} catch (Exception e) {
				if (LogMgr.isDebug()) LogMgr.e(getTag(), "sendPushNotification error: " + e.getMessage());
			}
		}
	}

	public static Notification buildPushNotify(Context context, QaPushMessage pushMessage) {
		String uri = pushMessage.getUri();
		String messageId = pushMessage.getMessageId();
		if (LogMgr.isDebug()) LogMgr.d(getTag(), "sendPushNotification uri = " + uri + ", msg id = " + messageId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent intent = MainActivity.getIntentByPush(context, uri, messageId);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets
		// this intent's extras rather than a new one being created.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setSmallIcon(R.drawable.ic_message_white);
		builder.setTicker(pushMessage.getTitle());
		builder.setContentTitle(pushMessage.getTitle());
		builder.setContentText(pushMessage.getMessage());
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		return builder.build();
	}

	/**
	 * 阅读信息（点击）上报
	 */
	public static void reportMessageClicked(Context context, String msgId) {
		// Null ids are filtered first so the lookup gets a string; only ids stored by putMessage
		// are reported, and each only once because its entry is removed.
		msgId = TextUtil.filterNull(msgId);
		if (MESSAGELIST.containsKey(msgId)) {
			UTrack.getInstance(QaApplication.getContext()).trackMsgClick(MESSAGELIST.get(msgId));
			MESSAGELIST.remove(msgId);
		}
	}

	/**
	 * Returns true only when the current pid is listed among the running processes under the
	 * package name; any exception along the way yields false.
	 */
	private static boolean shouldInit(Context context) {
		try {
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			String mainProcessName = context.getPackageName();
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == myPid && mainProcessName.equals(info.processName)) {
					return true;
				}
			}
		} catch (Exception e) {
			if (LogMgr.isDebug()) e.printStackTrace();
		}
		return false;
	}

	private static String getTag() {
		return QaPushMessage.class.getSimpleName();
	}
}
