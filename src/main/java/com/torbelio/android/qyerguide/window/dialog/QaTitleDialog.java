/*
 * Base for dialogs with a title. The title text is kept in a field and copied into R.id.tvTitle
 * when a subclass calls initTitleView, so the text must be set before the views are built.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.widget.TextView;

import com.torbelio.android.qyerguide.R;

/**
 * 带标题（R.id.tvTitle）的 dialog，子类在 initContentView 中调用 initTitleView
 */
public abstract class QaTitleDialog extends QaBaseDialog {

	private String mTitleText = "";

	public QaTitleDialog(Context context) {
		super(context);
	}

	protected void initTitleView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(mTitleText);
		}
	}

	/**
	 * 在 show 之前设置
	 */
	public void setTitleText(String title) {
		// null is stored as an empty string, so setText always gets a string.
		mTitleText = title == null ? "" : title;
	}
}
