/*
 * Drives the download/read button for one guide item (a JnInfo) by looking up its download record
 * in GuideManager and turning that state into icon and progress updates on GuideActionExecutor and
 * OnJnActionListener. A caller first binds an item with invalidateJnState; until then mJnInfo is
 * null and onActionClick does nothing. A click then either starts a download, cancels a running
 * one, or opens the reader. Starting a download may first show a network or first-use dialog.
 * Opening the reader runs GuideJnReaderCheckTask, which unpacks and parses the local files in the
 * background and shows a broken-file dialog if nothing usable is found. While a download runs, the
 * presenter registers itself as the item's JnDownloadListener, and each callback is applied only
 * if its jn id matches the bound item.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TimeUtil;
import com.rentalor.util.ToastUtil;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.utils.QaDialogUtil;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;
import com.torbelio.android.qyerguide.utils.QaZipUtil;
import com.torbelio.android.qyerguide.window.dialog.QaBaseDialog;
import com.torbelio.android.qyerguide.window.dialog.QaConfirmTitleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuidePresenter implements GuideJnDownloader.JnDownloadListener {

    /**
     * Cast to Activity in startGuideJnReadActivity, so it must be an Activity whenever reading can
     * be started.
     */
    private Context              mContext;
    /**
     * The bound item. Null makes onActionClick a no-op and makes every download callback ignore
     * its event.
     */
    private JnInfo               mJnInfo;
    /**
     * Receives every icon change and the final startRead call. It is used without a null check.
     */
    public GuideActionExecutor   mActionExecutor;
    /**
     * Written only by checkJnHasUpdate and read through isJnHasUpdate.
     */
    private boolean              mJnIsNewUpdate;
    /**
     * 标识注册是否成功
     */
    private boolean              mRegistedDownloadLisn;
    /**
     * 标识是否每次更新状态都需要动画
     */
    private boolean              mInvalidateDownloadingNeedAnim = true;
    private boolean isShowWifiDialog = false;

    /**
     * The three listeners are optional. When one is null, or returns false, the presenter takes
     * its default action.
     */
    private OnJnActionListener        mOnJnActionLisn;
    private OnJnDownloadClickListener mOnJnDownloadClickLisn;
    private OnJnBrokenDialogListener  mOnJnBrokenDialogLisn;

    public GuidePresenter(Context context,GuideActionExecutor actionExecutor) {
        this.mContext = context;
        mActionExecutor = actionExecutor;
    }

    public void setmActionExecutor(GuideActionExecutor executor){
        this.mActionExecutor = executor;
    }


    public interface OnJnActionListener {

        /**
         * Callers in this class pass -1 when no download progress should be shown: idle,
         * completed, cleared, and unfinished states reached through invalidateJnState.
         */
        void onJnProgressUpdate(int progress, boolean isWait);

        void onJnDownloadCompleted();
    }

    /**
     * When onJnDownloadClick returns true, startJnDownload clears mJnInfo instead of starting the
     * download itself.
     */
    public interface OnJnDownloadClickListener {

        /**
         * 点击下载
         *
         * @return true不处理默认下载, false处理
         */
        boolean onJnDownloadClick(JnInfo jnInfo);
    }

    /**
     * Both callbacks come from the broken-file dialog in startGuideJnReadActivity. A true return
     * makes the presenter drop mJnInfo instead of deleting the local record.
     */
    public interface OnJnBrokenDialogListener {

        /**
         * 点击删除
         *
         * @return true不处理默认删除, false处理
         */
        boolean onDialogDelViewClick(QaBaseDialog dialog, JnInfo jnInfo);

        /**
         * 点击下载
         *
         * @return true不处理默认下载, false处理
         */
        boolean onDialogDownloadViewClick(QaBaseDialog dialog, JnInfo jnInfo);
    }

    /**
     * 点击了下载按钮
     */
    public void onActionClick() {
        if (mJnInfo != null) {
            int jnId = mJnInfo.getJnId();
            String jnNameCn = mJnInfo.getNameCn();
            GuideManager manager = QaApplication.getGuideManager();
            // The downloading check comes before the downloaded check, so a record in a running
            // download is cancelled rather than opened.
            JnDownloadInfo jnDownloadInfo = manager.getJnDownloadInfoById(jnId);
            if (jnDownloadInfo == null) {
                //没有JnInfo信息
                startJnDownload(mJnInfo);

            } else if (jnDownloadInfo.isDownloading()) {
                //下载中
                manager.cancelDownload(jnId);

            } else if (jnDownloadInfo.isDownloaded()) {
                //下载完成
                startJnRead(mJnInfo);

            } else {
                //其他状态(没下载,暂停,失败)
                startJnDownload(mJnInfo);
            }
        }
    }

    /**
     * Compares the item's update time with the stored record's. For example, 200 against 150
     * offers the update dialog, while 150 against 150 opens the reader directly.
     */
    private void startJnRead(JnInfo jnInfo) {
        if (jnInfo != null) {
            JnDownloadInfo jnDownloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(jnInfo.getJnId());
            if (jnDownloadInfo != null) {
                if (jnInfo.getUpdateTime() <= jnDownloadInfo.getUpdateTime()) {
                    startGuideJnReadActivity(jnDownloadInfo);
                } else {
                    //有新版提示
                    showJnUpdateTipDialog(jnInfo, jnDownloadInfo);
                }

            }
        }
    }

    /**
     * 启动阅读器activity
     *
     * @param jnDownloadInfo
     */
    public void startGuideJnReadActivity(final JnDownloadInfo jnDownloadInfo) {
        // Both broken-dialog buttons have the same default action: delete the local record and
        // recompute the button state. The next click then finds no record and starts a fresh
        // download.
        new GuideJnReaderCheckTask((Activity) mContext, jnDownloadInfo, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                if (mOnJnBrokenDialogLisn == null
                        || !mOnJnBrokenDialogLisn.onDialogDelViewClick(dialog, jnDownloadInfo)) {
                    dialog.dismiss();
                    // invalidateJnState is called with fromBackFront true, so the same-item check
                    // is skipped. The record lookup now returns null, and the animated idle state
                    // is drawn. The JnDownloadInfo is passed where a JnInfo is expected.
                    QaApplication.getGuideManager().deleteJnDownloadInfoByJnId(jnDownloadInfo.getJnId());
                    //jninfo没有置空, 再强制更新一下状态
                    invalidateJnState(true, jnDownloadInfo, true);
                } else {
                    // With mJnInfo cleared, clicks are ignored and callbacks are dropped until
                    // invalidateJnState binds an item again.
                    mJnInfo = null;
                }
            }
        }, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                if (mOnJnBrokenDialogLisn == null
                        || !mOnJnBrokenDialogLisn.onDialogDownloadViewClick(dialog, jnDownloadInfo)) {
                    dialog.dismiss();
                    QaApplication.getGuideManager().deleteJnDownloadInfoByJnId(jnDownloadInfo.getJnId());
                    //jninfo没有置空, 再强制更新一下状态
                    invalidateJnState(true, jnDownloadInfo, true);
                } else {
                    mJnInfo = null;
                }
            }
        }).execute();
    }

    /**
     * Checks the local files off the UI thread behind a cancelable progress dialog. It then either
     * opens the reader with the parsed catalog or shows the broken-file dialog.
     */
    private class GuideJnReaderCheckTask extends AsyncTask<Void, Void, List<PageInfo>> {

        private Activity                    mActivity;
        private Dialog                      mDialog;
        private JnDownloadInfo              mJnDownloadInfo;
        private QaBaseDialog.OnViewClickListener mBrokenDelLisn;
        private QaBaseDialog.OnViewClickListener mBrokenDownloadLisn;
        /**
         * True from onPreExecute until onPostExecute or cancelCheckTask.
         */
        private boolean                     mIsSingleRunning;

        public GuideJnReaderCheckTask(Activity context, JnDownloadInfo jnDownloadInfo, QaBaseDialog.OnViewClickListener onDel,
                                      QaBaseDialog.OnViewClickListener onDownload) {
            this.mActivity = context;
            this.mJnDownloadInfo = jnDownloadInfo;
            this.mBrokenDelLisn = onDel;
            this.mBrokenDownloadLisn = onDownload;
        }

        public boolean isSingleRunning() {
            return mIsSingleRunning;
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before doInBackground. Cancelling the loading dialog calls
            // cancelCheckTask.
            mIsSingleRunning = true;
            showLoadingDialog();
        }

        @Override
        protected final List<PageInfo> doInBackground(Void... params) {
            List<PageInfo> catalogList = null;
            try {
                // 确认html文件的加载段时间只能允许一个task运行, 防止读取和写入同时进行
                synchronized (GuideJnReaderCheckTask.class) {
                    // The lock is the class object, so it serialises every instance of this task
                    // in the process, not only this one.
                    catalogList = checkLocalJnFiles(mJnDownloadInfo);
                }
            } catch (Exception e) {
                if (LogMgr.isDebug()) {
                    LogMgr.d("~~parse jn local file error , msg = " + e.getMessage());
                }
                // Any failure, including one from unzipping, becomes an empty list. onPostExecute
                // treats an empty list as a broken guide.
                catalogList = new ArrayList<PageInfo>();
            }
            return catalogList;
        }

        @Override
        protected final void onPostExecute(List<PageInfo> catalogList) {
            mIsSingleRunning = false;
            dismissLoadingDialog();
            // Skips all UI work when the hosting activity is already finishing.
            if (mActivity == null || !mActivity.isFinishing()) {
                // An empty list means no html directory, an empty parse result, or a caught
                // exception. The user is then offered delete or re-download.
                if (CollectionUtil.isEmpty(catalogList)) {
                    QaDialogUtil.getJnBrokenDialog(mActivity, mBrokenDelLisn, mBrokenDownloadLisn)
                            .show();
                } else {
                    if (null != mJnDownloadInfo) {
                        //修改本地戳时间
                        QaApplication.getGuideManager().updateLocalUpdateTime(
                                mJnDownloadInfo.getJnId(), System.currentTimeMillis());

                        //启动阅读器
                        mActionExecutor.startRead(mJnDownloadInfo,catalogList);
                    }
                }
            }
        }

        /**
         * After cancel(true), AsyncTask does not call onPostExecute, so the loading dialog and
         * running flag must be reset here.
         */
        protected void cancelCheckTask() {
            cancel(true);
            dismissLoadingDialog();
            mIsSingleRunning = false;
        }

        /**
         * Left empty because cancelCheckTask already does the cleanup.
         */
        @Override
        protected void onCancelled() {
        }

        /**
         * 检测本地的阅读器文件
         *
         * @param jnDownloadInfo
         *
         * @return
         *
         * @throws IOException
         */
        private List<PageInfo> checkLocalJnFiles(JnDownloadInfo jnDownloadInfo) throws IOException {
            // A zip still on disk means a fresh download that has not been unpacked yet. The old
            // html directory is deleted first so stale pages cannot mix with the new ones. The zip
            // is removed only after a successful unzip, so a failed unzip leaves it in place and
            // the next open retries.
            final String jnNameEn = jnDownloadInfo.getNameEn();
            final String jnNameCn = jnDownloadInfo.getNameCn();
            final String jnCover = jnDownloadInfo.getCover260390();
            final int jnId = jnDownloadInfo.getJnId();
            final String zipPath = QaStorageUtil.getGuideJnZipPath(jnNameEn);
            final String htmlDirPath = QaStorageUtil.getGuideJnHtmlFileDirPath(jnNameEn);
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                QaStorageUtil.deleteGuideJnHtmlFileDir(jnNameEn);
                QaZipUtil.unZip(zipPath, htmlDirPath);
                QaStorageUtil.deleteGuideJnZipFile(jnNameEn);
            }

            File htmlDir = new File(htmlDirPath);
            // No unpacked directory and no zip means there is nothing to read. The empty result
            // leads to the broken dialog.
            if (!htmlDir.exists()) {
                return new ArrayList<>();
            }

            List<PageInfo> catalogList = QaStorageUtil.parseGuideJnHtmlDirBookCatalog(jnNameEn, jnNameCn, jnCover, jnId);
            return catalogList;
        }

        private void showLoadingDialog() {
            mDialog = QaDialogUtil.getProgressDialogCancelable(mActivity, R.string.guide_opening,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelCheckTask();
                        }
                    });
            mDialog.show();
        }

        /**
         * Exceptions from dismissing, for example after the window is gone, are ignored so that
         * the caller's remaining cleanup still runs.
         */
        private void dismissLoadingDialog() {
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * 显示攻略有新版的提示
     */
    private void showJnUpdateTipDialog(final JnInfo jnInfo, final JnDownloadInfo downloadInfo) {
        // The first button reads the copy already on disk. The second starts a new download with
        // its own listener, whose only non-empty callback is onCompleted.
        QaDialogUtil.getJnUpdateDialog(mContext, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                dialog.dismiss();
                //启动阅读器
                startGuideJnReadActivity(downloadInfo);
            }
        }, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                dialog.dismiss();
                QaApplication.getGuideManager().startDownloadByJnInfo(jnInfo, new GuideJnDownloader.JnDownloadListener() {
                    @Override
                    public void onPre(JnDownloadInfo jnDownloadInfo, int progress, boolean downloadingWait) {

                    }

                    @Override
                    public void onStart(JnDownloadInfo jnDownloadInfo, int progress) {

                    }

                    @Override
                    public void onProgressUpdate(JnDownloadInfo jnDownloadInfo, int progress) {

                    }

                    @Override
                    public void onCompleted(JnDownloadInfo jnDownloadInfo) {
                        // When the newest local history entry is this item, it is removed. The key
                        // passed is a new PageInfo carrying only the jn id and the offline flag.
                        final List<PageInfo> catalogList = QaApplication.getGuideManager().getJnLocalHistoryList();
                        // The size check keeps get(0) from failing on an empty history list.
                        if(catalogList.size()!=0){
                            PageInfo pageTemp = catalogList.get(0);
                            if(jnDownloadInfo.getJnId()==pageTemp.getJn_id()){
                                PageInfo info = new PageInfo();
                                info.setJn_id(jnDownloadInfo.getJnId());
                                info.setOffline(true);
                                QaApplication.getGuideManager().removeJnLocalHistory(info);
                            }

                        }
                    }

                    @Override
                    public void onCancelled(JnDownloadInfo jnDownloadInfo) {

                    }

                    @Override
                    public void onError(JnDownloadInfo jnDownloadInfo, int errorCode) {

                    }
                });
            }
        }).show();
    }
    /**
     * 刷新状态
     *
     * @param jnInfo
     */
    public void invalidateJnState(JnInfo jnInfo) {
        // fromBackFront true forces a full recompute. forceInvalidate false draws without
        // animation, and the first downloading redraw in onPre is also not animated.
        invalidateJnState(true, jnInfo, false);
    }

    private void invalidateJnState(boolean fromBackFront, JnInfo newJnInfo, boolean forceInvalidate) {
        // checkState returns true only when fromBackFront is false and the new item has the same
        // jn id as the bound one. In that case only the reference is swapped and nothing is
        // redrawn.
        if (!checkState(fromBackFront, newJnInfo)) {
            // Must run before mJnInfo is replaced, because unregistering uses the old item's id.
            unRegisterDownloadListener();
            mJnInfo = newJnInfo;
            JnDownloadInfo jnDownloadInfo = null;
            if (mJnInfo != null) {
                jnDownloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(mJnInfo.getJnId());
            }
            // Reads mJnInfo, so it has to follow the assignment above.
            checkJnHasUpdate(jnDownloadInfo);
            if (jnDownloadInfo == null) {
                //没有JnInfo信息
                invalidateIdleState(forceInvalidate);
            } else if (jnDownloadInfo.isDownloading()) {
                //下载中, 注册下载回调
                mInvalidateDownloadingNeedAnim = forceInvalidate;
                // Nothing is drawn here. The downloading icon and progress appear when the manager
                // calls onPre.
                registerDownloadListener();
            } else if (jnDownloadInfo.isDownloaded()) {
                //下载完成
                invalidateCompletedState(forceInvalidate);
            } else {
                //其他状态(没下载,暂停,失败)
                invalidateUnCompletedState(-1, forceInvalidate);
            }
        } else {
            mJnInfo = newJnInfo;
        }
    }

    public void checkJnHasUpdate(JnDownloadInfo jnDownloadInfo) {
        // True only for a local record whose stored update time is older. For example, a local
        // record at 100 and an item at 120 give true, while a record that is not local gives
        // false.
        mJnIsNewUpdate = jnDownloadInfo != null
                && mJnInfo != null
                && jnDownloadInfo.isLocal()
                && mJnInfo.getUpdateTime() > jnDownloadInfo.getUpdateTime();
    }

    private boolean checkState(boolean fromBackFront, JnInfo newJnInfo) {
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView checkState new jnId=" + (newJnInfo == null ? -1 : newJnInfo.getJnId())
                + ", curJnid=" + (mJnInfo == null ? -1 : mJnInfo.getJnId()) + ", registed=" + mRegistedDownloadLisn);
        }

        if (fromBackFront) {
            return false;
        }

        boolean isSameJn = mJnInfo != null && newJnInfo != null && mJnInfo.getJnId() == newJnInfo.getJnId();
        return isSameJn;
    }

    private void unRegisterDownloadListener() {
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView unRegisterDownloadListener jnId=" + (mJnInfo == null ? -1 : mJnInfo.getJnId())
                + ", registed=" + mRegistedDownloadLisn);
        }

        // When mJnInfo is null, the flag is still cleared but the manager is not called.
        if (mRegistedDownloadLisn) {
            if (mJnInfo != null) {
                QaApplication.getGuideManager().unRegisterJnDownloadListener(mJnInfo.getJnId(), this);
            }
            mRegistedDownloadLisn = false;
        }
    }

    private void registerDownloadListener() {
        if (mJnInfo != null) {
            // The manager's return value decides the flag, so a failed registration leaves it
            // false.
            mRegistedDownloadLisn = QaApplication.getGuideManager().registerJnDownloadListener(mJnInfo.getJnId(),
                this);
        }
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView registerDownloadListener jnId=" + (mJnInfo == null ? -1 : mJnInfo.getJnId())
                + ", registed=" + mRegistedDownloadLisn);
        }
    }

    /**
     * 点击下载按钮, 开始下载
     *
     * @param jnInfo
     */
    private void startJnDownload(final JnInfo jnInfo) {
		/*
		 * check network
		 */
        if (jnInfo != null) {
            // With no network, only a toast is shown and neither preference is changed.
            if (DeviceUtil.isNetworkDisable()) {
                ToastUtil.showToast(R.string.toast_common_no_network);
            } else {
                if (mOnJnDownloadClickLisn == null || !mOnJnDownloadClickLisn.onJnDownloadClick(jnInfo)) {
                    if (QaApplication.getCommonPrefs().isFirstDownloadGuide()) {
						/*
						 * 第一次下载
						 */
                        if (!DeviceUtil.isWifiNetWork()) {
                            onMobileClick();
                        } else {
                            onFirstDownloadClick();
                        }
                        // The first-download flag is cleared as soon as a dialog is shown, before
                        // the user answers it.
                        QaApplication.getCommonPrefs().saveFirstDownloadGuide(false);
                    } else if (TimeUtil.isShow(System.currentTimeMillis(), QaApplication.getCommonPrefs().getGuideDownloadTime())) {
						/*
						 * 距离上次下载时间需要再次提示
						 */
                        if (!DeviceUtil.isWifiNetWork()) {
                            onMobileClick();
                        } else {
                            QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, this);
                        }
                    } else {
                        // Not the first download and not yet time to ask again: the download
                        // starts directly.
                        QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, this);
                    }
                    // Because this is saved on every attempt, the re-prompt interval counts from
                    // the last click, not from the last completed download.
                    QaApplication.getCommonPrefs().saveGuideDownloadTime(System.currentTimeMillis());
                } else {
                    mJnInfo = null;
                }
            }
        }
    }

    public void setIsShowWifiDialog(boolean isShowWifiDialog){
        this.isShowWifiDialog = isShowWifiDialog;
    }
    /**
     * 第一次下载弹框
     */
    private void onFirstDownloadClick() {

        // The confirm button starts the download for whatever mJnInfo holds when it is pressed,
        // with this presenter as the listener.
        QaConfirmTitleDialog dialog = QaDialogUtil.getConfirmTitleDialog(mContext, R.string.dialog_first_download_guide, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                dialog.dismiss();
                QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, GuidePresenter.this);
            }
        });
        dialog.setOkTextColor(QaApplication.getExResources().getColor(R.color.selector_red_2_black30));
        dialog.setCancelTextColor(QaApplication.getExResources().getColor(R.color.selector_black80_2_red));
        dialog.show();
    }

    /**
     * 流量弹框
     */
    private void onMobileClick() {
        // Same flow as the first-download dialog, with the mobile-data warning text.
        QaConfirmTitleDialog dialog = QaDialogUtil.getConfirmTitleDialog(mContext, R.string.dialog_wifi_confirm, new QaBaseDialog.OnViewClickListener() {

            @Override
            public void onViewClick(QaBaseDialog dialog, View view) {
                dialog.dismiss();
                QaApplication.getGuideManager().startDownloadByJnInfo(mJnInfo, GuidePresenter.this);
            }
        });
        dialog.setOkTextColor(QaApplication.getExResources().getColor(R.color.selector_red_2_black30));
        dialog.setCancelTextColor(QaApplication.getExResources().getColor(R.color.selector_black80_2_red));
        dialog.show();
    }

    /**
     * 通知listen更新界面
     *
     * @param progress
     */
    private void invalidateTargetViewProgress(int progress, boolean isWait) {
        if (mOnJnActionLisn != null) {
            mOnJnActionLisn.onJnProgressUpdate(progress, isWait);
        }
    }

    public boolean isJnHasUpdate() {
        return mJnIsNewUpdate;
    }

    public void clearJnState() {
        // Unregisters, clears the progress display with -1, and drops the bound item.
        clearJnState(true);
    }

    /**
     * 清理状态
     *
     * @param clearInfo 是否清理当前JnInfo
     */
    private void clearJnState(boolean clearInfo) {
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), "~~GuideJnActionView clearState clearInfo=" + clearInfo);
        }

        // Runs while mJnInfo is still set, because unregistering needs its id.
        unRegisterDownloadListener();
        invalidateTargetViewProgress(-1, false);
        if (clearInfo) {
            mJnInfo = null;
        }
    }

    public void setOnJnActionListener(OnJnActionListener lisn) {
        mOnJnActionLisn = lisn;
    }

    public void setOnJnDownloadClickListener(OnJnDownloadClickListener lisn) {
        mOnJnDownloadClickLisn = lisn;
    }

    public void setOnJnBrokenDialogListener(OnJnBrokenDialogListener lisn) {
        mOnJnBrokenDialogLisn = lisn;
    }

    private void invalidateIdleState(boolean fromAnimation) {
        mActionExecutor.invalidateDownloadIcon(fromAnimation);
        invalidateTargetViewProgress(-1, false);
    }

    private void invalidateDownloadingState(int progress, boolean isWait, boolean fromAnimation) {
        // Shows the cancel icon because a click while downloading cancels the download in
        // onActionClick.
        mActionExecutor.invalidateCancelIcon(fromAnimation);
        invalidateTargetViewProgress(progress, isWait);
    }

    private void invalidateCompletedState(boolean fromAnimation) {
        mActionExecutor.invalidateReadIcon(fromAnimation);
        invalidateTargetViewProgress(-1, false);
    }

    /**
     * The only caller in this class passes -1, so no progress is shown.
     */
    private void invalidateUnCompletedState(int progress, boolean fromAnimation) {
        mActionExecutor.invalidateDownloadIcon(fromAnimation);
        invalidateTargetViewProgress(progress, false);
    }

    /**
     * A record that is already downloaded keeps its read icon. A missing record or an unfinished
     * one falls back to the download icon.
     */
    private void invalidateCancelledState(int jnId, boolean fromAnimation) {
        JnDownloadInfo jnDownloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(jnId);
        if (jnDownloadInfo == null) {
            invalidateIdleState(fromAnimation);
        } else if (jnDownloadInfo.isDownloaded()) {
            invalidateCompletedState(fromAnimation);
        } else {
            invalidateIdleState(fromAnimation);
        }
    }

    /**
     * Uses the same state mapping as a cancel, but is always animated.
     */
    private void invalidateErrorState(int jnId) {
        JnDownloadInfo jnDownloadInfo = QaApplication.getGuideManager().getJnDownloadInfoById(jnId);
        if (jnDownloadInfo == null) {
            invalidateIdleState(true);
        } else if (jnDownloadInfo.isDownloaded()) {
            invalidateCompletedState(true);
        } else {
            invalidateIdleState(true);
        }
    }

    @Override
    public void onPre(JnDownloadInfo jnDownloadInfo, int progress, boolean isWait) {
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            mRegistedDownloadLisn = true;
            invalidateDownloadingState(progress, isWait, mInvalidateDownloadingNeedAnim);
            if (!mInvalidateDownloadingNeedAnim) {
                mInvalidateDownloadingNeedAnim = true;
            }
        }
    }

    @Override
    public void onStart(JnDownloadInfo jnDownloadInfo, int progress) {
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            invalidateTargetViewProgress(progress, false);
        }
    }

    @Override
    public void onProgressUpdate(JnDownloadInfo jnDownloadInfo, int progress) {
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            invalidateTargetViewProgress(progress, false);
        }
    }

    @Override
    public void onCancelled(JnDownloadInfo jnDownloadInfo) {
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            mRegistedDownloadLisn = false;
            invalidateCancelledState(mJnInfo.getJnId(), true);
        }
    }

    @Override
    public void onCompleted(JnDownloadInfo jnDownloadInfo) {
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            mRegistedDownloadLisn = false;
            invalidateCompletedState(true);
            if(null!=mOnJnActionLisn){
                mOnJnActionLisn.onJnDownloadCompleted();
            }
        }
    }

    @Override
    public void onError(JnDownloadInfo jnDownloadInfo, int errCode) {
        LogMgr.e("GudieJnActionView onError");
        if (mJnInfo != null && jnDownloadInfo != null && mJnInfo.getJnId() == jnDownloadInfo.getJnId()) {
            mRegistedDownloadLisn = false;
            invalidateErrorState(mJnInfo.getJnId());
        }
    }

}
