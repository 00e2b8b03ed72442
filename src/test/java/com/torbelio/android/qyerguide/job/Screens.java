package com.torbelio.android.qyerguide.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a finger and eye do on the account and personal-centre screens (job tests only). */
final class Screens {

	/** The main screen as the splash starts it. */
	static Activity main() throws Exception {
		Activity main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppHost.run(300);
		return main;
	}

	/** Taps the view with this id that is on screen (lists also hold unshown headers with the same ids). */
	static void tap(Activity a, int id) {
		View v = shown(a.getWindow().getDecorView(), id);
		if (v == null) {
			throw new AssertionError("no shown view " + a.getResources().getResourceEntryName(id) + " on " + a);
		}
		v.performClick();
	}

	static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) shown(a.getWindow().getDecorView(), id)).getText().toString();
	}

	/** The text of the shown view with this id, or null while none is shown. */
	static String textOrNull(Activity a, int id) {
		View v = shown(a.getWindow().getDecorView(), id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) shown(a.getWindow().getDecorView(), id)).setText(text);
	}

	/** Taps the view showing this text (title-bar buttons have no id). */
	static void tapText(Activity a, int stringId) {
		View v = byText(a.getWindow().getDecorView(), a.getString(stringId));
		if (v == null) {
			throw new AssertionError("no \"" + a.getString(stringId) + "\" on " + a);
		}
		v.performClick();
	}

	private static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the image showing this drawable (title-bar icons have no id). */
	static void tapImage(Activity a, int drawableId) {
		View v = byImage(a.getWindow().getDecorView(), drawableId);
		if (v == null) {
			throw new AssertionError("no image " + a.getResources().getResourceEntryName(drawableId) + " on " + a);
		}
		v.performClick();
	}

	private static View byImage(View v, int drawableId) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawableId) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byImage(((ViewGroup) v).getChildAt(i), drawableId);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the confirm button of the dialog on top. */
	static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tvConfirm).performClick();
	}

	/** Runs the app until it asks for the next activity; answers that intent. */
	static Intent nextIntent(long millis) {
		Intent[] next = new Intent[1];
		AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, millis);
		if (next[0] == null) {
			throw new AssertionError("no activity started; last toast " + ShadowToast.getTextOfLatestToast());
		}
		return next[0];
	}

	/** Runs the app until the activity finishes; hands its result to the one that asked, as the system does. */
	static void finishInto(Activity child, Activity parent, Intent started) {
		if (!AppHost.runUntil(child::isFinishing, 8000)) {
			throw new AssertionError(child + " did not finish; last toast " + ShadowToast.getTextOfLatestToast());
		}
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static boolean toasted(Activity a, int stringId) {
		return ShadowToast.showedToast(a.getString(stringId));
	}
}
