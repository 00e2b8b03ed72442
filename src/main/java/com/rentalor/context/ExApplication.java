/*
 * Keeps the running Application in a static field so code without a Context can reach it through
 * getContext.
 */
package com.rentalor.context;

import android.app.Application;
import android.content.Context;

/**
 * Application基类，提供全局的Context
 */
public class ExApplication extends Application {

	private static Context sContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set in attachBaseContext, which runs before onCreate, so code running during startup
		// already sees it.
		sContext = this;
	}

	/**
	 * 当前的Application，未启动时为null
	 */
	public static Context getContext() {
		return sContext;
	}
}
