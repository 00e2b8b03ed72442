package com.rentalor.intent;

/**
 * 库中自定义的Intent action
 */
public interface ExIntent {

	/** 按Home键离开应用后返回 */
	String ACTION_HOME_KEY_BACK = "android.ex.intent.action.home.key.back";
}
