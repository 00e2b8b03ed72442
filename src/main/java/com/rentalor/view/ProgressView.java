/*
 * Shows a drawable and spins it continuously with a rotation animation played at constant speed
 * through a LinearInterpolator. The animation starts at construction when the view is visible.
 * After that it follows visibility: it starts again when the view is shown and is cleared when the
 * view is hidden or gone.
 */
package com.rentalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.rentalor.lib.R;

/**
 * 扩展可自定义的自定义进度条View
 */
public class ProgressView extends ImageView {

	private Animation operatingAnim;

	private Drawable mDrawable;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The animation is loaded once and reused on every start and restart.
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.ex_imageview_rotate);
		operatingAnim.setInterpolator(new LinearInterpolator());

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
		mDrawable = ta.getDrawable(R.styleable.ProgressView_progress_src);
		ta.recycle();
		setImageDrawable(mDrawable);
		// This is needed because the setVisibility override only starts the animation on a change,
		// and a view created visible never passes through one.
		if (getVisibility() == View.VISIBLE) {
			startAnimation(operatingAnim);// 开始动画
		}
	}
	
	public void setProgressDrawable(Drawable drawable) {
		mDrawable = drawable;
		setImageDrawable(mDrawable);
	}

	public void restartAnimation() {
		if (operatingAnim != null) {
			// Clearing first makes the animation begin again from its start.
			clearAnimation();
			startAnimation(operatingAnim);
		}
	}	
	
	@Override
	public void setVisibility(int visibility) {
		// A call with the current visibility does nothing, so setting VISIBLE twice does not
		// restart the spin.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
			switch (visibility) {
				case View.VISIBLE:
					startAnimation(operatingAnim);// 开始动画
					break;
				case View.INVISIBLE:
				case View.GONE:
					clearAnimation();
					break;
			}

		}
	}
}
