/*
 * Keeps one static QYPayCallBack and forwards payment events to it, ignoring events when none is
 * set. onCancel, onError and onSuccess clear it after calling, so the next payment must call
 * setCallBack again.
 */
package com.torbelio.payment.callback;

public class CallBackHandler {

	private static QYPayCallBack mCallBack;

	public static void setCallBack(QYPayCallBack payCallBack) {
		mCallBack = payCallBack;
	}

	public static void onStart() {
		if (mCallBack != null) {
			mCallBack.onStart();
		}
	}

	public static void onPrepareToPay() {
		if (mCallBack != null) {
			mCallBack.onPrepareToPay();
		}
	}

	public static void onCancel() {
		if (mCallBack != null) {
			mCallBack.onCancel();
		}
		mCallBack = null;
	}

	public static void onError(String errMsg) {
		if (mCallBack != null) {
			mCallBack.onError(errMsg);
		}
		mCallBack = null;
	}

	public static void onSuccess() {
		if (mCallBack != null) {
			mCallBack.onSuccess();
		}
		mCallBack = null;
	}

}
