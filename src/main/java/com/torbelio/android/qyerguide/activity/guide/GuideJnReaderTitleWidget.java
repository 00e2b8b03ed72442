/*
 * Top bar for the reader, built on an ExDecorView with a back button and a page-number text. It
 * slides up out of view and back down, and mIsShow, which starts false, records its state, so the
 * first toggle shows the bar. Back clicks reach the registered listener only while the bar counts
 * as shown.
 */
package com.torbelio.android.qyerguide.activity.guide;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rentalor.plugin.ExViewWidget;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.ExDecorView;
import com.torbelio.android.qyerguide.R;

public class GuideJnReaderTitleWidget extends ExViewWidget {

	private TranslateAnimation	animShow, animHide;
	private boolean				mIsShow	= false;

	private ExDecorView			exDecorView;
	private TextView			mTvPageNum;

	private OnTitleViewsClickListener mOnViewsClickLisn;

	public GuideJnReaderTitleWidget(Activity activity, View contentView) {
		super(activity, contentView);
	}

	@Override
	protected void onInitView(View contentView, Object... args) {
		// Views found here are dereferenced without null checks by addTitleRightImageView,
		// addTitleLeftImageView and invalidatePageInfo. Those calls therefore work only after
		// onInitView.
		exDecorView = (ExDecorView) contentView.findViewById(R.id.edvTitle);
		exDecorView.addTitleLeftImageViewBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnViewsClickLisn != null) {
					// Back is forwarded only while mIsShow is true. A tap after a hide has
					// started, or while the bar is hidden, does nothing even if a listener is set.
					if (mIsShow) {
						mOnViewsClickLisn.onBackViewClick(v);
					}
				}
			}
		});
		mTvPageNum = ((TextView) contentView.findViewById(R.id.tvPageNum));
	}

	public void addTitleRightImageView(int icResId, View.OnClickListener lisn) {
		exDecorView.addTitleRightImageView(icResId, lisn);
	}

	public void addTitleLeftImageView(int icResId, View.OnClickListener lisn) {
		exDecorView.addTitleLeftImageView(icResId, lisn);
	}

	public void invalidatePageInfo(String pageNum) {
		mTvPageNum.setText(pageNum);
	}

	public void showOrHideByAnim() {
		ViewUtil.showView(getContentView());
		// Offsets are fractions of the view's own height. Hide goes from Y 0 to -1.0, moving the
		// bar up by its full height, and show comes back from -1.0 to 0. Both last 300 ms and keep
		// their end position through fillAfter.
		if (mIsShow) {
			if (animHide == null) {
				animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				animHide.setDuration(300);
				animHide.setFillAfter(true);
			}
			getContentView().startAnimation(animHide);
			mIsShow = false;
		} else {
			if (animShow == null) {
				animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animShow.setDuration(300);
				animShow.setFillAfter(true);
			}
			getContentView().startAnimation(animShow);
			mIsShow = true;
		}
	}

	public void hideByAnim() {
		// Does nothing when the bar is already hidden, and reuses the same cached hide animation
		// as showOrHideByAnim.
		if (mIsShow) {
			if (animHide == null) {
				animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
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

	public interface OnTitleViewsClickListener {
		public void onBackViewClick(View v);
	}

	public void setOnTitleViewsClickListener(OnTitleViewsClickListener lisn) {
		this.mOnViewsClickLisn = lisn;
	}
}
