/*
 * Fades a title bar in over a cover. The title view's background becomes a ColorDrawable in the
 * chosen color, starting fully transparent, and the main and optional sub title texts start as
 * transparent white. Each call to exchangeAlpha clamps its value to 0–255 and applies it to the
 * background and text together. On SDK levels above 19 the title view is made taller by the status
 * bar height and padded down by the same amount.
 */
package com.torbelio.android.qyerguide.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.rentalor.activity.ExActivity;
import com.rentalor.activity.ExFragmentActivity;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaViewUtil;

public class CoverTitleWidget {

	private TextView mTitleMainTextView, mTitleSubTextView;
	private Drawable mBtmDrawable;
	/**
	 * Last alpha applied; it starts at 0 to match the drawable, so exchangeAlpha(0) right after
	 * construction returns false.
	 */
	private int mBtmDrawableAlpha = 0;

	public CoverTitleWidget(ExActivity activity, TextView mainTitleTextView) {
		this(activity, mainTitleTextView, null);
	}

	public CoverTitleWidget(ExActivity activity, TextView mainTitleTextView, TextView subTitleTextView) {
		this(activity, R.color.qa_bg_title_bar_main, mainTitleTextView, subTitleTextView);
	}

	/**
	 * 设置 titleview 逐渐透明消失的效果
	 * 
	 * @param activity
	 * @param colorId
	 * @param mainTitleTextView
	 * @param subTitleTextView
	 */
	public CoverTitleWidget(ExActivity activity, int colorId, TextView mainTitleTextView, TextView subTitleTextView) {
		// Makes the status bar translucent so the title bar, padded later in init, can draw
		// beneath it.
		activity.setStatusBarTranslucent(true, false);
		init(activity.getTitleView(), activity.getResources().getColor(colorId), mainTitleTextView, subTitleTextView);
	}

	public CoverTitleWidget(ExFragmentActivity activity, TextView mainTitleTextView) {
		activity.setStatusBarTranslucent(true, false);
		init(activity.getTitleView(), activity.getResources().getColor(R.color.qa_bg_title_bar_main), mainTitleTextView, null);
	}

	private void init(View titleView, int color, TextView mainTitleTextView, TextView subTitleTextView) {
		mTitleMainTextView = mainTitleTextView;
		mTitleSubTextView = subTitleTextView;

		boolean isHasStatusBar = Build.VERSION.SDK_INT <= 19 ? false : true;

		mBtmDrawable = new ColorDrawable(color);
		mBtmDrawable.setAlpha(0);
		titleView.setBackgroundDrawable(mBtmDrawable);

		if (isHasStatusBar) {
			int statusBarHeight = DeviceUtil.getStatusBarHeight();
			// Height grows by exactly the top padding, so the visible title area keeps its
			// original size.
			titleView.getLayoutParams().height += statusBarHeight;
			titleView.setPadding(0, statusBarHeight, 0, 0);
		}

		setTextColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * 根据alpha进行渐变动画,为了性能考虑,如果alpha变化不大,请不要频繁刷新
	 * 
	 * @param alpha
	 */
	public boolean exchangeAlpha(int alpha) {
		LogMgr.i(CoverTitleWidget.class.getSimpleName(), " alpha = " + alpha);
		// Out-of-range input is clamped, e.g. 300 becomes 255 and -5 becomes 0.
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}

		// Returns false when the clamped alpha is unchanged, so callers can tell whether anything
		// was redrawn.
		if (mBtmDrawableAlpha == alpha) {
			return false;
		}
		mBtmDrawable.setAlpha(alpha);
		setTextColor(Color.argb(alpha, 255, 255, 255));
		mBtmDrawableAlpha = alpha;
		return true;
	}

	public void setText(String text) {
		setText(text, null);
	}

	public void setText(String mainText, String subText) {
		if (mTitleMainTextView != null) {
			mTitleMainTextView.setText(mainText);
		}
		// With no sub title view, subText is ignored and no margin adjustment runs.
		if (mTitleSubTextView != null) {
			mTitleSubTextView.setText(subText);
			QaViewUtil.setTitleMutiMargin(mTitleMainTextView, mTitleSubTextView);
		}
	}

	private void setTextColor(int color) {
		if (mTitleMainTextView != null) {
			mTitleMainTextView.setTextColor(color);
		}
		if (mTitleSubTextView != null) {
			mTitleSubTextView.setTextColor(color);
		}
	}
}
