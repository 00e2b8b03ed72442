/*
 * Adds pull-to-refresh to the activity frame. inflateFrameView wraps the caller's view in an
 * ExSwipeRefreshHttpWidget, and the frame is built around the widget's view. A pull calls
 * onSwipeRefresh, which checks network and then starts a request with parameters from
 * getHttpParamsOnSwipeRefresh. SwipeRefreshHttpTaskListener routes the request's callbacks to
 * overridable switch*OnSwipeRefresh hooks and stops the spinner after a result or failure. Once a
 * cache-mode frame execution has run, mSwipeRefreshNeedSaveCache makes swipe results go through
 * the frame's cache saving.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.view.View;

import com.rentalor.plugin.ExSwipeRefreshHttpWidget;
import com.rentalor.util.DeviceUtil;
import com.torbelio.android.lib.httptask.HttpFrameParams;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaWdigetUtil;
import com.torbelio.android.qyerguide.utils.UserForbinUtil;

public abstract class QaHttpFrameVSwipeActivity<T> extends QaHttpFrameVActivity<T> implements ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {

	/**
	 * Starts false and is set true by either cache-mode execute method; nothing in this class
	 * resets it.
	 */
	private boolean mSwipeRefreshNeedSaveCache;
	private ExSwipeRefreshHttpWidget mSwipeRefreshWidget;

	@Override
	protected View inflateFrameView(View itemView) {
		// The widget is created before calling super so the frame's content view is the swipe view
		// itself, and show/hideContent hide the widget together with its child.
		mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(this, itemView);
		mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
		return super.inflateFrameView(mSwipeRefreshWidget.getSwipeRefreshView());
	}

	@Override
	protected boolean executeFrameCacheAndRefresh(Object... extra) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameCacheAndRefresh(extra);
	}

	@Override
	protected boolean executeFrameRefreshAndCache(Object... extra) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameRefreshAndCache(extra);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The refresh is stopped only when the activity is finishing; a pause that the activity
		// survives leaves an in-flight swipe refresh running.
		if (isFinishing()) {
			mSwipeRefreshWidget.stopSwipeRefresh();
		}
	}

	// -------------------------------------------------------------------------

	protected ExSwipeRefreshHttpWidget getSwipeRefreshWidget() {
		return mSwipeRefreshWidget;
	}

	protected void setSwipeRefreshEnable(boolean enable) {
		mSwipeRefreshWidget.setSwipeRefreshEnable(enable);
	}

	protected void setColorSchemeColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		mSwipeRefreshWidget.setColorSchemeColor(colorRes1, colorRes2, colorRes3, colorRes4);
	}

	protected void setColorSchemeRes(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		mSwipeRefreshWidget.setColorSchemeRes(colorRes1, colorRes2, colorRes3, colorRes4);
	}

	/**
	 * Starts a swipe request directly, without the network check that onSwipeRefresh performs for
	 * a pull.
	 */
	protected boolean executeSwipeRefresh() {
		return startSwipeRefresh();
	}

	protected boolean isSwipeRefreshing() {
		return mSwipeRefreshWidget.isSwipeRefreshing();
	}

	protected void abortSwipeRefresh() {
		mSwipeRefreshWidget.stopSwipeRefresh();
	}

	// -------------------------------------------------------------------------

	@Override
	public void onSwipeRefresh() {
		if (DeviceUtil.isNetworkEnable()) {
			startSwipeRefresh();
		} else {
			// When offline, the spinner the gesture just started is stopped and a no-network toast
			// is shown.
			abortSwipeRefresh();
			showToast(R.string.toast_common_no_network);
		}
	}

	// ----------------------------adapter swipe-------------------------

	@Override
	protected boolean onInterceptCacheRefreshStart(boolean isSaveCacheSuccess) {
		// Returns true after starting the refresh only when the cache save succeeded, the network
		// is up and swiping is enabled. For example, a successful save while offline returns false
		// and starts nothing.
		if (isSaveCacheSuccess && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
			startSwipeRefresh();
			return true;
		} else {
			return false;
		}
	}

	private boolean startSwipeRefresh() {
		HttpFrameParams hfp = getHttpParamsOnSwipeRefresh();
		// Each request gets a new listener bound to the response class from hfp, so per-request
		// parsing follows whatever getHttpParamsOnSwipeRefresh returns at that moment.
		return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(hfp.clazz));
	}

	// -----------------------swipe
	// listener-------------------------------------------------------------

	private final class SwipeRefreshHttpTaskListener extends QyerJsonListener<T> {

		public SwipeRefreshHttpTaskListener(Class<?> clazz) {
			super(clazz);
		}

		@Override
		public void onTaskPre() {
			switchLoadingOnSwipeRefresh();
		}

		@Override
		public void onTaskResult(T object) {
			switchContentOnSwipeRefresh(object);
			mSwipeRefreshWidget.stopSwipeRefresh();
		}

		@Override
		public boolean onTaskSaveCache(QyerResponse<T> response) {
			// If a cache-mode execution has run, the response is saved through the frame's
			// handler; otherwise the listener's default decides.
			return mSwipeRefreshNeedSaveCache ? onFrameSaveCache(response) : super.onTaskSaveCache(response);
		}

		@Override
		public void onTaskFailed(int failedCode, String failedMsg) {
			switchFailedOnSwipeRefresh(failedCode, failedMsg);
			mSwipeRefreshWidget.stopSwipeRefresh();
		}

		@Override
		public void onTaskAbort() {
		}
	}

	protected void switchLoadingOnSwipeRefresh() {
	}

	protected void switchContentOnSwipeRefresh(T object) {
		// A result that invalidateContent rejects switches the frame to the empty-content tip
		// image.
		if (!invalidateContent(object)) {
			showContentDisable();
		}
	}

	protected void switchFailedOnSwipeRefresh(int failedCode, String failedMsg) {
		// A forbidden-user code goes to UserForbinUtil; any other code only shows a retry toast
		// and does not call showFailed.
		if (failedCode == QyerJsonListener.ERROR_USER_FORBID) {// 用户被禁用
			UserForbinUtil.handleUserForbin();
		} else {
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	/**
	 * Called on every swipe request start, from a pull, executeSwipeRefresh or the cache-refresh
	 * intercept.
	 */
	public abstract HttpFrameParams getHttpParamsOnSwipeRefresh();

}
