/*
 * Message dialog built in code. onCreate makes one TextView with the id R.id.tvText and a rounded
 * dark background, and initContentView fills its text and an optional left icon. The text can be
 * changed while the dialog shows, but the icon is applied only when the view is built.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;

/**
 * 只显示一段文字（可带左侧图标）的提示框。子类的布局中文字控件是 R.id.tvText。
 */
public class QaTextDialog extends QaBaseDialog {

	private String mContentText = "";
	private int mLeftDrawableResId;

	public QaTextDialog(Context context) {
		super(context);
	}

	/**
	 * 默认视图：圆角深色底上的白色文字
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TextView tv = new TextView(getContext());
		// The id lets initContentView and setContentText find this view.
		tv.setId(R.id.tvText);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(15);
		tv.setPadding(DP_16_PX, DP_16_PX, DP_16_PX, DP_16_PX);
		tv.setCompoundDrawablePadding(DP_10_PX);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(DP_1_PX * 6);
		tv.setBackgroundDrawable(bg);
		// setContentView(View) does not trigger the base class hook, so initContentView is called
		// by hand.
		setContentView(tv);
		initContentView();
	}

	@Override
	protected void initContentView() {
		TextView tv = (TextView) findViewById(R.id.tvText);
		if (tv != null) {
			tv.setText(mContentText);
			if (mLeftDrawableResId != 0) {
				tv.setCompoundDrawablesWithIntrinsicBounds(mLeftDrawableResId, 0, 0, 0);
			}
		}
	}

	/**
	 * 已显示时立即更新文字
	 */
	public void setContentText(String content) {
		mContentText = TextUtil.filterNull(content);
		// Before the content exists nothing is found; the stored text is applied later by
		// initContentView.
		TextView tv = (TextView) findViewById(R.id.tvText);
		if (tv != null) {
			tv.setText(mContentText);
		}
	}

	public void setContentText(int resId) {
		setContentText(getContext().getString(resId));
	}

	public void setContentTextLeftDrawable(int resId) {
		mLeftDrawableResId = resId;
	}
}
