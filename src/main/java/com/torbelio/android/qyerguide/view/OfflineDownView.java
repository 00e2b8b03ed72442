package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.ViewUtil;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.manager.guide.GuideActionExecutor;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;

import java.util.List;

/**
 * Download-state icon that is swapped for a round progress bar while a download runs. Of the
 * GuideActionExecutor callbacks, only the download-icon one changes its state.
 */
public class OfflineDownView extends FrameLayout implements GuideActionExecutor {

	/** 图标 */
	private ImageView					mIconView;
	/** 进度条 */
	private RoundProgressBar			mRoundProgressBar;
	private boolean						mIsDown	= false;

	public OfflineDownView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// The icon must exist before setImageStatus sets its drawable.
		initImageView();
		setImageStatus();
	}

	private void setImageStatus() {
		if (mIsDown) {
			mIconView.setImageResource(R.drawable.ic_info_down);
		} else {
			mIconView.setImageResource(R.drawable.ic_info_download);
		}
	}

	private void initImageView() {
		if (mIconView == null) {
			mIconView = new ImageView(getContext());
			addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void initProgressBar() {
		if (mRoundProgressBar == null) {
			mRoundProgressBar = new RoundProgressBar(getContext());
			addView(mRoundProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void startRead(JnDownloadInfo jnDownloadInfo, List<PageInfo> catalogs) {
	}

	@Override
	public void invalidateDownloadIcon(boolean needAnim) {
		setIsDown(true);
	}

	@Override
	public void invalidateReadIcon(boolean needAnim) {
	}

	@Override
	public void invalidateCancelIcon(boolean needAnim) {
	}

	public void setProgress(int progress) {
		// The first call below 100 while the icon is visible hides the icon and shows the bar.
		// Only later calls pass the value on to the bar. At 100 or more the view is marked as
		// downloaded and the icon comes back in place of the bar.
		if (progress < 100 && mIconView.getVisibility() == VISIBLE) {
			ViewUtil.hideView(mIconView);
			initProgressBar();
			ViewUtil.showView(mRoundProgressBar);
		} else if (progress >= 100) {
			setIsDown(true);
			ViewUtil.hideView(mRoundProgressBar);
			ViewUtil.showView(mIconView);
		} else {
			mRoundProgressBar.setProgress(progress);
		}
	}

	/**
	 * Refreshes the icon at once, so the image always matches mIsDown.
	 */
	public void setIsDown(boolean isDowned) {
		mIsDown = isDowned;
		setImageStatus();
	}

	public boolean isDown() {
		return mIsDown;
	}
}
