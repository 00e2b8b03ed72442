/*
 * Wraps a fragment activity's frame view in a pull-to-refresh widget and runs a separate HTTP
 * request for each swipe. inflateFrameView builds the widget first, so every later method can rely
 * on mSwipeRefreshWidget. A swipe, or a cached load that is taken over while the network is up,
 * gets its request from getHttpParamsOnSwipeRefresh and passes it to the widget with a listener.
 * That listener routes pre, result and failure into the overridable switch* hooks and stops the
 * refresh animation. The cache-refresh entry points set a flag that makes swipe responses save
 * through onFrameSaveCache.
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

public abstract class QaHttpFrameVSwipeFragmentActivity<T> extends QaHttpFrameVFragmentActivity<T> implements ExSwipeRefreshHttpWidget.OnSwipeRefreshListener {

	/**
	 * Created in inflateFrameView; every other method here dereferences it, so they must run after
	 * the frame view is inflated.
	 */
	private ExSwipeRefreshHttpWidget	mSwipeRefreshWidget;
	/**
	 * Set to true by both cache-refresh entry points and never cleared here, so once set every
	 * later swipe response is saved via onFrameSaveCache.
	 */
	private boolean	mSwipeRefreshNeedSaveCache;

	@Override
	protected View inflateFrameView(View parentView) {
		// 封装可下拉刷新控件
		mSwipeRefreshWidget = QaWdigetUtil.getSwipeRefreshHttpWidget(this, parentView);
		mSwipeRefreshWidget.setOnSwipeRefreshListener(this);
		// The parent inflates its frame into the widget's inner view, so the content sits inside
		// the pull-to-refresh container.
		return super.inflateFrameView(mSwipeRefreshWidget.getSwipeRefreshView());
	}

	/**
	 * 强制指定使用的HttpTask需要保存缓存
	 */
	@Override
	protected boolean executeFrameCacheAndRefresh(Object... args) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameCacheAndRefresh(args);
	}

	/**
	 * 强制指定使用的HttpTask需要保存缓存
	 */
	@Override
	protected boolean executeFrameRefreshAndCache(Object... args) {
		mSwipeRefreshNeedSaveCache = true;
		return super.executeFrameRefreshAndCache(args);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 如果Activity正在finish则立即停止下拉刷新
		if (isFinishing()) {
			mSwipeRefreshWidget.stopSwipeRefresh();
		}
	}

	/**
	 * 获取下拉刷新Widget
	 */
	protected ExSwipeRefreshHttpWidget getSwipeRefreshWidget() {
		return mSwipeRefreshWidget;
	}

	/**
	 * 下拉刷新是否继续
	 * 
	 * @param enableContinue false为使下拉刷新无效
	 */
	protected void setSwipeRefreshEnable(boolean enableContinue) {
		mSwipeRefreshWidget.setSwipeRefreshEnable(enableContinue);
	}

	/**
	 * 设置下拉动画颜色
	 */
	protected void setColorSchemeColor(int colorScheme1, int colorScheme2, int colorScheme3, int colorScheme4) {
		mSwipeRefreshWidget.setColorSchemeColor(colorScheme1, colorScheme2, colorScheme3, colorScheme4);
	}

	/**
	 * 设置下拉动画颜色
	 */
	protected void setColorSchemeRes(int colorSchemeRes1, int colorSchemeRes2, int colorSchemeRes3, int colorSchemeRes4) {
		mSwipeRefreshWidget.setColorSchemeRes(colorSchemeRes1, colorSchemeRes2, colorSchemeRes3, colorSchemeRes4);
	}

	protected boolean executeSwipeRefresh() {
		// Returns what the widget reports for the start, without the network check that
		// onSwipeRefresh makes.
		return startSwipeRefresh();
	}

	protected boolean isSwipeRefreshing() {
		return mSwipeRefreshWidget.isSwipeRefreshing();
	}

	protected void abortSwipeRefresh() {
		mSwipeRefreshWidget.stopSwipeRefresh();
	}

	@Override
	public void onSwipeRefresh() {
		if (DeviceUtil.isNetworkEnable()) {
			startSwipeRefresh();
		} else {
			// Stops the spinner at once, because no request will be sent.
			abortSwipeRefresh();
			showToast(R.string.toast_common_no_network);
		}
	}

	@Override
	protected boolean onInterceptCacheRefreshStart(boolean isUseCache) {
		// A swipe refresh starts and true is returned only when a cache is wanted, the network is
		// up and swipe is enabled; otherwise false leaves the load to the parent.
		if (isUseCache && DeviceUtil.isNetworkEnable() && mSwipeRefreshWidget.isSwipeRefreshEnable()) {
			startSwipeRefresh();
			return true;
		}
		return false;
	}

	private boolean startSwipeRefresh() {
        HttpFrameParams hfp = getHttpParamsOnSwipeRefresh();
        // Each request gets a new listener built with the response class from the
        // subclass-supplied params.
        return mSwipeRefreshWidget.startSwipeRefresh(hfp.params, new SwipeRefreshHttpTaskListener(hfp.clazz));
	}

	/**
	 * 全局方法，在onTaskPre中调用
	 */
	protected void switchLoadingOnSwipeRefresh() {
	}

	/**
	 * 当SwipeRefresh刷新返回成功后调用，默认执行invalidateContent
	 */
	protected void switchContentOnSwipeRefresh(T result) {
		if (!invalidateContent(result)) {
			showContentDisable();
		}
	}

	/**
	 * 下拉刷新失败调用
	 */
	protected void switchFailedOnSwipeRefresh(int failedCode, String error) {
		showToast(R.string.toast_common_network_failed_try);
	}

	public abstract HttpFrameParams getHttpParamsOnSwipeRefresh();

	private final class SwipeRefreshHttpTaskListener extends QyerJsonListener<T> {

        public SwipeRefreshHttpTaskListener(Class<?> clazz) {
            super(clazz);
        }

		@Override
		public void onTaskPre() {
			switchLoadingOnSwipeRefresh();
		}

		@Override
		public void onTaskResult(T result) {
			switchContentOnSwipeRefresh(result);
			// Content is switched before the indicator stops; the failure path keeps the same
			// order.
			mSwipeRefreshWidget.stopSwipeRefresh();
		}

		/**
		 * 如果指定了mSwipeRefreshNeedSaveCache则使用onFrameSaveCache保存缓存
		 */
		@Override
		public boolean onTaskSaveCache(QyerResponse<T> resp) {
			return mSwipeRefreshNeedSaveCache ? onFrameSaveCache(resp) : super.onTaskSaveCache(resp);
		}

		@Override
		public void onTaskFailed(int failedCode, String error) {
			switchFailedOnSwipeRefresh(failedCode, error);
			mSwipeRefreshWidget.stopSwipeRefresh();
		}

		@Override
		public void onTaskAbort() {
		}
	}
}
