package com.torbelio.android.qyerguide.activity.poi;

/**
 * 目的地详情（加入行程）的 View 接口，由 PoiDetailPresenter 回调
 *
 * @param <T> 行程列表数据类型
 */
public interface PoiDetailMvpView<T> {

	void showLoadingView();

	void hideLoadingView();

	void invalidatePlanList(T planList);

	void hidePoiDialog();

	/**
	 * @param isClear 是否清空已输入的行程名
	 */
	void hideAddToDoDialog(boolean isClear);

	void createToDoListClick();

	String getPoiId();
}
