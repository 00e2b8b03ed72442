/*
 * Builds LinearLayout parameters from a width and height already in pixels.
 */
package com.rentalor.util;

import android.widget.LinearLayout;

public class LayoutParamsUtil {
	
	public static LinearLayout.LayoutParams getLllp(int widthPx,int heightPx){
		return new LinearLayout.LayoutParams(widthPx,heightPx);
	}
}
