/*
 * Base for the app's dialogs. Each dialog gets the given theme and no title bar, and
 * setContentView(int) calls initContentView so subclasses fill their views once the layout exists.
 * The constants of QaDimenConstant, such as DP_16_PX, are available to subclasses by name.
 */
package com.torbelio.android.qyerguide.window.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

/**
 * 应用 dialog 的基类。setContentView(int) 之后自动调用 initContentView；
 * 用 setContentView(View, ...) 的子类自己调用 initContentView。
 */
public abstract class QaBaseDialog extends Dialog implements QaDimenConstant {

	public QaBaseDialog(Context context) {
		this(context, R.style.ex_theme_dialog_bg_transparent);
	}

	public QaBaseDialog(Context context, int theme) {
		super(context, theme);
		// Window features must be requested before any content is set, so this call sits in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This runs after super, so findViewById in initContentView sees the inflated layout.
		initContentView();
	}

	/**
	 * 内容视图已设置，在这里找控件、填数据
	 */
	protected abstract void initContentView();

	/**
	 * dialog 中按钮的点击回调
	 */
	public interface OnViewClickListener {
		void onViewClick(QaBaseDialog dialog, View v);
	}
}
