package com.torbelio.android.qyerguide;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app the way Android does, against the stand-in server on stubs/data, and follows it
 * from screen to screen: prints each activity that comes to the front and writes its PNG under
 * target/screens/. Left out of the default test run: mvn -B -q test -Dtest=Start
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = AppHost.startServer();
		try {
			Activity activity = AppHost.launch();
			for (int i = 1; activity != null && i <= 10; i++) {
				AppHost.run(500);
				String name = activity.getClass().getName();
				System.out.println("screen " + i + ": " + name);
				AppHost.shot(activity, new File("target/screens/" + i + "-" + activity.getClass().getSimpleName() + ".png"));
				activity = AppHost.follow(8000);
			}
		} finally {
			server.stop();
		}
	}
}
