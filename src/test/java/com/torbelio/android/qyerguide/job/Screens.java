package com.torbelio.android.qyerguide.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelio.android.qyerguide.AppHost;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVActivity;
import com.torbelio.android.qyerguide.activity.aframe.QaHttpFrameVFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

/** What the launch and browse tests read off a screen. */
final class Screens {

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
		View v = find(activity.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
