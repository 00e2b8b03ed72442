package com.torbelio.android.qyerguide.activity.aframe;

/**
 * 个人中心页面的 View 接口，由 Presenter 回调
 *
 * @param <T> 列表数据类型
 */
public interface MvpView<T> {

	void showLoading();

	void hideLoading();

	/**
	 * @param isAddAll true 表示整体替换列表数据
	 */
	void invalidateContent(T data, boolean isAddAll);

	void showFailed(int failedCode, String msg);

	void startSearch();

	void startLoad();

	void startOfflineActivity();

	void startFavoriteActivity();

	void startOrderActivity();

	void startFeedBackActivity();

	void login();

	void logout();
}
