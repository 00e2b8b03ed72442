package com.torbelio.android.qyerguide.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragment;
import com.torbelio.android.qyerguide.activity.main.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a finger and eye do on the app's screens (job tests only). */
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
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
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


	/** The texts of every TextView shown under the activity's window. */
	static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Runs the app and draws the activity's window each turn, as a device draws frames: scrolls
	 * and animations move on draws, at the frame's drawing time.
	 */
	static boolean drawUntil(Activity activity, java.util.function.BooleanSupplier condition, long millis) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		View root = activity.getWindow().getDecorView();
		Field attach = View.class.getDeclaredField("mAttachInfo");
		attach.setAccessible(true);
		Object info = attach.get(root);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		return AppHost.runUntil(() -> {
			try {
				drawingTime.setLong(info, SystemClock.uptimeMillis());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			root.draw(new Canvas(bitmap));
			return condition.getAsBoolean();
		}, millis);
	}

	/** The tip (failed / empty) image of a QaHttpFrameVActivity. */
	static ImageView frameTip(Activity activity) throws Exception {
		Method m = QaHttpFrameVActivity.class.getDeclaredMethod("getFrameTipView");
		m.setAccessible(true);
		return (ImageView) m.invoke(activity);
	}

	/** The tip image a frame activity or fragment shows (R.drawable.ic_tip_null: empty, ic_tip_net_error: failed), or 0. */
	static int tipShown(Object frame) throws Exception {
		Class<?> cls = frame instanceof Activity ? QaHttpFrameVActivity.class : QaHttpFrameVFragment.class;
		Method tipView = cls.getDeclaredMethod("getFrameTipView");
		tipView.setAccessible(true);
		Field tip = cls.getDeclaredField("mTipResId");
		tip.setAccessible(true);
		return ((View) tipView.invoke(frame)).getVisibility() == View.VISIBLE ? tip.getInt(frame) : 0;
	}

	/** Taps the row or button that shows this text. */
	static void tap(Activity activity, String text) {
		texts(activity);
		View v = byText(activity.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Runs the main looper without moving its clock until the condition holds (background work goes on). */
	static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
