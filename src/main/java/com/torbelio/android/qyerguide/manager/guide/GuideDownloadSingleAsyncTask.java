/*
 * Adds one completion check to AsyncTask. isFinished counts a cancelled task as finished as well
 * as one that has run to the end.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.os.AsyncTask;

/**
 * 攻略下载任务。execute 走 AsyncTask 的串行线程池，同一时间只下载一本攻略。
 */
public abstract class GuideDownloadSingleAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * 任务已取消或已执行完
	 */
	public boolean isFinished() {
		return isCancelled() || getStatus() == Status.FINISHED;
	}
}
