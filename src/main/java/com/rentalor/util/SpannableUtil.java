/*
 * Wraps text in a SpannableString styled over its full length with an absolute size, a colour and
 * optional bold; the two public methods differ only in whether the size is read as dp or pixels.
 */
package com.rentalor.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableUtil {
	public static SpannableString getSpannableTextByDp(String text,int textSizeDp,int textColorValue,boolean isBold) {
		return getSpannableText(text, textSizeDp, true, textColorValue, isBold);
	}
	
	public static SpannableString getSpannableTextByPx(String text,int textSizePx,int textColorValue,boolean isBold) {
		return getSpannableText(text, textSizePx, false, textColorValue, isBold);
	}
	
	private static SpannableString getSpannableText(String text,int textSize,boolean dp,int textColorValue,boolean isBold) {
		// Null becomes empty, so the spans then cover the zero-length range 0..0.
		if(text==null) text="";
		
		SpannableString ss = new SpannableString(text);
		// The boolean passed to AbsoluteSizeSpan makes textSize a dp value when true and pixels
		// when false.
		ss.setSpan(new AbsoluteSizeSpan(textSize,dp), 0, 
				text.length(), Spanned.SPAN_POINT_MARK);
		// The colour int is used as given, so it needs its alpha byte, e.g. 0xFFFF0000 for opaque
		// red.
		ss.setSpan(new ForegroundColorSpan(textColorValue), 0, 
				text.length(), Spanned.SPAN_POINT_MARK);
		if(isBold) {
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
					Spanned.SPAN_POINT_MARK);
		}

		
		return ss;
	}
}
