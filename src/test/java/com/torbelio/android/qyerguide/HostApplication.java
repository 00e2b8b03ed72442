package com.torbelio.android.qyerguide;

/**
 * The host's part before the app starts: a device always gives the app a native library folder,
 * Robolectric leaves it null (Fresco needs it).
 */
public class HostApplication extends QaApplication {

	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		super.onCreate();
	}
}
