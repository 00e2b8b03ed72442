/*
 * Slides a footer view in from below and back out, tracking whether it is shown so that repeated
 * calls toggle it or do nothing.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.rentalor.plugin.ExViewWidget;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;

public class GuideJnReaderFootWidget extends ExViewWidget implements QaDimenConstant {

	/**
	 * Each animation is created on first use and then reused. fillAfter keeps the view at the
	 * animation's end position, which is how the hidden state persists.
	 */
	private TranslateAnimation	animShow, animHide;
	private boolean				mIsShow	= false;

	private OnFootViewClickListener mOnViewsClickLisn;

	public GuideJnReaderFootWidget(Activity activity, View contentView) {
		super(activity, contentView);
	}

	@Override
	protected void onInitView(View contentView, Object... args) {
	}

	public void showOrHideByAnim() {
		// Makes the view visible first so it can be seen sliding in. mIsShow starts false, so the
		// first call shows the footer.
		ViewUtil.showView(getContentView());
		// Offsets are fractions of the view's own height. Hide moves it down from Y 0 to 1.0, a
		// full height off its place, and show brings it back from 1.0 to 0, each over 300 ms.
		if (mIsShow) {
			if (animHide == null) {
				animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animHide.setDuration(300);
				animHide.setFillAfter(true);
			}
			getContentView().startAnimation(animHide);
			mIsShow = false;
		} else {
			if (animShow == null) {
				animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animShow.setDuration(300);
				animShow.setFillAfter(true);
			}
			getContentView().startAnimation(animShow);
			mIsShow = true;
		}
	}

	public void hideByAnim() {
		// Does nothing when the footer is already hidden, never shows it, and shares the cached
		// hide animation with showOrHideByAnim.
		if (mIsShow) {
			if (animHide == null) {
				animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animHide.setDuration(300);
				animHide.setFillAfter(true);
			}
			getContentView().startAnimation(animHide);
			mIsShow = false;
		}
	}

	public boolean isShow() {
		return mIsShow;
	}

	public interface OnFootViewClickListener {
		public void onMapViewClick(View v);

		public void onMenuViewClick(View v);

		public void onFeedBackViewClick(View v);
	}

	public void setOnViewsClickLisn(OnFootViewClickListener mOnViewsClickLisn) {
		this.mOnViewsClickLisn = mOnViewsClickLisn;
	}
}
