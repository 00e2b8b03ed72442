/*
 * Builds ready-to-use app dialogs without showing them: none of the factories calls show, so the
 * caller must. Each factory creates one dialog class, sets back-key and outside-touch cancelling
 * through setDialogCancelable, fills in text, and wires the buttons. Overloads that take resource
 * ids resolve them with context.getString and pass the strings on, so most confirm dialogs go
 * through the eight-argument getConfirmDialog. A button the caller gives no listener for gets one
 * that only dismisses. A caller-supplied listener replaces that, so it must dismiss the dialog
 * itself if it should close.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.window.dialog.QaAlertDialog;
import com.torbelio.android.qyerguide.window.dialog.QaAlertTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaClearConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;
import com.torbelio.android.qyerguide.window.dialog.QaTextProgressDialog;
import com.torbelio.android.qyerguide.window.dialog.QaWiFiConfirmDialog;
import com.torbelio.android.qyerguide.window.dialog.deal.QaWarmTipsDialog;
import com.torbelio.android.qyerguide.window.dialog.user.QaReNameTitleDialog;

/**
 * 注意，不要将具体的业务类dialog写在这里
 * 
 * */
public class QaDialogBaseUtil {

	/**
	 * One flag drives both back-key cancel and outside-touch cancel. When true, a cancel listener
	 * that dismisses the dialog is registered. When false, no listener is set here, so any cancel
	 * listener the dialog already had is kept.
	 */
	public static void setDialogCancelable(final Dialog dialog, boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		if (cancelable) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// Uses the captured outer dialog rather than the DialogInterface argument;
					// both refer to the same dialog here.
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * getString throws Resources.NotFoundException for an id that is not a string resource, before
	 * any dialog is created.
	 */
	public static QaAlertDialog getAlertDialog(Context context, int contentId) {
		return getAlertDialog(context, context.getString(contentId));
	}

	/**
	 * Single-button alert: the confirm button, labelled R.string.confirm_ding, only dismisses, and
	 * the dialog can also be closed by back key or outside touch.
	 */
	public static QaAlertDialog getAlertDialog(Context context, String content) {
		QaAlertDialog dialog = new QaAlertDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setContentText(content);
		dialog.setConfirmText(R.string.confirm_ding);
		dialog.setOnConfirmViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Resolves the content id and defers to the String overload below.
	 */
	public static QaConfirmDialog getConfirmDialog(Context context, int contentId, QaBaseDialog.OnViewClickListener confirmLisn) {
		return getConfirmDialog(context, context.getString(contentId), confirmLisn);
	}

	public static QaConfirmDialog getConfirmDialog(Context context, String content, QaBaseDialog.OnViewClickListener confirmLisn) {
		// Null labels and -1 colors tell the general overload to use default labels and leave both
		// button colors untouched.
		return getConfirmDialog(context, true, content, null, null, -1, -1, confirmLisn);
	}

	public static QaConfirmDialog getCustomConfirmDialog(Context context, int contentId, int confirmId, int cancelId, QaBaseDialog.OnViewClickListener confirmLisn) {
		// A zero id becomes null, which the general overload turns into the default label. For
		// example, confirmId 0 with a real cancelId gives the default confirm text and a custom
		// cancel text.
		return getConfirmDialog(context, true, context.getString(contentId), confirmId != 0 ? context.getString(confirmId) : null, cancelId != 0 ? context.getString(cancelId) : null, -1, -1, confirmLisn);
	}

	public static QaConfirmDialog getCustomColorConfirmDialog(Context context, int contentId, int confirmColor, int cancelColor, QaBaseDialog.OnViewClickListener confirmLisn) {
		// A zero color id becomes -1, the value meaning "keep the dialog's own color". A nonzero
		// id is resolved to an ARGB int through getColor.
		return getConfirmDialog(context, true, context.getString(contentId), null, null, confirmColor != 0 ? context.getResources().getColor(confirmColor) : -1, cancelColor != 0 ? context.getResources().getColor(cancelColor) : -1, confirmLisn);
	}

	/**
	 * @param context
	 * @param cancelElable
	 *            dialog点击取消是否有效，true有效，false无效
	 * @param content
	 * @param confirm
	 *            指定点击确定btn. 为空取默认值
	 * @param cancel
	 *            指定点击取消btn. 为空取默认值
	 * @param confirmColor
	 *            确定的颜色. -1为不重新设置
	 * @param cancelColor
	 *            取消的颜色. -1为不重新设置
	 * @param confirmLisn
	 * @return
	 */
	public static QaConfirmDialog getConfirmDialog(Context context, boolean cancelElable, String content, String confirm, String cancel, int confirmColor, int cancelColor, QaBaseDialog.OnViewClickListener confirmLisn) {
		// General confirm builder that the shorter overloads end up in; the cancel button always
		// just dismisses, and the confirm button runs confirmLisn.
		QaConfirmDialog dialog = new QaConfirmDialog(context);
		setDialogCancelable(dialog, cancelElable);
		dialog.setContentText(content);
		// The shorter overloads pass null here to ask for the default label.
		if (TextUtil.isEmpty(confirm)) {
			dialog.setConfirmText(R.string.confirm_ding);
		} else {
			dialog.setConfirmText(confirm);
		}
		if (TextUtil.isEmpty(cancel)) {
			dialog.setCancelText(R.string.cancel);
		} else {
			dialog.setCancelText(cancel);
		}
		// Only -1 skips recoloring; every other int, including 0, is applied as a color.
		if (confirmColor != -1) {
			dialog.setConfirmTextColor(confirmColor);
		}
		if (cancelColor != -1) {
			dialog.setCancelTextColor(cancelColor);
		}
		// The caller's listener is installed as given and gets no automatic dismiss.
		dialog.setOnConfirmViewClickListener(confirmLisn);
		dialog.setOnCancelViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static QaConfirmDialog getConfirmDialog(Context context, boolean cancelElable, int contentId, int confirmId, int cancelId, int confirmColorId, int cancelColorId, QaBaseDialog.OnViewClickListener confirmLisn) {
		// Unlike getCustomConfirmDialog, every id is resolved unconditionally, so all five must be
		// valid resources: 0 does not mean "default" here.
		return getConfirmDialog(context, cancelElable, context.getString(contentId), context.getString(confirmId), context.getString(cancelId), context.getResources().getColor(confirmColorId), context.getResources().getColor(cancelColorId), confirmLisn);
	}

	/**
	 * 不可取消的ProgressDialog
	 * 
	 * @param context
	 * @param contentId
	 * @return
	 */
	public static QaTextProgressDialog getProgressDialogCancelDisable(Context context, int contentId) {
		// Back key and outside touch are disabled, and the cancel listener is cleared to null.
		return getProgressDialog(context, context.getString(contentId), false, null);
	}

	/**
	 * 不可取消的ProgressDialog
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static QaTextProgressDialog getProgressDialogCancelDisable(Context context, String content) {
		return getProgressDialog(context, content, false, null);
	}

	/**
	 * 可取消的ProgressDialog
	 * 
	 * @param context
	 * @param contentId
	 * @return
	 */
	public static QaTextProgressDialog getProgressDialogCancelable(Context context, int contentId, DialogInterface.OnCancelListener cancelLisn) {
		// Back key or outside touch cancels the dialog and runs cancelLisn.
		return getProgressDialog(context, context.getString(contentId), true, cancelLisn);
	}

	/**
	 * 可取消的ProgressDialog
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static QaTextProgressDialog getProgressDialogCancelable(Context context, String content, DialogInterface.OnCancelListener cancelLisn) {
		return getProgressDialog(context, content, true, cancelLisn);
	}

	/**
	 * @param context
	 * @param content
	 * @param cancelable
	 * @param cancelLisn
	 *            cancelable 为true时有效
	 * @return
	 */
	public static QaTextProgressDialog getProgressDialog(Context context, String content, boolean cancelable, DialogInterface.OnCancelListener cancelLisn) {
		// Does not use setDialogCancelable, so the caller's listener replaces the auto-dismiss
		// one. When cancelable is false the listener is still installed and would still run on a
		// programmatic cancel().
		QaTextProgressDialog dialog = new QaTextProgressDialog(context);
		dialog.setContentText(content);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(cancelLisn);
		return dialog;
	}

	public static QaAlertTitleDialog getAlertTitleDialog(Context context, int titleId, String content) {
		// Only the title is a resource id here; the content string is used as given.
		return getAlertTitleDialog(context, context.getString(titleId), content);
	}

	public static QaAlertTitleDialog getAlertTitleDialog(Context context, int titleId, int contentId) {
		return getAlertTitleDialog(context, context.getString(titleId), context.getString(contentId));
	}

	/**
	 * 带title和confirm的AlertDialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return
	 */
	public static QaAlertTitleDialog getAlertTitleDialog(Context context, String title, String content) {
		// Like getAlertDialog but with a title; the confirm button only dismisses.
		QaAlertTitleDialog dialog = new QaAlertTitleDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setTitleText(title);
		dialog.setContentText(content);
		dialog.setConfirmText(R.string.confirm_ding);
		dialog.setOnConfirmViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static QaConfirmTitleDialog getConfirmTitleDialog(Context context, int titleId, int contentId, QaBaseDialog.OnViewClickListener confirmLisn) {
		// Both ids are resolved before delegating to the String overload.
		return getConfirmTitleDialog(context, context.getString(titleId), context.getString(contentId), confirmLisn);
	}

	public static QaConfirmTitleDialog getConfirmTitleDialog(Context context, int titleId, String content, QaBaseDialog.OnViewClickListener confirmLisn) {
		return getConfirmTitleDialog(context, context.getString(titleId), content, confirmLisn);
	}

	public static QaConfirmTitleDialog getConfirmTitleDialog(Context context, String content, QaBaseDialog.OnViewClickListener confirmLisn) {
		// With no title argument, the title falls back to R.string.tip.
		return getConfirmTitleDialog(context, context.getString(R.string.tip), content, confirmLisn);
	}

	public static QaConfirmTitleDialog getConfirmTitleDialog(Context context, int content, QaBaseDialog.OnViewClickListener confirmLisn) {
		// The int parameter named content is a string resource id, resolved like titleId in the
		// other overloads.
		return getConfirmTitleDialog(context, context.getString(R.string.tip), context.getString(content), confirmLisn);
	}

	/**
	 * 带title和confirm的ConfirmDialog
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return
	 */
	public static QaConfirmTitleDialog getConfirmTitleDialog(Context context, String title, String content, QaBaseDialog.OnViewClickListener confirmLisn) {
		// The confirm button runs the caller's listener, and the cancel button, labelled
		// R.string.cancel, only dismisses.
		QaConfirmTitleDialog dialog = new QaConfirmTitleDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setTitleText(title);
		dialog.setContentText(content);
		dialog.setConfirmText(R.string.confirm_ding);
		dialog.setOnConfirmViewClickListener(confirmLisn);
		dialog.setCancelText(R.string.cancel);
		dialog.setOnCancelViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * The title argument is handed to setContent, not to a title setter. The confirm button runs
	 * confirmLisn, and cancel only dismisses.
	 */
	public static QaReNameTitleDialog getReNameTitleDialog(Context context, String title, QaBaseDialog.OnViewClickListener confirmLisn) {
		QaReNameTitleDialog dialog = new QaReNameTitleDialog(context);
		setDialogCancelable(dialog, true);
		dialog.setContent(title);
		dialog.setConfirmText(R.string.confirm_ding);
		dialog.setOnConfirmViewClickListener(confirmLisn);
		dialog.setCancelText(R.string.cancel);
		dialog.setOnCancelViewClickListener(new QaBaseDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Not cancelable by back key or outside touch, so a button must be used. The ids go straight
	 * to the dialog's own setters, and its listener type also receives a CheckBox.
	 */
	public static QaWiFiConfirmDialog getWifiConfirmDialog(Context context, int contentId, int confirmId, int cancelId, QaWiFiConfirmDialog.OnViewClickListener confirmLisn) {
		QaWiFiConfirmDialog dialog = new QaWiFiConfirmDialog(context);
		setDialogCancelable(dialog, false);
		dialog.setContentText(contentId);
		dialog.setConfirmText(confirmId);
		dialog.setOnConfirmViewClickListener(confirmLisn);
		dialog.setCancelText(cancelId);
		// Cancel ignores the CheckBox and only dismisses.
		dialog.setOnCancelViewClickListener(new QaWiFiConfirmDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v, CheckBox checkBox) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Mirror of getWifiConfirmDialog: here confirm only dismisses and the caller's listener is on
	 * the cancel button.
	 */
	public static QaWiFiConfirmDialog getWifiChangeDialog(Context context, int contentId, int confirmId, int cancelId, QaWiFiConfirmDialog.OnViewClickListener cancelLisn) {
		QaWiFiConfirmDialog wifiDialog = new QaWiFiConfirmDialog(context);
		setDialogCancelable(wifiDialog, false);
		wifiDialog.setContentText(contentId);
		wifiDialog.setConfirmText(confirmId);
		wifiDialog.setOnConfirmViewClickListener(new QaWiFiConfirmDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v, CheckBox checkBox) {
				dialog.dismiss();
			}
		});
		wifiDialog.setCancelText(cancelId);
		wifiDialog.setOnCancelViewClickListener(cancelLisn);
		return wifiDialog;
	}

	public static QaWarmTipsDialog getWarmTipsDialog(Context context, String content) {
		QaWarmTipsDialog dialog = new QaWarmTipsDialog(context);
		// Only outside-touch cancelling is turned off. The back-key setting, buttons and listeners
		// are left as the dialog class defines them.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentText(content);
		return dialog;
	}

	/**
	 * bookSize and appSize are shown as given, so they must already be formatted. Not cancelable,
	 * so a button must be chosen.
	 */
	public static QaClearConfirmDialog getClearConfirmDialog(Context context, String content, String bookSize, String appSize, int confirmId, int cancelId, QaClearConfirmDialog.OnViewClickListener confirmLisn) {
		QaClearConfirmDialog dialog = new QaClearConfirmDialog(context);
		setDialogCancelable(dialog, false);
		dialog.setContentText(content);
		dialog.setConfirmText(confirmId);
		dialog.setOnConfirmViewClickListener(confirmLisn);
		dialog.setBookSize(bookSize);
		dialog.setAPpSize(appSize);
		dialog.setCancelText(cancelId);
		// Cancel ignores the CheckBox and only dismisses.
		dialog.setOnCancelViewClickListener(new QaClearConfirmDialog.OnViewClickListener() {

			@Override
			public void onViewClick(QaBaseDialog dialog, View v, CheckBox checkBox) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
