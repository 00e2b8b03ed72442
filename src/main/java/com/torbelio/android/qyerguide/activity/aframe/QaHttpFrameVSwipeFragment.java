/*
 * Adds pull-to-refresh to the fragment frame by inserting an ExSwipeRefreshHttpWidget between the
 * fragment's view and the frame built by the parent class. Pull gestures, explicit
 * executeSwipeRefresh calls and the cache-then-refresh intercept all lead to startSwipeRefresh.
 * That method fetches HttpFrameParams from the subclass and runs the request through the widget
 * with a fresh SwipeRefreshHttpTaskListener. Results and failures reach the switch*OnSwipeRefresh
 * hooks, which subclasses may override, and the listener then stops the spinner. The flag
 * mSwipeRefreshNeedSaveCache links the frame's cache-mode executions to whether swipe results are
 * saved.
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

public abstract class QaHttpFrameVSwipeFragment<T> extends QaHttpFrameVFragment<T> implements ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {

	/**
	 * False until executeFrameCacheAndRefresh or executeFrameRefreshAndCache runs; stays true
	 * afterwards for the life of the fragment.
	 */
	private boolean mSwipeRefreshNeedSaveCache;
	private ExSwipeRefreshHttpWidget mSwipeRefreshWidget;

	@Override
	protected View inflateFrameView(View itemView) {
		// The widget is built from getActivity(), so the fragment must be attached when its
		// content view is set.
		mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(getActivity(), itemView);
		mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
		// The widget's view, not itemView, becomes the frame content, so hideContent hides the
		// whole refresh container.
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
	public void onPause() {
		super.onPause();
		// The refresh is stopped only when the hosting activity is finishing; an ordinary pause
		// keeps it running.
		if (isActivityFinishing()) {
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
	 * Runs a swipe request with no network check, unlike a user's pull through onSwipeRefresh.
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
			// The pull already started the spinner, so it is stopped here when the device is
			// offline, before the toast.
			abortSwipeRefresh();
			showToast(R.string.toast_common_no_network);
		}
	}

	// ----------------------------adapter swipe-------------------------

	@Override
	protected boolean onInterceptCacheRefreshStart(boolean isSaveCacheSuccess) {
		// All three conditions must hold for the network refresh to go through the swipe widget,
		// and then true is returned. If any fails, nothing is started and false is returned.
		if (isSaveCacheSuccess && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
			startSwipeRefresh();
			return true;
		} else {
			return false;
		}
	}

	private boolean startSwipeRefresh() {
		HttpFrameParams hfp = getHttpParamsOnSwipeRefresh();
		// getHttpParamsOnSwipeRefresh is called anew for every request, and hfp.clazz selects the
		// type the response is parsed into.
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
			// With the flag set, the result is cached by onFrameSaveCache, the same path frame
			// requests use; otherwise the listener's own default applies.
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
		// When invalidateContent reports false for the result, the empty-content tip image is
		// shown.
		if (!invalidateContent(object)) {
			showContentDisable();
		}
	}

	protected void switchFailedOnSwipeRefresh(int failedCode, String failedMsg) {
		// Failure never switches to the failed tip: a forbidden user is handled by UserForbinUtil
		// and any other code just shows a retry toast over the current content.
		if (failedCode == QyerJsonListener.ERROR_USER_FORBID) {// 用户被禁用
			UserForbinUtil.handleUserForbin();
		} else {
			showToast(R.string.toast_common_network_failed_try);
		}
	}

	/**
	 * Supplies the request parameters and response class for each swipe refresh.
	 */
	public abstract HttpFrameParams getHttpParamsOnSwipeRefresh();

}
