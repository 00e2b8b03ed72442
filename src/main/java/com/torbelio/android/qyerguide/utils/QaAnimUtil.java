/*
 * Builds three animations for a floating button: sliding in from below, sliding out downward, and
 * popping out from the center. All three last DURATION milliseconds.
 */
package com.torbelio.android.qyerguide.utils;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 浮动按钮的动画，每次调用新建一个
 */
public class QaAnimUtil {

	/**
	 * In milliseconds, as setDuration expects.
	 */
	private static final int DURATION = 300;

	/**
	 * 从底部滑入
	 */
	public static Animation getFloatViewBottomSlideInAnim() {
		// The Y values are fractions of the view's own height, so it starts one full height below
		// its place and ends at it.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * 向底部滑出
	 */
	public static Animation getFloatViewBottomSlideOutAnim() {
		// The reverse of the slide-in: from its place down by one full height of the view.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * 从中心放大弹出
	 */
	public static Animation getFloatViewScaleShowAnim() {
		// Scales from 0 to full size, pivoting on the view's center (0.5 of its own width and
		// height).
		Animation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(DURATION);
		// The overshoot takes the view briefly past full size before it settles.
		anim.setInterpolator(new OvershootInterpolator());
		return anim;
	}
}
