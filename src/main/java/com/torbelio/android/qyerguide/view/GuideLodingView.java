/*
 * Loading indicator: a spinning icon centred in a frame, optionally over a 66 dp background view.
 * The spin is a RotateAnimation attached in initView. show, hide, startAnimation and stopAnimation
 * change visibility and start or cancel that animation. The one-argument constructor builds no
 * children; setImageNotBg sets the icon and builds them later.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class GuideLodingView extends FrameLayout implements QaDimenConstant {

	private Context			mContext;
	private ImageView		mIvLoading;
	private Animation		mAnim;
	private int				mProgressResId;
	private int				mBgResId;
	private View			mBgView;

	public GuideLodingView(Context context, int iconSizePx) {
		super(context);
		mContext = context;

		mProgressResId = R.drawable.progress_big;
		mBgResId = R.drawable.ic_loading_bg;
		initView(iconSizePx);
	}

	public GuideLodingView(Context context) {
		super(context);
		mContext = context;
	}

	public void setImageNotBg(int drawable) {
		mProgressResId = drawable;
		initView(-100);
	}

	public GuideLodingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GuideLodingView);
		// Styleable index 2 is the icon size, 1 the icon drawable and 0 the background. -100 means
		// no size was given and -1 means no background.
		int iconSizePx = ta.getDimensionPixelSize(2, -100);
		mProgressResId = ta.getResourceId(1, R.drawable.progress_big);
		mBgResId = ta.getResourceId(0, -1);
		ta.recycle();
		initView(iconSizePx);
	}

	private void initView(int iconSizePx) {

		mIvLoading = new ImageView(mContext);
		mIvLoading.setImageResource(mProgressResId);
		// One full turn every 1500 ms around the icon's centre, at constant speed and repeated
		// without end.
		mAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(1500);
		mAnim.setRepeatCount(Animation.INFINITE);
		mAnim.setInterpolator(new LinearInterpolator());
		mIvLoading.setAnimation(mAnim);
		// -100 is the marker for no fixed size and becomes WRAP_CONTENT for both width and height.
		iconSizePx = iconSizePx == -100 ? LayoutParams.WRAP_CONTENT : iconSizePx;
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(iconSizePx, iconSizePx);
		fllp.gravity = Gravity.CENTER;
		// Only a positive id adds the background, so the -1 default and the 0 left by the other
		// constructors skip it. It is added before the icon so it draws underneath.
		if (mBgResId > 0) {
			mBgView = new View(mContext);
			mBgView.setBackgroundResource(mBgResId);
			FrameLayout.LayoutParams bigFl = new FrameLayout.LayoutParams(66 * DP_1_PX, 66 * DP_1_PX);
			bigFl.gravity = Gravity.CENTER;
			addView(mBgView, bigFl);
		}
		addView(mIvLoading, fllp);
	}

	@Override
	public void setVisibility(int visibility) {
		// Super is called only on a real change. VISIBLE then goes through show, which starts the
		// spin if it has not started yet.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
		if (visibility == VISIBLE) {
			show();
		} else {
			mAnim.start();
		}
	}

	public void show() {
		if (getVisibility() == INVISIBLE) {
			setVisibility(VISIBLE);
		}
		if (mAnim != null && !mAnim.hasStarted()) {
			mAnim.start();
		}
	}

	public void hide() {
		if (mAnim != null && mAnim.hasStarted()) {
			mAnim.cancel();
		}
		if (getVisibility() == VISIBLE) {
			setVisibility(INVISIBLE);
		}
	}

	public void startAnimation() {
		if (getVisibility() == INVISIBLE) {
			setVisibility(VISIBLE);
		}
		if (mAnim != null && !mAnim.hasStarted()) {
			mAnim.start();
		}
	}

	public void stopAnimation() {
		if (getVisibility() == INVISIBLE) {
			setVisibility(VISIBLE);
		}
		if (mAnim != null && mAnim.hasStarted()) {
			mAnim.cancel();
		}
	}

}
