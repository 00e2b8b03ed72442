/*
 * Alert dialog with a title, a message and one confirm button. The setters only store the texts,
 * the confirm color and the click listener in fields, and these are copied into the views when the
 * dialog builds its content. onCreate sets the layout, which fills the message and the button
 * through the base class, and then either hides the title or fills it. Setters called after the
 * views exist do not change them.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;

/**
 * 提示内容加一个确认按钮。布局中：R.id.tvTitle 标题，R.id.tvText 内容，R.id.tvConfirm 确认。
 * 文字、颜色、监听都在 show 之前设置，建视图时一次填入。
 */
public class QaAlertDialog extends QaBaseDialog {

	private String mTitleText = "";
	private String mContentText = "";
	private String mConfirmText = "";
	/**
	 * 0 表示用布局中的颜色
	 */
	private int mConfirmTextColor;
	private OnViewClickListener mOnConfirmViewClickLisn;

	public QaAlertDialog(Context context) {
		super(context);
	}

	/**
	 * 默认没有标题：用带标题的布局并隐藏标题
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class's setContentView(int) runs initContentView right away, so the message and
		// button are filled before the title check below.
		setContentView(R.layout.dialog_qa_alert_title);
		// An empty title, which is the initial value, hides the title view.
		if (mTitleText.length() == 0) {
			ViewUtil.goneView(findViewById(R.id.tvTitle));
		} else {
			initTitleView();
		}
	}

	@Override
	protected void initContentView() {
		TextView tvContent = (TextView) findViewById(R.id.tvText);
		if (tvContent != null) {
			tvContent.setText(mContentText);
		}
		TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		if (tvConfirm != null) {
			tvConfirm.setText(mConfirmText);
			// 0 keeps the layout's color, so fully transparent black cannot be set this way.
			if (mConfirmTextColor != 0) {
				tvConfirm.setTextColor(mConfirmTextColor);
			}
			// The listener field is read at click time, so a listener set after show still takes
			// effect.
			tvConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 不自动关闭，由监听决定
					if (mOnConfirmViewClickLisn != null) {
						mOnConfirmViewClickLisn.onViewClick(QaAlertDialog.this, v);
					}
				}
			});
		}
	}

	protected void initTitleView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(mTitleText);
		}
	}

	public void setTitleText(String title) {
		mTitleText = TextUtil.filterNull(title);
	}

	public void setTitleText(int resId) {
		mTitleText = getContext().getString(resId);
	}

	public void setContentText(String content) {
		mContentText = TextUtil.filterNull(content);
	}

	public void setContentText(int resId) {
		mContentText = getContext().getString(resId);
	}

	public void setConfirmText(String confirm) {
		mConfirmText = TextUtil.filterNull(confirm);
	}

	public void setConfirmText(int resId) {
		mConfirmText = getContext().getString(resId);
	}

	public void setConfirmTextColor(int color) {
		mConfirmTextColor = color;
	}

	public void setOnConfirmViewClickListener(OnViewClickListener lisn) {
		mOnConfirmViewClickLisn = lisn;
	}
}
