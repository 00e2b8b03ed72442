package com.torbelio.android.qyerguide.activity.user;

/**
 * 行程列表的 View 接口，由 UserPlanPresenter 回调
 */
public interface UserPlanMvpView {

	void showLoadingView();

	void hideLoadingView();

	/**
	 * 删除成功后移除该位置的行程
	 */
	void deleteItem(int position);
}
