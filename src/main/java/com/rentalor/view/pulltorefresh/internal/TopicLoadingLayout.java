/*
 * Pull header that gives no drawable feedback and instead fades the inner layout's background
 * between light gray and white. Entering pull-to-refresh runs the white-to-gray fade, and entering
 * release-to-refresh runs the gray-to-white fade. Both animations last 300 ms and decelerate. All
 * other state hooks do nothing.
 */
package com.rentalor.view.pulltorefresh.internal;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.rentalor.view.pulltorefresh.PullToRefreshBase;

/**
 *  专题刷新头部
 * 
 */
public class TopicLoadingLayout extends LoadingLayout {
        //灰色到白色过渡动画
        private ObjectAnimator mGrayToWhiteAnim = ObjectAnimator.ofInt(mInnerLayout, "backgroundColor",new int[]{Color.parseColor("#ebebeb"), Color.WHITE});
        //白色到灰色过渡动画
        private ObjectAnimator mWhiteToGayAnim;

	public TopicLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs,boolean mIsFirst, boolean mIsLast) {
		super(context, mode, scrollDirection, attrs, mIsFirst, mIsLast);
		mGrayToWhiteAnim.setInterpolator(new DecelerateInterpolator());
		mGrayToWhiteAnim.setDuration(300);
		// ArgbEvaluator is required because ofInt would otherwise interpolate the packed colour
		// ints as plain numbers, which gives wrong in-between colours.
		mGrayToWhiteAnim.setEvaluator(new ArgbEvaluator());

		mWhiteToGayAnim = ObjectAnimator.ofInt(mInnerLayout, "backgroundColor",new int[]{Color.WHITE, Color.parseColor("#ebebeb")});
		mWhiteToGayAnim.setInterpolator(new DecelerateInterpolator());
		mWhiteToGayAnim.setDuration(300);
		mWhiteToGayAnim.setEvaluator(new ArgbEvaluator());
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}

	@Override
	protected void pullToRefreshImpl() {
		// If a release-to-refresh fade is still running, this start is not synchronised with it.
		mWhiteToGayAnim.start();
	}

	@Override
	protected void refreshingImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {
		mGrayToWhiteAnim.start();
	}

	@Override
	protected void resetImpl() {
	}

	/**
	 * The default drawable is the transparent system colour, so the header shows only its animated
	 * background.
	 */
	@Override
	protected int getDefaultDrawableResId() {
		return android.R.color.transparent;
	}
}
