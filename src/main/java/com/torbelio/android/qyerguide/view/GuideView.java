/*
 * One page of a guide sequence: a main image, a text image and a start button inflated from
 * view_guide. show decodes the two images from raw resources and can make the text visible at
 * once. startAnimation plays an entrance instead: it fades the text in and, on a start page, also
 * moves the text and then reveals the start button. destroy releases the decoded drawables and
 * runs on detach.
 */
package com.torbelio.android.qyerguide.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.IOUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

import java.io.InputStream;

public class GuideView extends FrameLayout implements QaDimenConstant {

	private ImageView mTvStart;
	private ImageView mIvText;
	private ImageView mIvMain;
	/**
	 * Marks the page that carries the start button; it selects the animated path and decides
	 * whether show reveals the button.
	 */
	private boolean mToStart = false;
	private int mMainImageResId;
	private int mTextResId;
	private int mMoveTop = 0;
	private int mDurationMillis = 500;
	private int mStartOffsetMillis = 300;

	public GuideView(Context context, int mainImgResId, int textResId, boolean isStart) {
		super(context);
		mMainImageResId = mainImgResId;
		mTextResId = textResId;
		mToStart = isStart;
		initView();
	}

	private void initView() {
		FrameLayout convertView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_guide, this);
		mIvMain = (ImageView) convertView.findViewById(R.id.ivBg);
		mIvText = (ImageView) convertView.findViewById(R.id.ivText);
		mTvStart = (ImageView) convertView.findViewById(R.id.tvStart);
	}

	/**
	 * Opens the raw resource as a stream, decodes it into a Drawable and closes the stream in
	 * finally, even when decoding throws.
	 */
	private Drawable decodeRaw(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			return Drawable.createFromStream(in, "");
		} finally {
			IOUtil.closeInStream(in);
		}
	}

	public void show(boolean isShowView) {
		// Any Throwable from decoding the main image, including OutOfMemoryError, is printed and
		// the page goes on without that image. The text image decode below has no such guard.
		try {
			mIvMain.setImageDrawable(decodeRaw(mMainImageResId));
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		if (mTextResId > 0) {
			mIvText.setImageDrawable(decodeRaw(mTextResId));
		}
		if (isShowView) {
			// On a start page the text is placed at mMoveTop, which is 0 unless changed, and the
			// button appears without animation.
			if (mToStart) {
				mIvText.setY(mMoveTop);
				mTvStart.setVisibility(VISIBLE);
			}
			mIvText.setVisibility(VISIBLE);
		}
	}

	public void destroy() {
		try {
			if (mIvMain != null) {
				// The drawable is detached before it is recycled so the ImageView no longer draws
				// a recycled image.
				Drawable t = mIvMain.getDrawable();
				mIvMain.setImageDrawable(null);
				ImageUtil.recycleDrawable(t);
			}

			if (mIvText != null) {
				Drawable t = mIvText.getDrawable();
				mIvText.setImageDrawable(null);
				ImageUtil.recycleDrawable(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startButtonAnimation() {
		// Waits mStartOffsetMillis (300 ms), then runs the 500 ms fade and the 500 ms move of the
		// text to mMoveTop together. The button shows and plays anim_guide_up only when the move
		// ends.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator oa = ObjectAnimator.ofFloat(mIvText, "y", mMoveTop);
				oa.setDuration(mDurationMillis);
				oa.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mTvStart.setVisibility(VISIBLE);
						mTvStart.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_guide_up));
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				startTextAnimation();
				oa.start();
			}
		}, mStartOffsetMillis);
	}

	private void startTextAnimation() {
		ViewUtil.showView(mIvText);
		ObjectAnimator alphaOA = ObjectAnimator.ofFloat(mIvText, "alpha", 0f, 1f);
		alphaOA.setDuration(mDurationMillis);
		alphaOA.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIvText.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		alphaOA.start();
	}

	public void startAnimation() {
		if (mToStart) {
			startButtonAnimation();
		} else {
			startTextAnimation();
		}
	}

	public void setStartClick(View.OnClickListener onClickListener) {
		mTvStart.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		destroy();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
