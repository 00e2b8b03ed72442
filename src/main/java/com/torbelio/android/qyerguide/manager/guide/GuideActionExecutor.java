/*
 * Lists the callbacks the guide button owner provides: three icon refreshes that can run with or
 * without animation, and startRead, which opens reading with the downloaded guide's pages.
 */
package com.torbelio.android.qyerguide.manager.guide;

import com.torbelio.android.qyerguide.bean.page.PageInfo;

import java.util.List;

/**
 * 攻略下载/阅读按钮的执行者，GuidePresenter 按下载状态回调它刷新按钮和打开阅读
 */
public interface GuideActionExecutor {

	void invalidateDownloadIcon(boolean fromAnimation);

	void invalidateCancelIcon(boolean fromAnimation);

	void invalidateReadIcon(boolean fromAnimation);

	/**
	 * 攻略已下载完，打开阅读
	 */
	void startRead(JnDownloadInfo info, List<PageInfo> pages);
}
