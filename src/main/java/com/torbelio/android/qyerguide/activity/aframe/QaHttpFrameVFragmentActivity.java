/*
 * Gives an activity the same layered frame as the fragment variant: the caller's content, a
 * full-size tip image and a centered 80dp loading view, built inside setContentView and passed to
 * the base activity. The show/hide hooks toggle these layers. Failed and empty states load
 * different images into the tip view and remember which was used in mTipResId. Tapping the tip
 * retries the HTTP load only when the failed image is showing and the device has network.
 */
package com.torbelio.android.qyerguide.activity.aframe;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.asyncimage.AsyncImageView;
import com.torbelio.android.lib.activity.QyerHttpFrameFragmentActivity;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.utils.QaViewUtil;
import com.torbelio.android.qyerguide.view.GuideLodingView;

public abstract class QaHttpFrameVFragmentActivity<T> extends QyerHttpFrameFragmentActivity<T> implements QaDimenConstant {

	private FrameLayout mFlFrame;
	private View mContentView;
	private ImageView mIvTip;
	private GuideLodingView mLoadingView;

	private int mFailedImageResId;
	private int mDisabledImageResId;
	private int mTipResId;

	@Override
	public void setContentView(int layoutResID) {
		// A null parent means any layout_* attributes on the XML root are ignored; sizing comes
		// from the MATCH_PARENT params given when the frame adds the view.
		super.setContentView(inflateFrameView(getLayoutInflater().inflate(layoutResID, null)));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(inflateFrameView(view));
	}

	/**
	 * Any view passed in, including one a subclass has already wrapped, becomes mContentView, so
	 * show/hideContent act on that whole view.
	 */
	protected View inflateFrameView(View itemView) {
		mFlFrame = new FrameLayout(this);

		mContentView = itemView;
		mFlFrame.addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));// Activity宽高优选设置match_parent

		mIvTip = new ImageView(this);
		mIvTip.setVisibility(View.INVISIBLE);
		mIvTip.setScaleType(ScaleType.CENTER_INSIDE);
		mIvTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTipViewClick();
			}
		});
		// These params carry no gravity, unlike the fragment's tip view; the tip still fills the
		// frame and centers its image through CENTER_INSIDE.
		mFlFrame.addView(mIvTip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mLoadingView = QaViewUtil.getLoadingViewBig(this);
		mLoadingView.hide();
		mFlFrame.addView(mLoadingView, new FrameLayout.LayoutParams(DP_80_PX, DP_80_PX, Gravity.CENTER));

		// These defaults overwrite anything set through the setters before setContentView ran.
		mFailedImageResId = R.drawable.ic_tip_net_error;
		mDisabledImageResId = R.drawable.ic_tip_null;

		return mFlFrame;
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
			// Setting mTipResId first means onTipViewClick treats the tip as the empty image from
			// here on, even if the image load below throws.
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
		// A tap does nothing if the tip has no drawable or shows the empty-content image.
		// Otherwise it toasts when offline, or reruns the request, saving to cache when
		// isFrameNeedCache is true.
		if (mIvTip.getDrawable() != null && mTipResId != mDisabledImageResId) {
			if (DeviceUtil.isNetworkDisable()) {
				showToast(R.string.toast_common_no_network);
			} else {
				if (isFrameNeedCache()) {
					executeFrameRefreshAndCache();
				} else {
					executeFrameRefresh();
				}
			}
		}
	}

}
