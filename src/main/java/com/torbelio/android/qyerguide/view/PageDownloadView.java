/*
 * A square FrameLayout button that reflects one JnInfo's download state, with a full-size
 * completion image under a centered 28dp round progress bar. invalidateJnState looks up the book's
 * JnDownloadInfo in the guide manager and picks one of four paths. A missing record means idle,
 * and a partly downloaded book that is not running takes the uncompleted path. A running download
 * registers this view for progress callbacks, and a finished one takes the completed path. Clicks
 * start a download subject to network, external-listener and Wi-Fi-only checks, and the listener
 * callbacks, filtered by jn id, move the view between states. mRegistedDownloadLisn pairs each
 * registration with its later removal when the book changes.
 */
package com.torbelio.android.qyerguide.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.manager.guide.GuideJnDownloader;
import com.torbelio.android.qyerguide.manager.guide.GuideManager;
import com.torbelio.android.qyerguide.manager.guide.GuidePresenter;
import com.torbelio.android.qyerguide.manager.guide.JnDownloadInfo;
import com.torbelio.android.qyerguide.manager.guide.JnInfo;
import com.torbelio.android.qyerguide.utils.QaDialogBaseUtil;
import com.torbelio.android.qyerguide.utils.QaDimenConstant;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaWiFiConfirmDialog;

/**
 * 下载和阅读按钮
 */
