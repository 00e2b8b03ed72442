/*
 * Shows short toasts with the application context, so callers need no Activity; each call creates
 * and shows a new toast.
 */
package com.rentalor.util;

import android.widget.Toast;

import com.rentalor.context.ExApplication;

public class ToastUtil {

	public static void showToast(int resId) {
		Toast.makeText(ExApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(ExApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
