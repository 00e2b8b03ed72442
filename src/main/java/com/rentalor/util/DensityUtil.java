/*
 * Converts between dp and pixels with the current display density; adding 0.5 before the int cast
 * rounds positive results, e.g. 10.3 dp at density 2.0 gives 20.6 + 0.5, so 21 px.
 */
package com.rentalor.util;

import com.rentalor.context.ExApplication;

public class DensityUtil {
	public static int dip2px(float dpValue) {
		return (int) (dpValue * getDensity() + 0.5f);
	}
	
	public static int px2dip(float pxValue) {
		return (int) (pxValue / getDensity() + 0.5f);
	}

	public static float getDensity() {
		return ExApplication.getContext().getResources().getDisplayMetrics().density;
	}
	
	public static int getDensityDpi() {
		return ExApplication.getContext().getResources().getDisplayMetrics().densityDpi;
	}
	
	
}
