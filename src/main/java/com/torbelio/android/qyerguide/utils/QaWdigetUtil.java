/*
 * Creates the pull-to-refresh wrapper around a content view and tints its progress indicator with
 * the title bar's main color.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Activity;
import android.view.View;

import com.rentalor.plugin.ExSwipeRefreshHttpWidget;
import com.torbelio.android.qyerguide.R;

/**
 * 创建带应用配色的控件
 */
public class QaWdigetUtil {

	/**
	 * 包住 contentView 的下拉刷新控件，进度条用标题栏主色
	 */
	public static ExSwipeRefreshHttpWidget getSwipeRefreshHttpWidget(Activity activity, View contentView) {
		ExSwipeRefreshHttpWidget widget = new ExSwipeRefreshHttpWidget(activity, contentView);
		// Resources.getColor(int) resolves the color against the activity's current resources.
		widget.setColorSchemeColor(activity.getResources().getColor(R.color.qa_bg_title_bar_main));
		return widget;
	}
}
