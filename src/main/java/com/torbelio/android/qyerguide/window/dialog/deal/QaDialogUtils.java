/*
 * Static dialog helpers. One builds a sending-progress dialog marked not cancelable, whose single
 * button is labelled cancel and reports to the given listener. The other cancels a dialog only
 * while it is showing.
 */
package com.torbelio.android.qyerguide.window.dialog.deal;

import android.app.Dialog;
import android.content.Context;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressAlertDialog;

/**
 * <p>Desc: 对话框工具类</p>
 */
public class QaDialogUtils extends QaDialogBaseUtil {

	public static QaTextProgressAlertDialog getPublishLoadingDialog(Context context, QaBaseDialog.OnViewClickListener lisn) {
		QaTextProgressAlertDialog loadingDialog = new QaTextProgressAlertDialog(context);
		setDialogCancelable(loadingDialog, false);
		loadingDialog.setContentText(R.string.loading_sending);
		loadingDialog.setConfirmText(R.string.cancel);
		loadingDialog.setOnConfirmViewClickListener(lisn);
		return loadingDialog;
	}

	public static void cancelDialog(Dialog dialog) {
		// Exceptions from cancel are printed and swallowed, so callers never see them.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
