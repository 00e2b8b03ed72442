/*
 * Gives the image's source address, plus a plain and a fading drawable for showing it.
 */
package com.rentalor.view.asyncimage;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * 异步加载得到的图片：原图与淡入用的过渡图。
 */
public interface IRecycleDrawable {

	String getUri();

	BitmapDrawable getBitmapDrawable();

	TransitionDrawable getTransitionDrawable();
}
