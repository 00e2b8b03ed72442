package com.torbelio.android.qyerguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host's part, shared by the start and the tests: the stand-in server with the app's HTTP
 * pointed at it, the launcher resolved and started as Android does, the main looper run while
 * the app's background work goes on, started activities brought to the front, screenshots.
 */
public final class AppHost {

	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(new File("stubs/data"), 0);
		System.setProperty("guide.api.redirect", server.baseUrl());
		return server;
	}

	/** Resolves the manifest's MAIN/LAUNCHER activity through the package manager and starts it. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (its clock too) for the given time, while background tasks go on. */
	public static void run(long millis) {
		runUntil(() -> false, millis);
	}

	/**
	 * Runs the main looper until the condition holds or the time is up, on the wall clock and on
	 * the looper's clock alike (a busy machine gives fewer turns); answers the condition.
	 */
	public static boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		for (long idled = 0; idled < millis || System.currentTimeMillis() < end; idled += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** The next activity the app asked for, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the app until it asks for another activity, and brings that one to the front. */
	public static Activity follow(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = nextStarted()) != null, millis);
		return next[0] == null ? null : start(next[0]);
	}

	/** Draws the activity's window into a PNG. */
	public static void shot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
