/*
 * Adds dialogs with fixed wording for particular screens on top of the inherited factories,
 * reusing setDialogCancelable and getConfirmDialog from the parent. Each builder hard-codes its
 * string resources and decides which button only dismisses and which one hands control to a caller
 * listener. Two helpers at the end close any dialog while tolerating null, a dialog that is not
 * showing, and exceptions thrown while closing.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rentalor.util.ActivityUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressAlertDialog;

public class QaDialogUtil extends QaDialogBaseUtil {

	/**
	 * The confirm button is labelled R.string.delete and runs delLisn; cancel only dismisses.
	 */
	public static QaConfirmDialog getCommonDeleteDialog(final Context context, final QaBaseDialog.OnViewClickListener delLisn) {
		QaConfirmDialog dialog = new QaConfirmDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setContentText(R.string.confirm_delete);
		dialog.setCancelText(R.string.cancel);
		dialog.setOnCancelViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmText(R.string.delete);
		dialog.setOnConfirmViewClickListener(delLisn);
		return dialog;
	}

	/**
	 * Neither button dismisses on its own, so both ignoreLisn and updateLisn must close the
	 * dialog. The colors come from QaApplication.getExResources rather than from context.
	 */
	public static QaConfirmDialog getJnUpdateDialog(Context context, QaBaseDialog.OnViewClickListener ignoreLisn, QaBaseDialog.OnViewClickListener updateLisn) {
		QaConfirmDialog dialog = new QaConfirmDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setContentText(R.string.jn_has_update);
		dialog.setCancelText(R.string.jn_ignore_update_read);
		dialog.setOnCancelViewClickListener(ignoreLisn);
		dialog.setConfirmText(R.string.jn_update_right_now);
		dialog.setOnConfirmViewClickListener(updateLisn);
		dialog.setOkTextColor(QaApplication.getExResources().getColor(R.color.selector_red_2_black30));
		dialog.setCancelTextColor(QaApplication.getExResources().getColor(R.color.selector_black80_2_red));
		return dialog;
	}

	/**
	 * Not cancelable, so the user must choose. The cancel button runs delLisn, and the confirm
	 * button, labelled R.string.download_reset, runs downloadLisn.
	 */
	public static QaConfirmDialog getJnBrokenDialog(Context context, QaBaseDialog.OnViewClickListener delLisn, QaBaseDialog.OnViewClickListener downloadLisn) {
		QaConfirmDialog dialog = new QaConfirmDialog(context);
		setDialogCancelable(dialog, false);
		dialog.setContentText(R.string.guide_jn_broken_tip);
		dialog.setCancelText(R.string.cancel);
		dialog.setOnCancelViewClickListener(delLisn);
		dialog.setConfirmText(R.string.download_reset);
		dialog.setOnConfirmViewClickListener(downloadLisn);
		return dialog;
	}

	/**
	 * Titled R.string.tip; confirm runs updateLisn and cancel only dismisses.
	 */
	public static QaConfirmTitleDialog getMapDialog(Context context, QaBaseDialog.OnViewClickListener updateLisn) {
		QaConfirmTitleDialog dialog = new QaConfirmTitleDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setTitleText(R.string.tip);
		dialog.setContentText(R.string.map_route_dialog_content);
		dialog.setCancelText(R.string.cancel);
		dialog.setOnCancelViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmText(R.string.confirm_ding);
		dialog.setOnConfirmViewClickListener(updateLisn);
		return dialog;
	}

	public static QaConfirmDialog getPlanInstallDialog(final Activity activity) {
		// The listener dismisses before starting the external web page through
		// ActivityUtil.startUriActivity.
		QaConfirmDialog dialog = getConfirmDialog(activity, R.string.download_plan_to_edit, new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
				ActivityUtil.startUriActivity(activity, "http://www.travelguide.example/getapp/plan", true);
			}
		});
		// Set after creation, so it replaces the default R.string.confirm_ding label applied
		// inside getConfirmDialog.
		dialog.setConfirmText(R.string.install);
		return dialog;
	}

	/**
	 * The only button is labelled R.string.cancel and runs lisn. Because back key and outside
	 * touch are disabled, that button or code is the only way to close the dialog.
	 */
	public static QaTextProgressAlertDialog getPublishLoadingDialog(Context context, QaBaseDialog.OnViewClickListener lisn) {
		QaTextProgressAlertDialog dialog = new QaTextProgressAlertDialog(context);
		setDialogCancelable(dialog, false);
		dialog.setContentText(R.string.loading_sending);
		dialog.setConfirmText(R.string.cancel);
		dialog.setOnConfirmViewClickListener(lisn);
		return dialog;
	}

	/**
	 * Roles are swapped: the confirm button means "continue editing" and only dismisses. The
	 * cancel button, labelled R.string.giveup, runs giveupLisn.
	 */
	public static QaConfirmDialog getGiveUpEditingDialog(Context context, QaBaseDialog.OnViewClickListener giveupLisn) {
		QaConfirmDialog dialog = new QaConfirmDialog(context);
		QaDialogBaseUtil.setDialogCancelable(dialog, true);
		dialog.setContentText(R.string.u_sure_give_up_editing);
		dialog.setConfirmText(R.string.continue_edit);
		dialog.setOnConfirmViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelText(R.string.giveup);
		dialog.setOnCancelViewClickListener(giveupLisn);
		return dialog;
	}

	/**
	 * Skips null and hidden dialogs, and catches and prints any exception, such as one raised when
	 * the dialog's window is no longer attached.
	 */
	public static void dismissDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike dismissDialog, cancel() also fires the dialog's cancel listener, such as the one set
	 * by setDialogCancelable or a progress dialog's cancelLisn.
	 */
	public static void cancelDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
