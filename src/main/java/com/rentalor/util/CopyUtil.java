/*
 * Puts plain text on the system clipboard, using the ClipData-based service above API level 11
 * with the label "guide" and the older text-only service otherwise.
 */
package com.rentalor.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

public class CopyUtil {

	public static void copy(String copyAddress,Context context) {
		if (Build.VERSION.SDK_INT > 11) {  
            android.content.ClipboardManager c = (android.content.ClipboardManager) context  
                    .getSystemService(Context.CLIPBOARD_SERVICE);  
            c.setPrimaryClip(ClipData.newPlainText("guide", copyAddress));  
          } else {  
            android.text.ClipboardManager c = (android.text.ClipboardManager) context  
                    .getSystemService(Context.CLIPBOARD_SERVICE);  
            c.setText(copyAddress);  
          }
	}
	
}
