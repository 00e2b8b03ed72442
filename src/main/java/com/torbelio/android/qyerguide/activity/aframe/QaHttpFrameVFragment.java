/*
 * Wraps a fragment's content view in a FrameLayout that stacks three children: the content, a
 * full-size tip image and an 80dp centered loading indicator. The frame is then handed to the base
 * class. The overridden frame hooks show and hide these children: loading toggles the indicator,
 * content toggles the content view, and failed or empty states load an image into the tip view.
 * mTipResId records which tip image was last requested, so that tapping the tip retries the
 * request after a failure but not on the empty-content image. A setFragmentContentView overload
 * must run before any switch method, because those methods dereference the views built there.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerHttpFrameFragment;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;

public abstract class QaHttpFrameVFragment<T> extends QyerHttpFrameFragment<T> implements QaDimenConstant {
	private FrameLayout mFlFrame;
	private View mContentView;
	private ImageView mIvTip;
	private GuideLodingView mLoadingView;

	/**
	 * Both ids are reset to their defaults on every inflateFrameView call, so a setter only sticks
	 * if it is called after the content view is set.
	 */
	private int mFailedImageResId;
	private int mDisabledImageResId;
	/**
	 * Holds the id last passed to the tip view; onTipViewClick compares it with
	 * mDisabledImageResId to tell the failed state from the empty state.
	 */
	private int mTipResId;

	@Override
	protected void setFragmentContentView(int layoutResID) {
		// Inflating with a null parent drops the layout root's own layout_* attributes; the
		// frame's addView supplies MATCH_PARENT sizing instead.
		super.setFragmentContentView(inflateFrameView(getActivity().getLayoutInflater().inflate(layoutResID, null)));
	}

	@Override
	protected void setFragmentContentView(View itemView) {
		super.setFragmentContentView(inflateFrameView(itemView));
	}

	/**
	 * Subclasses may override this to wrap itemView first; whatever is passed here becomes
	 * mContentView and is what show/hideContent toggle. Children added later draw on top: content,
	 * then tip, then loading.
	 */
	protected View inflateFrameView(View itemView) {
		mFlFrame = new FrameLayout(getActivity());

		mContentView = itemView;
		mFlFrame.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));// fragment宽高优选设置match_parent

		mIvTip = new ImageView(getActivity());
		// INVISIBLE keeps the tip out of sight until showFailed or showContentDisable loads an
		// image into it.
		mIvTip.setVisibility(View.INVISIBLE);
		mIvTip.setScaleType(ScaleType.CENTER_INSIDE);
		mIvTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTipViewClick();
			}
		});
		// The tip fills the frame, so when it is visible a tap anywhere over the content reaches
		// onTipViewClick.
		mFlFrame.addView(
				mIvTip,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mLoadingView = QaViewUtil.getLoadingViewBig(getActivity());
		mLoadingView.hide();
		mFlFrame.addView(mLoadingView, new FrameLayout.LayoutParams(DP_80_PX, DP_80_PX, Gravity.CENTER));

		mFailedImageResId = R.drawable.ic_tip_net_error;
		mDisabledImageResId = R.drawable.ic_tip_null;

		return mFlFrame;
	}

	/***
	 * 释放所有背景资源
	 */
	private void recycleAllBitmap() {
		if (mIvTip != null) {
			Drawable drawable = mIvTip.getDrawable();
			if (drawable != null) {
				mIvTip.setImageDrawable(null);
				ImageUtil.recycleDrawable(drawable);
			}
		}

		if (mLoadingView != null) {
			ImageView ivLoading = (ImageView) mLoadingView.getChildAt(0);
			if (ivLoading != null) {
				Drawable drawable = ivLoading.getDrawable();
				if (drawable != null) {
					ivLoading.setImageDrawable(null);
					ImageUtil.recycleDrawable(drawable);
				}
			}
		}

		if (mFlFrame != null) {
			Drawable drawable = mFlFrame.getBackground();
			if (drawable != null) {
				mFlFrame.setBackgroundDrawable(null);
				ImageUtil.recycleDrawable(drawable);
			}
		}

	}

	protected FrameLayout getFrameView() {
		return mFlFrame;
	}

	protected View getFrameContentView() {
		return mContentView;
	}

	protected ImageView getFrameTipView() {
		return mIvTip;
	}

	protected GuideLodingView getFrameLoadingView() {
		return mLoadingView;
	}

	// ------------------------frame switch
	// view-------------------------------------------------------------

	@Override
	protected void showLoading() {
		mLoadingView.show();
	}

	@Override
	protected void hideLoading() {
		mLoadingView.hide();
	}

	@Override
	protected void showContent() {
		ViewUtil.showView(mContentView);
	}

	@Override
	protected void hideContent() {
		ViewUtil.hideView(mContentView);
	}

	@Override
	protected void showContentDisable() {
		try {
			// The tip id is recorded before the image load, so mTipResId is already updated even
			// if loading throws.
			mTipResId = mDisabledImageResId;
			ViewUtil.showImageView(mIvTip, mDisabledImageResId);
		} catch (Throwable e) {
			AsyncImageView.clearCache();
			System.gc();

			if (LogMgr.isDebug()) {
				LogMgr.e(simpleTag(), "showContentDisable error: " + e.getMessage());
			}
		}

	}

	@Override
	protected void hideContentDisable() {
		ViewUtil.hideImageView(mIvTip);
	}

	@Override
	protected void showFailed(int failedCode, String failedMsg) {
		try {
			mTipResId = mFailedImageResId;
			ViewUtil.showImageView(mIvTip, mFailedImageResId);
		} catch (Throwable e) {
			AsyncImageView.clearCache();
			System.gc();

			if (LogMgr.isDebug()) {
				LogMgr.e(simpleTag(), "showFailed error: " + e.getMessage());
			}
		}
	}

	@Override
	protected void hideFailed() {
		ViewUtil.hideImageView(mIvTip);
	}

	public void setFailedImageResId(int failedImageResId) {
		this.mFailedImageResId = failedImageResId;
	}

	public void setDisabledImageResId(int disabledImageResId) {
		this.mDisabledImageResId = disabledImageResId;
	}

	// -----------------------retry
	// execute-------------------------------------------------------------

	protected void onTipViewClick() {
		// Worked case: after showFailed, mTipResId equals the failed id, so a tap with network
		// available reruns the request. After showContentDisable it equals the disabled id, so the
		// tap is ignored. If both ids are set to the same resource, taps never retry.
		if (mIvTip.getDrawable() != null && mTipResId != mDisabledImageResId) {
			if (DeviceUtil.isNetworkDisable()) {
				showToast(R.string.toast_common_no_network);
			} else {
				// Chooses between a refresh that also saves to cache and a plain refresh,
				// according to the frame's cache setting.
				if (isFrameNeedCache()) {
					executeFrameRefreshAndCache();
				} else {
					executeFrameRefresh();
				}
			}
		}
	}

}
