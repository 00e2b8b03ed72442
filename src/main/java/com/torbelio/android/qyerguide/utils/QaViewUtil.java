/*
 * Builds the app's common loading views and adjusts a two-line title block. It hides an empty
 * subtitle and sets the gap between the two lines from QaDimenConstant sizes.
 */
package com.torbelio.android.qyerguide.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.view.GuideLodingView;

/**
 * 常用的 loading 视图和标题布局
 */
public class QaViewUtil implements QaDimenConstant {

	/**
	 * 页面中间的大 loading，带背景
	 */
	public static GuideLodingView getLoadingViewBig(Context context) {
		return new GuideLodingView(context, DP_40_PX);
	}

	/**
	 * 列表底部加载更多的 loading，不带背景
	 */
	public static GuideLodingView getListLoadMoreLoading(Context context) {
		GuideLodingView view = new GuideLodingView(context);
		view.setImageNotBg(R.drawable.progress_big);
		return view;
	}

	/**
	 * 主副两行标题：有副标题时两行之间留 2dp，副标题为空时隐藏副标题、主标题居中
	 */
	public static void setTitleMutiMargin(TextView mainTitle, TextView subTitle) {
		// TextUtils.isEmpty treats both null and "" as empty, so a subtitle that was never set
		// also counts as absent.
		boolean hasSub = !TextUtils.isEmpty(subTitle.getText());
		subTitle.setVisibility(hasSub ? View.VISIBLE : View.GONE);
		// Only margin-aware layout params are changed; other param types keep their margins.
		if (mainTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) mainTitle.getLayoutParams()).bottomMargin = 0;
		}
		if (subTitle.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) subTitle.getLayoutParams()).topMargin = hasSub ? 2 * DP_1_PX : 0;
		}
		// Margins edited in place do not trigger a layout pass on their own, hence the explicit
		// request.
		mainTitle.requestLayout();
	}
}
