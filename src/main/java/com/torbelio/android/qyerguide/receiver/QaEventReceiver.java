/*
 * Passes every broadcast this receiver gets, with its context and intent unchanged, to
 * GuideJnDeleteCommit.onReceive, which does all the handling.
 */
package com.torbelio.android.qyerguide.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbelio.android.qyerguide.manager.guide.GuideJnDeleteCommit;

public class QaEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GuideJnDeleteCommit.onReceive(context, intent);
	}
}
