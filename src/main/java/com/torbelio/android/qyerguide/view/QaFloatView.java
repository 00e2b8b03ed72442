/*
 * A view that floats in its parent's bottom-right corner with 16dp of right and bottom padding.
 * The constructor sets the layout params, asks the onCreateContentView and onCreateImageView hooks
 * for a content group and an icon, then loads the slide-in and slide-out animations. show and hide
 * switch visibility with or without those animations.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbelio.android.qyerguide.utils.QaAnimUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

/**
 * 用于做浮在窗口右下角的视图
 */
public class QaFloatView extends FrameLayout {

	private ImageView				mIvIcon;
	private ViewGroup				mVgContentView;
	private int						mIvButtonIconResId;
	private Animation				mAnimationShow, mAnimationHide;

	public QaFloatView(Context context) {
		super(context);
		initFloatView();
		addFloatContentViews();
		initAnimations();
	}

	private void initFloatView() {
		FrameLayout.LayoutParams contentLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setPadding(0, 0, QaDimenConstant.DP_16_PX, QaDimenConstant.DP_16_PX);
		contentLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		setLayoutParams(contentLp);
	}

	private void addFloatContentViews() {
		// Both hooks run inside the constructor, before subclass field initializers, so an
		// override must assign its fields itself and not rely on initialized ones.
		mVgContentView = onCreateContentView();
		mIvIcon = onCreateImageView();
		// With no group the icon goes straight into this frame; otherwise it is added to the group
		// first and the group to the frame.
		if (mVgContentView == null) {
			if (mIvIcon != null) {
				addView(mIvIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			if (mIvIcon != null) {
				mVgContentView.addView(mIvIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			addView(mVgContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 创建父布局，父布局用来存放imageview和其它自定义的view；
	 * 返回null时imageview直接添加到本视图
	 */
	protected ViewGroup onCreateContentView() {
		return null;
	}

	protected ImageView onCreateImageView() {
		return new ImageView(getContext());
	}

	private void initAnimations() {
		mAnimationShow = QaAnimUtil.getFloatViewBottomSlideInAnim();
		mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mAnimationHide = QaAnimUtil.getFloatViewBottomSlideOutAnim();
		mAnimationHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Becoming invisible only when the slide-out ends keeps the view on screen while
				// it moves.
				setVisibility(View.INVISIBLE);
				clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setImageResource(int resId) {
		if (mIvIcon != null) {
			mIvButtonIconResId = resId;
			// A zero or negative id is stored but leaves the current image unchanged.
			if (mIvButtonIconResId > 0) {
				mIvIcon.setImageResource(mIvButtonIconResId);
			}
		}
	}

	public void setImageOnClickListener(OnClickListener listener) {
		if (mIvIcon != null) {
			mIvIcon.setOnClickListener(listener);
		}
	}

	public void show(boolean needAnim) {
		// show acts only while hidden and hide only while visible, so repeated calls do nothing.
		if (getVisibility() != View.VISIBLE) {
			if (needAnim) {
				// A show animation that has started or ended is not replayed. hide clears those
				// flags by resetting its start time to -1, and show does the same for the hide
				// animation, so each can run again on the next toggle.
				if (!mAnimationShow.hasStarted() && !mAnimationShow.hasEnded()) {
					// Made visible before the slide-in starts so the motion can be seen.
					setVisibility(View.VISIBLE);
					mAnimationHide.setStartTime(-1);
					startAnimation(mAnimationShow);
				}
			} else {
				setVisibility(View.VISIBLE);
				mAnimationHide.setStartTime(-1);
			}
		}
	}

	public void hide(boolean needAnim) {
		if (getVisibility() == View.VISIBLE) {
			if (needAnim) {
				if (!mAnimationHide.hasStarted() && !mAnimationHide.hasEnded()) {
					mAnimationShow.setStartTime(-1);
					startAnimation(mAnimationHide);
				}
			} else {
				setVisibility(View.INVISIBLE);
				mAnimationShow.setStartTime(-1);
			}
		}
	}

}
