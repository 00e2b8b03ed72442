/*
 * Shows one payment prompt at a time for the pay page. It picks the title, text and buttons by
 * type and sends button taps to the PayInfoAction the page supplies. show closes the previous
 * prompt before building the new one, so prompts never stack. The timeout prompt leads away from
 * the page, and the other two prompts offer to refresh the order.
 */
package com.torbelio.android.qyerguide.activity.deal.submit.dialog;

import android.app.Activity;
import android.view.View;

import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.window.dialog.QaAlertTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.deal.QaDialogUtils;

/**
 * 支付页的提示框。类型：1 订单超时，2 已调起支付、等待用户确认结果，3 支付失败或取消。
 * 每次 show 先关掉上一个提示，再按类型显示新的。
 */
public class PayInfoDialog {

	private static final int TYPE_OUT_OF_TIME = 1;
	private static final int TYPE_PAYING = 2;
	private static final int TYPE_PAY_FAILED = 3;

	/**
	 * 提示框里按钮的去向，由支付页实现
	 */
	public interface PayInfoAction {

		/** 离开支付页 */
		void goToDealDetail();

		/** 重新获取订单信息，以确认支付结果 */
		void refreshOrderInfo();
	}

	private Activity mActivity;
	private PayInfoAction mAction;
	/**
	 * Starts as the failed type; show overwrites it on each call.
	 */
	private int mDialogType = TYPE_PAY_FAILED;
	private QaAlertTitleDialog mDialog;

	public PayInfoDialog(Activity activity, PayInfoAction action) {
		mActivity = activity;
		mAction = action;
	}

	public void setDialogType(int dialogType) {
		mDialogType = dialogType;
	}

	public void show(int dialogType) {
		setDialogType(dialogType);
		// Closing the held prompt first keeps at most one prompt open, even when show is called
		// repeatedly.
		QaDialogUtils.cancelDialog(mDialog);
		switch (mDialogType) {
			case TYPE_OUT_OF_TIME:
				mDialog = QaDialogBaseUtil.getAlertTitleDialog(mActivity, "订单已超时", "您的订单已超时,请重新下单");
				mDialog.setOnConfirmViewClickListener(new QaBaseDialog.OnViewClickListener() {
					@Override
					public void onViewClick(QaBaseDialog dialog, View v) {
						dialog.dismiss();
						mAction.goToDealDetail();
					}
				});
				break;
			case TYPE_PAYING:
				mDialog = getRefreshDialog("支付确认", "支付完成前请不要关闭此窗口，完成后请点击“已完成支付”", "已完成支付", "支付遇到问题");
				break;
			// Any type other than 1 or 2 falls through to here and shows the payment-not-finished
			// prompt.
			default:
				mDialog = getRefreshDialog("支付未完成", "订单尚未支付成功，您可以重新支付，或刷新订单查看支付结果", "刷新订单", "重新支付");
				break;
		}
		mDialog.show();
	}

	/**
	 * 确认键刷新订单，取消键只关闭提示、留在支付页
	 */
	private QaConfirmTitleDialog getRefreshDialog(String title, String content, String confirm, String cancel) {
		// Only the confirm action is wired here. It dismisses the prompt and asks the page to
		// reload the order to learn the payment result.
		QaConfirmTitleDialog dialog = QaDialogBaseUtil.getConfirmTitleDialog(mActivity, title, content, new QaBaseDialog.OnViewClickListener() {
			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
				mAction.refreshOrderInfo();
			}
		});
		dialog.setConfirmText(confirm);
		dialog.setCancelText(cancel);
		return dialog;
	}
}