public class PageDownloadView extends FrameLayout implements GuideJnDownloader.JnDownloadListener, View.OnClickListener,
		QaDimenConstant {

	/**
	 * The download and read ids are set through setDownloadIconResId and setReadIconResId and stay
	 * 0 until then; idle and uncompleted states use the download id, downloading uses the cancel
	 * id and completed uses the read id.
	 */
	private int										mDownloadIconResId;	// 设置下载图标资源
	private int										mCancelIconResId;	// 设置取消图标资源
	private int										mReadIconResId;		// 设置阅读图标资源
	private int										mReadBgResId;

	private ImageView								mIvCompleted;
	private ImageView								mIvInIcon;
	private ImageView								mIvOutIcon;
	private RoundProgressBar						mProgressBar;

	private GuidePresenter.OnJnDownloadClickListener	mOnJnDownloadClickLisn;

	/**
	 * True while this view counts itself registered with the guide manager for mJnInfo; set from
	 * registerJnDownloadListener's result or by onPre, cleared by onCompleted, onError and
	 * unRegisterDownloadListener.
	 */
	private boolean									mRegistedDownloadLisn;

	private boolean									mInvalidateDownloadingNeedAnim	= true;

	/**
	 * Null means no book is bound; onClick then does nothing and every download callback is
	 * dropped.
	 */
	private JnInfo									mJnInfo;							// 该action关联的jnInfo

	public PageDownloadView(Context context) {
		super(context);
		init();
	}

	public PageDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		FrameLayout.LayoutParams fllp;
		mIvCompleted = new ImageView(getContext());
		mIvCompleted.setVisibility(View.INVISIBLE);
		mIvCompleted.setScaleType(ImageView.ScaleType.FIT_XY);
		fllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fllp.gravity = Gravity.CENTER;
		addView(mIvCompleted, fllp);

		mProgressBar = new RoundProgressBar(getContext());
		// 28 times the one-dp pixel size gives a 28dp square bar, centered over the full-size
		// completion image.
		fllp = new LayoutParams(DP_1_PX * 28, DP_1_PX * 28);
		fllp.gravity = Gravity.CENTER;
		addView(mProgressBar, fllp);

		// The whole view is the click target, so taps anywhere reach onClick.
		this.setOnClickListener(this);
	}

	/**
	 * Passing fromBackFront as true makes checkState return false, so the state is always rebuilt
	 * from the manager, without animation.
	 */
	public void invalidateJnState(JnInfo jnInfo) {
		invalidateJnState(true, jnInfo, false);
	}

	private void invalidateJnState(boolean fromBackFront, JnInfo jnInfo, boolean needAnim) {
		// A true result means the same jn id outside a forced refresh; only the reference is
		// swapped and the existing listener registration is kept.
		if (checkState(fromBackFront, jnInfo)) {
			mJnInfo = jnInfo;
			return;
		}
		// Must run before mJnInfo is replaced, because unRegisterDownloadListener removes the
		// listener under the old mJnInfo's id.
		unRegisterDownloadListener();
		mJnInfo = jnInfo;
		// 按id获取jnDownloadInfo，找不到则为null
		JnDownloadInfo jnDownloadInfo = null;
		if (mJnInfo != null) {
			jnDownloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(mJnInfo.getJnId());
		}

		// 如果是状态为“正在下载”，则需要通过注册该监听监听下载进度，获取下载进度
		// 如果是状态为“已下载”，则直接刷新当前阅读状态
		// 如果是状态为“非下载”，则刷新当前为下载状态
		if (jnDownloadInfo == null) {
			invalidateIdleState(needAnim);
		} else if (jnDownloadInfo.isDownloading()) {
			// Nothing is drawn here for a running download; onPre, onStart and onProgressUpdate
			// supply the progress once the listener is registered.
			registerDownloadListener();
		} else if (jnDownloadInfo.isDownloaded()) {
			invalidateCompletedState(needAnim);
		} else {
			// A record that is neither running nor finished, such as a paused download, keeps its
			// stored progress with the download icon id.
			invalidateUnCompletedState(jnDownloadInfo.getProgress(), needAnim);
		}
	}

	private void invalidateIdleState(boolean needAnim) {
		invalidateActionIcon(mDownloadIconResId, needAnim);
		// Progress -1 is passed for the states that have no progress to show, here and in the
		// completed state.
		invalidateTargetViewProgress(-1, false);
	}

	private void invalidateDownloadingState(int progress, boolean isWait, boolean needAnim) {
		invalidateActionIcon(mCancelIconResId, needAnim);
		invalidateTargetViewProgress(progress, isWait);
	}

	private void invalidateCompletedState(boolean needAnim) {
		invalidateActionIcon(mReadIconResId, needAnim);
		invalidateTargetViewProgress(-1, false);
	}

	private void invalidateUnCompletedState(int progress, boolean needAnim) {
		invalidateActionIcon(mDownloadIconResId, needAnim);
		invalidateTargetViewProgress(progress, false);
	}

	private void invalidateTargetViewProgress(int progress, boolean isWait) {
	}

	private void invalidateActionIcon(int resId, boolean needAnim) {
	}

	/**
	 * 检查要设置的新的jninfo和当前pagedownloadView持有的jninfo是否为同一个
	 * 
	 * @param fromBackFront
	 * @param jnInfo
	 * @return 不是通过通知刷新且为同一个jninfo时返回true
	 */
	private boolean checkState(boolean fromBackFront, JnInfo jnInfo) {
		if (LogMgr.isDebug()) {
			LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView checkState new jnId="
					+ (jnInfo == null ? -1 : jnInfo.getJnId()) + ", curJnid=" + (mJnInfo != null ? mJnInfo.getJnId() : -1)
					+ ", registed=" + mRegistedDownloadLisn);
		}

		// 如果通过通知重绘整个页面，就直接进行jninfo重绘
		if (fromBackFront) {
			return false;
		}

		// 新jninfo和当前持有的jninfo为同一个
		if (mJnInfo != null && jnInfo != null && mJnInfo.getJnId() == jnInfo.getJnId()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		// A click does nothing while mJnInfo is unset, e.g. before invalidateJnState runs or
		// after an outside listener took the download click.
		if (mJnInfo == null) {
			return;
		}
		int jnId = mJnInfo.getJnId();
		String jnName = mJnInfo.getNameCn();
		GuideManager mManager = QaApplication.getGuideManager();
		JnDownloadInfo downloadInfo = mManager.getJnDownloadInfoById(jnId);

		String currentPageId = QaApplication.getGuideManager().getFromName();

		// No record yet for this book, so this is the first download.
		if (downloadInfo == null) {
			startJnDownload(mJnInfo);
		}
		// 既不在下载中也未下载完成时，开始下载
		else if (!downloadInfo.isDownloading() && !downloadInfo.isDownloaded()) {
			startJnDownload(mJnInfo);
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param jnInfo
	 */
	private void startJnDownload(JnInfo jnInfo) {
		if (jnInfo == null) {
			return;
		}
		// The network check comes first, so without a connection only a toast appears and the
		// external listener is never asked.
		if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_common_no_network);
			return;
		}
		// 如果外部可以处理，直接处理，处理完毕之后return；
		if (mOnJnDownloadClickLisn != null && mOnJnDownloadClickLisn.onJnDownloadClick(jnInfo)) {
			// Clearing mJnInfo makes later clicks return early and makes every download callback
			// for this book fail the id filter.
			mJnInfo = null;
			return;
		}
		// With the Wi-Fi-only preference on and no Wi-Fi, a confirmation dialog decides; in every
		// other case the download starts at once with this view as its listener.
		if (QaApplication.getCommonPrefs().isOnlyWifiDownload()) {
			if (!DeviceUtil.isWifiNetWork()) {
				onMobileClick();
			} else {
				QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, this);
			}
		} else {
			QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, this);
		}
	}

	private void onMobileClick() {
		// The dialog callback dismisses the dialog and starts the download. When the box is
		// checked it also turns the Wi-Fi-only preference off and broadcasts the Wi-Fi setting
		// action.
		QaDialogBaseUtil.getWifiConfirmDialog(getContext(),
				R.string.dialog_wifi_confirm, R.string.dialog_wifi_state_cancel, R.string.dialog_wifi_state_confirm,
				new QaWiFiConfirmDialog.OnViewClickListener() {
					@Override
					public void onViewClick(QaBaseDialog dialog, View v, CheckBox checkBox) {
						dialog.dismiss();
						QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, PageDownloadView.this);
						if (checkBox.isChecked()) {
							QaApplication.getCommonPrefs().saveOnlyWifiDownload(false);
							getContext().sendBroadcast(new Intent("android.intent.qa.action.guide.wifisetting"));
						}
					}
				}).show();
	}

	/**
	 * 注册这本Jn的下载进度回调
	 */
	private void registerDownloadListener() {
		if (mJnInfo != null) {
			// The manager's return value is stored, so a failed registration leaves the flag false
			// and unregistering will not be attempted.
			mRegistedDownloadLisn = QaApplication.getGuideManager().registerJnDownloadListener(mJnInfo.getJnId(), this);
		}
		if (LogMgr.isDebug()) {
			LogMgr.d(getClass().getSimpleName(),
					"~~GuideJnActionView registerDownloadListener jnId=" + (mJnInfo == null ? -1 : mJnInfo.getJnId())
							+ ", registed=" + mRegistedDownloadLisn);
		}
	}

	/**
	 * After a failed download the manager record is consulted again: a finished book shows the
	 * completed state, while a missing or unfinished record gets the download icon id, all with
	 * animation.
	 */
	private void invalidateErrorState(int jnId) {
		JnDownloadInfo downloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(jnId);
		if (downloadInfo == null) {
			invalidateActionIcon(mDownloadIconResId, true);
		} else if (downloadInfo.isDownloaded()) {
			invalidateCompletedState(true);
		} else {
			invalidateActionIcon(mDownloadIconResId, true);
		}
	}

	/**
	 * 解除这本Jn的下载进度回调
	 */
	private void unRegisterDownloadListener() {
		if (LogMgr.isDebug()) {
			LogMgr.d(getClass().getSimpleName(),
					"~~GuideJnActionView unRegisterDownloadListener jnId=" + (mJnInfo == null ? -1 : mJnInfo.getJnId())
							+ ", registed=" + mRegistedDownloadLisn);
		}
		// 如果注册了该jninfo的下载回调，则删除它。因为是切换jninfo，
		// 需要把原本的jninfo的回调给移除。
		if (mRegistedDownloadLisn) {
			// With no bound book there is no id to unregister under, but the flag is still
			// cleared.
			if (mJnInfo != null) {
				QaApplication.getGuideManager().unRegisterJnDownloadListener(mJnInfo.getJnId(), this);
			}
			mRegistedDownloadLisn = false;
		}
	}

	public void setDownloadIconResId(int resId) {
		mDownloadIconResId = resId;
	}

	public void setReadIconResId(int resId) {
		mReadIconResId = resId;
	}

	@Override
	public void onPre(JnDownloadInfo downloadInfo, int progress, boolean isWaitRespond) {
		// Each callback drops events when no book is bound or the event is for another jn id.
		if (mJnInfo == null || downloadInfo == null || mJnInfo.getJnId() != downloadInfo.getJnId()) {
			return;
		}
		// A pre-download callback proves the manager now reports to this view, so the flag is set
		// even without registerDownloadListener.
		mRegistedDownloadLisn = true;
		invalidateDownloadingState(progress, isWaitRespond, mInvalidateDownloadingNeedAnim);
		// A false animation flag applies to a single onPre and is set back to true here.
		if (!mInvalidateDownloadingNeedAnim) {
			mInvalidateDownloadingNeedAnim = true;
		}
	}

	@Override
	public void onStart(JnDownloadInfo downloadInfo, int progress) {
		if (mJnInfo == null || downloadInfo == null || mJnInfo.getJnId() != downloadInfo.getJnId()) {
			return;
		}
		invalidateTargetViewProgress(progress, false);
	}

	@Override
	public void onProgressUpdate(JnDownloadInfo downloadInfo, int progress) {
		if (mJnInfo == null || downloadInfo == null || mJnInfo.getJnId() != downloadInfo.getJnId()) {
			return;
		}
		invalidateTargetViewProgress(progress, false);
	}

	@Override
	public void onCancelled(JnDownloadInfo downloadInfo) {
	}

	@Override
	public void onCompleted(JnDownloadInfo downloadInfo) {
		if (mJnInfo == null || downloadInfo == null || mJnInfo.getJnId() != downloadInfo.getJnId()) {
			return;
		}
		// The download has ended, so the flag is cleared without calling the manager to
		// unregister.
		mRegistedDownloadLisn = false;
		invalidateCompletedState(true);
	}

	@Override
	public void onError(JnDownloadInfo downloadInfo, int errorCode) {
		LogMgr.e("GudieJnActionView onError");
		if (mJnInfo == null || downloadInfo == null || mJnInfo.getJnId() != downloadInfo.getJnId()) {
			return;
		}
		// Same as on completion: the flag is cleared and the state is rebuilt from the manager
		// record for this id.
		mRegistedDownloadLisn = false;
		invalidateErrorState(mJnInfo.getJnId());
	}
}
