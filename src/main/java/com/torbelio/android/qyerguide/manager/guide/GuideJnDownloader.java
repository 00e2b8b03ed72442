/*
 * Downloads guide archives and keeps their download state in step across an in-memory cache, a
 * database, per-guide record files and system notifications. Each download is a JnDownloadTask.
 * Its pre step registers it in mJnDownloadingMap and saves state through onDownloadTaskPre. Its
 * background step reads the server file length, resumes into a temp file through a
 * RandomAccessFile and posts progress messages. The main-thread handlers pass those messages to
 * the onDownloadTask* hooks and to the listeners. A finished task ends in onPostExecute or
 * onCancelled. After release, task callbacks return at once.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.rentalor.http.exception.ClientErrorException;
import com.rentalor.http.exception.ServerErrorException;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.http.task.HttpTaskClient;
import com.rentalor.http.task.HttpTaskUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.LogMgr;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.manager.GuidePurchaseManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * 锦囊下载功能。
 */
public class GuideJnDownloader implements UmengEvent{

    /**
     * Used to build the DAO, to send broadcasts and to look up the notification service.
     */
    private Context mContext;
    private GuideJnRecorder mJnDownloadRecorder;
    /**
     * Database access for download rows. It is written on each state change, and during a transfer
     * on each whole-percent change from the background thread.
     */
    private GuideJnDownloadInfoDao mJnDownloadInfoDao;
    /**
     * Created empty in the constructor and replaced wholesale by setJnDownloadInfoCache; every
     * lookup in this class goes through it.
     */
    private JnDownloadInfoCache mJnDownloadCache;

    /**正在下载*/
    private SparseArray<JnDownloadTask> mJnDownloadingMap;

    /**
     * Holds both the partial and the completed archives; downloadFile creates it on demand.
     */
    private File mJnDownloadDir;
    /**
     * The constructor overwrites this default and the completed-file suffix below with its
     * arguments.
     */
    private String mJnTempFileExtand = ".temp";
    private  String mJnCompletedFileExtand = ".zip";

    /**
     * Read by every task callback so that nothing touches the cache or DB after release.
     */
    private boolean mReleased;
    private long mStartDownloadTime;


    public static final String INTENT_ACTION_WIFI_STATE_CHANGE = "guide.in.intent.action.wifi_state_change";
    /**
     * Sent by startDownload only when isSendBroadcast is true; the completed and cancelled actions
     * are sent from the matching onDownloadTask* hooks.
     */
    public static final String INTENT_ACTION_JN_DOWNLOAD_START = "guide.jn.intent.action.download.start";
    public static final String INTENT_ACTION_JN_DOWNLOAD_COMPLETED = "guide.jn.intent.action.download.completed";
    public static final String INTENT_ACTION_JN_DOWNLOAD_CANCELLED = "guide.jn.intent.action.download.cancelled";

    public static final String INTENT_ACTION_JN_DOWNLOAD_START_BATCH = "guide.jn.intent.action.download.start.batch";
    
    /**
     * Creates the DAO, the recorder and an empty cache; no directory is created here, downloadFile
     * does that before each transfer.
     */
    protected GuideJnDownloader(Context context, File downloadDir, String tempFileExtand,String completedFileExtand, File recordFileDir, String recordFileExtand) {
        mContext = context;
        mJnDownloadInfoDao = new GuideJnDownloadInfoDao(mContext);
        mJnDownloadRecorder = new GuideJnRecorder(recordFileDir, recordFileExtand);
        mJnDownloadCache = new JnDownloadInfoCache();
        mJnDownloadingMap = new SparseArray<JnDownloadTask>();
        mJnDownloadDir = downloadDir;
        mJnTempFileExtand = tempFileExtand;
        mJnCompletedFileExtand = completedFileExtand;
    }

    /**
     * Fetched lazily on the first posted notification, so cancelDownloadNotification and release
     * do nothing with it until then.
     */
    private NotificationManager mNotificationMgr;
    /**
     * Builds every notification; while it is null, downloads run without any notification.
     */
    private DownloadNotificationListener mNotificationLisn;
    public void setNotificationListener(DownloadNotificationListener lisn) {
        mNotificationLisn = lisn;
    }

    /**
     * 初始化下载缓存数据。
     * @param cache
     */
    public void setJnDownloadInfoCache(JnDownloadInfoCache cache) {
        // Running tasks keep the JnDownloadInfo objects they already hold; only later lookups use
        // the new cache.
        mJnDownloadCache = cache;
    }

    /**
     * 获取logDir目录下的log信息。此方法应该在子线程被调用。
     * @return
     */
    public List<JnDownloadInfo> getJnDownloadInfosFromRecordDir() {
        return mJnDownloadRecorder.getJnDownloadInfoAll();
    }

    /**
     * 获取DB数据库的资讯log信息。此方法应该在子线程被调用。
     * @return
     */
    public JnDownloadInfoCache getJnDownloadInfoCacheFromDB() {
        return mJnDownloadInfoDao.syncGetJnDownloadCache();
    }

    /**
     * Writes the list to the database only; the in-memory cache is left as it is.
     */
    public void saveJnDownloadInfosToDB(List<JnDownloadInfo> list){
    	mJnDownloadInfoDao.syncSaveJnDownloadInfos(list);
    }

    /**
     * Searches only the in-memory cache and can return null, which the callers in this class check
     * for.
     */
    public JnDownloadInfo getJnDownloadInfoById(int JnId) {
        return mJnDownloadCache.getJnDownloadInfoByJnId(JnId);
    }

    public List<JnDownloadInfo> getJnDownloadLocalList() {
        return mJnDownloadCache.getJnDownloadLocalList();
    }

    public List<JnDownloadInfo> getJnDownloadedLocalList() {
        return mJnDownloadCache.getJnDownloadedLocalList();
    }

    public List<JnDownloadInfo> getJnDownloadTaskList() {
        return mJnDownloadCache.getJnDownloadTaskList();
    }

    public List<JnDownloadInfo> getJnDownloadNewTaskList() {
        return mJnDownloadCache.getJnDownloadNewTaskList();
    }

    public List<JnDownloadInfo> getAllJnDownloadList() {
        return mJnDownloadCache.getAllJnDownloadList();
    }

    /**
     * Counts the cache's task list. onDownloadTaskPre adds to it and completion or cancellation
     * removes from it; an error leaves the entry in place.
     */
    public int getJnDownloadTaskCount() {
        return mJnDownloadCache.getJnDownloadTaskList().size();
    }

    
    /**
     * Updates only the database row; the cached info keeps its old local update time.
     */
    public void updateJnLocalUpdateTimeByJnId(int jnId,long localUpdateTime){
    	mJnDownloadInfoDao.syncUpdateJnLocalUpdateTimeByJnId(jnId,localUpdateTime);
    }

    public void orderJnListByJnId(int jnId){
        mJnDownloadCache.orderJnListByJnId(jnId);
    }


    /**
     * Public entry point; it always asks for the start broadcast.
     */
    public boolean startDownload(JnInfo jnInfo, JnDownloadListener lisn) {
        return startDownload(jnInfo, lisn, true);
    }

    /**
     * A null JnInfo yields false with no task, broadcast or state change.
     */
    private boolean startDownload(JnInfo jnInfo, JnDownloadListener lisn, boolean isSendBroadcast) {
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), " startDownload JnInfo = " + jnInfo);
        }
        return jnInfo == null ? false : startDownload(getNewStateJnDownloadInfo(jnInfo), lisn, isSendBroadcast);
    }

    /**
     * Reuses the cached info when there is one, so the task mutates the same object that lists and
     * listeners see. Only an idle, already downloaded entry is refreshed with the new server data.
     * An entry that is downloading or only partly downloaded is returned unchanged, so its saved
     * length and progress carry into the next task.
     */
    private JnDownloadInfo getNewStateJnDownloadInfo(JnInfo jnInfo) {
        JnDownloadInfo jnDownloadInfo = mJnDownloadCache.getJnDownloadInfoByJnId(jnInfo.getJnId());
        if (jnDownloadInfo == null) {
            jnDownloadInfo = new JnDownloadInfo(jnInfo);
        } else if (!jnDownloadInfo.isDownloading() && jnDownloadInfo.isDownloaded()) {
            jnDownloadInfo.updateNewDownloadInfo(jnInfo);
            if(LogMgr.isDebug()){
                LogMgr.d("GuideJnDownloader","更新锦囊："+jnInfo);
            }
        }
        return jnDownloadInfo;
    }

    /**
     * Returning true means only that a task was created and started, not that the download
     * succeeded.
     */
    private boolean startDownload(JnDownloadInfo downloadInfo, JnDownloadListener lisn, boolean isSendBroadcast) {
        if (LogMgr.isDebug()) {
            LogMgr.d(getClass().getSimpleName(), "startDownload downloadInfo = " + downloadInfo);
        }
        // The isDownloading guard stops a second task for the same guide. The flag is set in
        // onDownloadTaskPre when the task's pre step runs, and cleared by the completion, error or
        // cancel hooks.
        if (downloadInfo == null || downloadInfo.isDownloading()) {
            return false;
        } else {
            // A new task per call; it registers itself in mJnDownloadingMap during its pre step.
            JnDownloadTask downloadTask = new JnDownloadTask();
            downloadTask.execute(downloadInfo, lisn);

            if (isSendBroadcast) {
                Intent intent = new Intent(INTENT_ACTION_JN_DOWNLOAD_START);
                mContext.sendBroadcast(intent);
            }
            return true;
        }
    }

    /**
     * 取消下载
     * @param jnId
     */
    public void cancelDownload(int jnId) {
        JnDownloadInfo info = mJnDownloadCache.getJnDownloadInfoByJnId(jnId);
        if (info != null) {
            // A running download is only signalled here; the cancel bookkeeping runs later in the
            // task's onCancelled. An info flagged as aborted that has no live task is cleaned up
            // directly. Any other state is left untouched.
            if (info.isDownloading()) {
                JnDownloadTask task = mJnDownloadingMap.get(jnId);
                // The map may lack the id, for example after cancelAllDownloadTask cleared it and
                // before the task's callback reset the flag; then nothing happens.
                if (task != null) {
                    task.cancel();
                }
            } else if (info.isDownloadAbort()) {
                // 删除非法状态下载任务
                onDownloadTaskCancelled(info);
            }
        }
    }

    /**
     * 删除本地JnDownloadInfo记录。
     * @param info
     */
    public void deleteJnDownloadInfoLocal(JnDownloadInfo info) {
        // Removes the guide from the cache collections, its database row and its record file; the
        // files in the download directory are not touched.
        mJnDownloadCache.removeFromDownloadAll(info.getJnId());
        mJnDownloadCache.removeFromDownloadLocal(info);
        mJnDownloadInfoDao.syncDeleteJnDownloadInfoByJnId(info.getJnId());
        mJnDownloadRecorder.deleteJnDownloadInfo(info.getNameEn());
    }

    /**
     * 删除本地JnDownloadInfo所有记录。
     */
    public void deleteAllJnDownloadInfoLocal() {
        // Same as deleteJnDownloadInfoLocal but for every guide, and it also empties every cache
        // collection at once.
        mJnDownloadCache.clear();
        mJnDownloadInfoDao.syncDeleteAllJnDownloadInfo();
        mJnDownloadRecorder.deleteAllJnDownloadInfo();
    }

    /**
     * Only a running task accepts listeners, so false tells the caller that no download is active
     * for that id. A listener that is accepted at once gets an onPre replay from
     * addDownloadListener.
     */
    public boolean registerJnDownloadListener(int JnId, JnDownloadListener lisn) {
        JnDownloadTask jnDownloadTask = mJnDownloadingMap.get(JnId);
        if (jnDownloadTask == null) {
            return false;
        } else {
            jnDownloadTask.addDownloadListener(lisn);
            return true;
        }
    }

    /**
     * False either when no task is running for the id or when the listener was never registered
     * with it.
     */
    public boolean unRegisterJnDownloadListener(int JnId, JnDownloadListener lisn) {
        JnDownloadTask jnDownloadTask = mJnDownloadingMap.get(JnId);
        if (jnDownloadTask == null) {
            return false;
        } else {
            return jnDownloadTask.removeDownloadListener(lisn);
        }
    }

    public void release() {
        // Tasks are released before the cache is cleared and the DB closed. mReleased is set last
        // so that later task callbacks see it and return without touching the closed DB.
        releaseAllDownloadTask();
        mJnDownloadCache.clear();
        mJnDownloadInfoDao.closeDataBase();
        // Progress and completion notifications are cleared only if at least one was ever posted,
        // since the manager is fetched lazily.
        if (mNotificationMgr != null) {
            mNotificationMgr.cancelAll();
        }
        //标记为已释放。
        mReleased = true;
    }

    /**
     * release sets STATE_RELEASED on each task, so their onCancelled does no bookkeeping. The map
     * is cleared after the loop because clearing inside it would shift the indexes.
     */
    private void releaseAllDownloadTask() {
        for (int i = 0; i < mJnDownloadingMap.size(); i++) {
            mJnDownloadingMap.valueAt(i).release();
        }
        mJnDownloadingMap.clear();
    }

    public boolean isReleased() {
        return mReleased;
    }

    /**
     * Unlike release, this marks each task STATE_CANCELLED, so each onCancelled still runs the
     * cancel hook, its broadcast and the listener callbacks. The map is emptied here, before those
     * callbacks remove their own entries.
     */
    public void cancelAllDownloadTask() {
        if(mJnDownloadingMap.size()==0){
            return;
        }
        for (int i = 0; i < mJnDownloadingMap.size(); i++) {
            int jnId = mJnDownloadingMap.keyAt(i);
            // keyAt followed by get yields the same task as valueAt(i).
            JnDownloadTask taskTmp = mJnDownloadingMap.get(jnId);
            taskTmp.cancel();
        }
        mJnDownloadingMap.clear();
    }

    /**
     * 保存JnDownloadInfo，登记下载任务。
     * @param task
     * @param info
     */
    private void onDownloadTaskPre(JnDownloadTask task, JnDownloadInfo info, int progress) {
        // This single field is shared by all tasks; each task copies it in onPreExecute and hands
        // its copy to onDownloadTaskCompleted, which stores it as the local update time.
        mStartDownloadTime = System.currentTimeMillis();
        // When info is the cached object itself this copy changes nothing; otherwise the update
        // time from the cache wins over the one the task was started with.
        JnDownloadInfo cacheInfo = mJnDownloadCache.getJnDownloadInfoByJnId(info.getJnId());
        if (cacheInfo != null) {
            info.setUpdateTime(cacheInfo.getUpdateTime());
        }
        // For an info marked local, its existing row is updated either way, and it is added to the
        // task list only if it is missing. For a non-local info already in the task list, such as
        // a download resumed after an error, only its state row is updated. Otherwise a new row is
        // saved and the info goes into all three cache collections.
        if (info.isLocal()) {
            if (mJnDownloadCache.containsFromDownloadTask(info)) {// 缓存有
                mJnDownloadInfoDao.syncUpdateJnDownloadLocalInfoStateByJnId(info);
            } else {
                mJnDownloadInfoDao.syncUpdateJnDownloadLocalInfoStateByJnId(info);// 缓存没有
                mJnDownloadCache.addToDownloadTask(info);
            }
        } else {
            if (mJnDownloadCache.containsFromDownloadTask(info)) {
                mJnDownloadInfoDao.syncUpdateJnDownloadInfoStateByJnId(info);
            } else {
                mJnDownloadInfoDao.syncSaveJnDownloadInfo(info);
                mJnDownloadCache.putToDownloadAll(info.getJnId(), info);
                mJnDownloadCache.putToDownloadingAll(info);
                mJnDownloadCache.addToDownloadTask(info);
            }
        }
        // The task is put in the map before the wait flag is computed, so the count includes it.
        // With one task the size is 1 and the task is not waiting; a second task running at the
        // same time sees 2 and is marked waiting until its onDownloadTaskStart.
        mJnDownloadingMap.put(info.getJnId(), task);
        //更新当前下载状态。
        info.setDownloading(true);
        info.setDownloadingWait(mJnDownloadingMap.size() <= 1 ? false : true);

        //更新购买状态
        GuidePurchaseManager.getInstance(QaApplication.getContext()).refreshPurchaseListFromNetwork(QaApplication.getUserManager().getUserId());
    }

    /**
     * 开始下载，发送开始下载通知。
     */
    private void onDownloadTaskStart(JnDownloadInfo info, int progress) {
        // 设置等待状态。
        info.setDownloadingWait(false);
        // The notification starts from the progress the task began with, for example 40 for a
        // download resumed at 40 percent.
        sendDownlaodStartNotification(info.getJnId(), info.getNameCn(), progress);
    }

    /**
     * 下载过程中服务器文件长度与本地不一致处理。
     * @param info
     * @param fileLength
     * @param currentLength
     * @param currentProgress
     */
    private void onDownloadTaskFileCheckUpdate(JnDownloadInfo info, long fileLength, long currentLength, int currentProgress) {
        // Only the in-memory info changes here; the background loop writes the new length to the
        // database as progress moves.
        info.setDownloadFileLength(fileLength);
        info.setLocalFileDownloadLength(currentLength);
        //更新下载进度通知。
        sendDownloadProgressUpdateNotification(info.getJnId(), info.getNameCn(), currentProgress);
    }

    /**
     * Reached only when the whole percent differs from the last reported one, at most once per 500
     * ms except for the final update.
     */
    private void onDownloadTaskProgressUpdate(JnDownloadInfo info, long currentLength, int currentProgress) {
        info.setLocalFileDownloadLength(currentLength);
        //更新下载进度通知。
        sendDownloadProgressUpdateNotification(info.getJnId(), info.getNameCn(), currentProgress);
    }

    /**
     * 下载完成，更新JnDownloadInfo数据，保存下载文件。
     * @param info
     * @param downloadFile
     * @param startDownloadTime the task's start, stored as the local update time
     */
    private void onDownloadTaskCompleted(JnDownloadInfo info, File downloadFile, long startDownloadTime) {
        // The server length, update time and count become the local values, so a later update or
        // cancel can roll back to this completed state.
        info.setLocalFileLength(info.getDownloadFileLength());
        // Takes the task's own start time, because mStartDownloadTime may already belong to a task
        // started later.
        info.setLocalUpdateTime(startDownloadTime);
        info.setLocalFileDownloadCount(info.getDownloadFileCount());
        mJnDownloadInfoDao.syncUpdateJnDownloadInfoCompletedStateByJnId(info);
        mJnDownloadRecorder.saveJnDownloadInfo(info.getNameEn(), info);
        // The temp file is renamed in place to the English name plus the completed suffix, for
        // example "abc.temp" to "abc.zip" with the default suffixes. The result is ignored, so
        // completion proceeds even if the rename fails.
        renameDownloadFile(info.getNameEn(),downloadFile);
        mJnDownloadCache.removeFromDownloadTask(info);
        mJnDownloadingMap.remove(info.getJnId());
        //更改状态
        info.setDownloading(false);
        info.setDownloadingWait(false);
        //取消下载进度通知。
        cancelDownloadProgressUpdateNotification();
        sendDownloadCompletedNotification(info.getJnId(), info.getNameCn());

        Intent intent = new Intent(INTENT_ACTION_JN_DOWNLOAD_COMPLETED);
        mContext.sendBroadcast(intent);
    }

    /**
     * Any exception from renameTo becomes false, so callers never see an exception from renaming.
     */
    private boolean renameDownloadFile(String nameen,File file){
        boolean isSuccess = false;
        try {
            isSuccess = file.renameTo(new File(file.getParentFile(),nameen + mJnCompletedFileExtand));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * On error the info stays in the cache task list and in the database with its partial length.
     * A later startDownload therefore resumes from that offset, and the temp file kept by
     * downloadFile matches it. No broadcast is sent.
     */
    private void onDownloadTaskError(JnDownloadInfo info) {
        mJnDownloadingMap.remove(info.getJnId());
        //更改状态。
        info.setDownloading(false);
        info.setDownloadingWait(false);
        //取消下载进度通知。
        cancelDownloadProgressUpdateNotification();
    }

    private void onDownloadTaskCancelled(JnDownloadInfo info) {
        JnDownloadInfo cacheInfo = mJnDownloadCache.getJnDownloadInfoByJnId(info.getJnId());
        if (cacheInfo != null) {
            info.setUpdateTime(cacheInfo.getUpdateTime());
        }
        // A local entry rolls back to its last completed lengths, update time and count, so it
        // reads as downloaded again. A non-local entry is deleted from the database and the cache.
        if (info.isLocal()) {
            info.setLocalFileDownloadLength(info.getLocalFileLength());
            info.setDownloadFileLength(info.getLocalFileLength());
            info.setUpdateTime(info.getLocalUpdateTime());
            info.setDownloadFileCount(info.getLocalFileDownloadCount());
            mJnDownloadInfoDao.syncUpdateJnDownloadLocalInfoStateByJnId(info);
            if(LogMgr.isDebug()){
                LogMgr.d("GuideJnDownloader","更新锦囊取消："+info);
            }
        } else {
            mJnDownloadInfoDao.syncDeleteJnDownloadInfoByJnId(info.getJnId());
            mJnDownloadCache.removeFromDownloadAll(info.getJnId());
        }
        mJnDownloadCache.removeFromDownloadTask(info);
        mJnDownloadingMap.remove(info.getJnId());
        // Computed before the flags are reset below. Only a task that was active rather than
        // waiting owns the shared progress notification, so a waiting task's cancel leaves another
        // task's notification alone.
        boolean cancelProgressNotify = false;
        if (info.isDownloading() && !info.isDownloadingWait()) {
            cancelProgressNotify = true;
        }
        //更改状态。
        info.setDownloading(false);
        info.setDownloadingWait(false);
        //取消下载进度通知。
        if (cancelProgressNotify) {
            cancelDownloadProgressUpdateNotification();
        }

        // Sent on every cancel path, including the abort cleanup that cancelDownload does without
        // a task.
        Intent intent = new Intent(INTENT_ACTION_JN_DOWNLOAD_CANCELLED);
        mContext.sendBroadcast(intent);
    }

    private void sendDownlaodStartNotification(int jnId, String jnNameCn, int progress) {
        if (mNotificationLisn != null) {
            sendDownloadNotification(mNotificationLisn.onSendDownloadStartNotification(jnId, jnNameCn, progress));
        }
    }

    private void sendDownloadProgressUpdateNotification(int jnId, String jnNameCn, int progress) {
        if (mNotificationLisn != null) {
            sendDownloadNotification(mNotificationLisn.onSendDownloadProgressUpdateNotification(jnId, jnNameCn, progress));
        }
    }

    private void sendDownloadCompletedNotification(int jnId, String jnNameCn) {
        if (mNotificationLisn != null) {
            sendDownloadNotification(mNotificationLisn.onSendDownloadCompletedNotification(jnId, jnNameCn));
        }
    }

    private void cancelDownloadProgressUpdateNotification() {
        if (mNotificationLisn != null) {
            cancelDownloadNotification(mNotificationLisn.onCancelDownloadProgressUpdateNotification());
        }
    }

    /**
     * Posted under the id the listener chose, so later updates with the same id replace the
     * notification instead of stacking.
     */
    private void sendDownloadNotification(DownloadNotification notification) {
        if (mNotificationMgr == null) {
            mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationMgr.notify(notification.id, notification);
    }

    /**
     * Does nothing if no notification was ever posted, since the manager is still null then.
     */
    private void cancelDownloadNotification(int id) {
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(id);
        }
    }

    /**
     * Carries the id that sendDownloadNotification passes to notify.
     */
    public static class DownloadNotification extends Notification {
        public int id;
    }
    /**
     * Built by the caller. onCancelDownloadProgressUpdateNotification returns the id of the
     * progress notification to cancel.
     */
    public interface DownloadNotificationListener {
        DownloadNotification onSendDownloadStartNotification(int jnId, String jnNameCn, int progress);

        DownloadNotification onSendDownloadProgressUpdateNotification(int jnId, String jnNameCn, int progress);

        DownloadNotification onSendDownloadCompletedNotification(int jnId, String jnNameCn);

        int onCancelDownloadProgressUpdateNotification();
    }

    /**
     * Every callback runs from the task's main-thread steps. onError gets one of the task's
     * STATE_ERROR_* codes, 3 to 6.
     */
    public interface JnDownloadListener {
        void onPre(JnDownloadInfo info, int progress, boolean downloadingWait);

        void onStart(JnDownloadInfo info, int progress);

        void onProgressUpdate(JnDownloadInfo info, int progress);

        void onCompleted(JnDownloadInfo info);

        void onError(JnDownloadInfo info, int errorCode);

        void onCancelled(JnDownloadInfo info);
    }

    /**
     * One task per guide download. Its params are ordered jnId, url, server length, current
     * length, progress and English name, and downloadFile casts them in that same order. Each
     * progress payload is an array whose first element is a MSG_WHAT code.
     */
    private class JnDownloadTask extends GuideDownloadSingleAsyncTask<Object, Object, Object[]> {

        /**
         * Codes put first in each publishProgress payload and switched on in onProgressUpdate.
         */
        private final int MSG_WHAT_DOWNLOAD_START = 1;

        private final int MSG_WHAT_DOWNLOAD_FILE_CHECK_UPDATE = 2;
        private final int MSG_WHAT_DOWNLOAD_PROGRESS_UPDATE = 3;
        private final int MSG_WHAT_DOWNLOAD_PROGRESS_100 = 4;

        /**
         * Result codes stored in downloadFile's result[0]; the error codes are also handed to
         * onError.
         */
        private final int STATE_SUCCESS = 0;
        private final int STATE_RELEASED = 1;
        private final int STATE_CANCELLED = 2;
        private final int STATE_ERROR_NETWORK = 3;
        private final int STATE_ERROR_TIMEOUT = 4;
        private final int STATE_ERROR_SERVER = 5;
        private final int STATE_ERROR_OTHER = 6;
        /**
         * Written by cancel or release on the main thread and read in downloadFile's finally block
         * on the background thread. onPostExecute then overwrites it with the result code.
         */
        private int mState = STATE_SUCCESS;

        /**
         * Held as fields so that cancel and release can abort an in-flight request from the main
         * thread.
         */
        private HttpGet mFileCheckHttpGet = new HttpGet();
        private HttpGet mFileDownloadHttpGet = new HttpGet();
        private HttpPost mJnDownRecordHttpPost = new HttpPost();

        private JnDownloadInfo mJnDownloadInfo;
        private long mFileLength;
        private long mCurrentLength;
        /**
         * mCurrentProgress is the latest percent from the background loop. mCallbackedProgress is
         * the last one reported to listeners; comparing the two suppresses repeated callbacks.
         */
        private int mCurrentProgress;
        private int mCallbackedProgress;
        /**
         * This task's copy of the shared start time, taken in onPreExecute.
         */
        private long mTaskStartTime;

        /**
         * Cleared after the final callback, so no listener hears from a task twice after it ends.
         */
        private List<JnDownloadListener> mLisns = new LinkedList<>();

        public int size() {
            return mLisns.size();
        }

        /**
         * Seeds the task's progress fields from the info before starting, so the pre step and the
         * replay in addDownloadListener report the saved progress.
         */
        public void execute(JnDownloadInfo info, JnDownloadListener lisn) {
            mJnDownloadInfo = info;
            mFileLength = info.getDownloadFileLength();
            mCurrentLength = info.getLocalFileDownloadLength();
            mCurrentProgress = mCallbackedProgress = info.getProgress();
            if (lisn != null) {
                // A listener passed here is in the list before the pre step, so it receives onPre
                // through callbackOnPre and not through a replay.
                mLisns.add(lisn);
            }
            super.execute(info.getJnId(), info.getDownloadFileUrlByServerUpdateTime(), mFileLength, mCurrentLength,
                    mCurrentProgress, info.getNameEn());
        }

        public void addDownloadListener(JnDownloadListener lisn) {
            // The short-circuit ignores null and duplicates, and replays onPre only after a
            // successful add.
            if (lisn != null && !mLisns.contains(lisn) && mLisns.add(lisn)) {
                lisn.onPre(mJnDownloadInfo, mCurrentProgress, mJnDownloadInfo.isDownloadingWait());
            }
        }

        public boolean removeDownloadListener(JnDownloadListener lisn) {
            if (lisn == null) {
                return false;
            }
            return mLisns.remove(lisn);
        }

        /**
         * cancel(false) does not interrupt the thread; the HTTP requests are aborted instead, so a
         * blocking read fails. The isCancelled guard keeps the first state: release after cancel
         * leaves STATE_CANCELLED.
         */
        public void cancel() {
            if (!isCancelled()) {
                mState = STATE_CANCELLED;
                abortHttpPost();
                super.cancel(false);
            }
        }

        /**
         * STATE_RELEASED makes onCancelled skip all bookkeeping, which matters because release
         * closes the database.
         */
        public void release() {
            if (!isCancelled()) {
                mState = STATE_RELEASED;
                abortHttpPost();
                super.cancel(false);
            }
        }

        @Override
        protected void onPreExecute() {
            // onDownloadTaskPre sets mStartDownloadTime and the flags first, so the copy and the
            // listeners' onPre both see the new values.
            onDownloadTaskPre(this, mJnDownloadInfo, mCurrentProgress);
            mTaskStartTime = mStartDownloadTime;
            callbackOnPre();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Messages still queued when the task finishes or the downloader is released are
            // dropped.
            if (isFinished() || GuideJnDownloader.this.isReleased()) {
                return;
            }
            // The remaining elements depend on the code: a file check carries the server length,
            // the current length and the progress; both progress codes carry the current length
            // and the progress.
            int messageWhat = (Integer) values[0];
            switch (messageWhat) {
                case MSG_WHAT_DOWNLOAD_START: {
                    handleDownloadStart();
                }
                break;
                case MSG_WHAT_DOWNLOAD_FILE_CHECK_UPDATE: {
                    handleDownloadFileCheckUpdate((Long) values[1], (Long) values[2], (Integer) values[3]);
                }
                break;
                case MSG_WHAT_DOWNLOAD_PROGRESS_UPDATE: {
                    handleDownloadProgressUpdate((Long) values[1], (Integer) values[2]);
                }
                break;
                case MSG_WHAT_DOWNLOAD_PROGRESS_100: {
                    handleDownloadProgress100((Long) values[1], (Integer) values[2]);
                }
                break;

            }
        }

        /**
         * lastMillis starts at 0, so the first progress message always passes the 500 ms check.
         */
        private long lastMillis;
        private long currentMillis;

        private void handleDownloadStart() {
            onDownloadTaskStart(mJnDownloadInfo, mCurrentProgress);
            callbackOnStart();
        }

        private void handleDownloadFileCheckUpdate(long fileLengthCheck, long currentLengthCheck, int currentProgressCheck) {
            // Both progress fields are reset together, so the next comparison in
            // callbckProgressUpdate starts from the corrected value. For example, a changed server
            // file sets the progress back to 0.
            if (mFileLength != fileLengthCheck || mCurrentLength != currentLengthCheck) { // 判断缓存文件和服务器端文件是否一致。
                mFileLength = fileLengthCheck;
                mCurrentLength = currentLengthCheck;
                mCurrentProgress = currentProgressCheck;
                mCallbackedProgress = currentProgressCheck;
                onDownloadTaskFileCheckUpdate(mJnDownloadInfo, mFileLength, mCurrentLength, mCallbackedProgress);
                callbackOnProgressUpdate();
            }
        }

        private void handleDownloadProgressUpdate(long currentLength, int currentProgress) {
            mCurrentLength = currentLength;
            mCurrentProgress = currentProgress;
            currentMillis = System.currentTimeMillis();
            // 限制回调频率，至少间隔500ms。
            if (currentMillis - lastMillis >= 500) {
                callbckProgressUpdate();
                lastMillis = currentMillis;
            }
        }

        private void handleDownloadProgress100(long currentLength, int currentProgress) {
            mCurrentLength = currentLength;
            mCurrentProgress = currentProgress;
            // Skips the 500 ms throttle so the final percent reaches listeners, unless it equals
            // the last one reported.
            callbckProgressUpdate();
        }

        private void callbckProgressUpdate() {
            if (mCallbackedProgress != mCurrentProgress) {
                mCallbackedProgress = mCurrentProgress;
                onDownloadTaskProgressUpdate(mJnDownloadInfo, mCurrentLength, mCallbackedProgress);
                callbackOnProgressUpdate();
            }
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            // 通知开始下载，更新JnDownloadInfo状态。
            publishProgress(MSG_WHAT_DOWNLOAD_START);
            return downloadFile((Integer) params[0], (String) params[1], (Long) params[2], (Long) params[3], (Integer) params[4], (String)params[5]);
        }

        @Override
        protected void onCancelled() {
            // After release the DB is closed, so a released task does nothing here.
            if (GuideJnDownloader.this.isReleased()) {
                return;
            }
            if (mState == STATE_CANCELLED) {// 用户取消
                onDownloadTaskCancelled(mJnDownloadInfo);
                callbackOnCancelled();
                // Cleared after the callbacks so listeners hear of a cancel only once.
                mLisns.clear();
            } else if (mState == STATE_RELEASED) {// 服务销毁

            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            if (GuideJnDownloader.this.isReleased()) {
                return;
            }
            // The background result replaces any state that cancel or release set earlier.
            mState = (Integer) result[0];
            if (mState == STATE_SUCCESS) {
                onDownloadTaskCompleted(mJnDownloadInfo, (File) result[1], mTaskStartTime);
                callbackOnCompleted();
            } else {
                onDownloadTaskError(mJnDownloadInfo);
                callbackOnError(mState);
            }
            mLisns.clear();
        }

        /**
         * 下载文件到临时文件，返回状态和临时文件。
         *
         * @param downloadUrl
         * @param downloadFileLength
         * @param fileName
         * @return
         */
        private Object[] downloadFile(int jnId,String downloadUrl, long downloadFileLength, long currentLength, int currentProgress, String fileName) {
            // result[0] is a STATE_* code and result[1] holds the temp file only on success.
            Object[] result = new Object[2];
            File jnTempFile = null;
            HttpTaskClient httpTaskClient = null;
            RandomAccessFile raf = null;
            try {
                httpTaskClient = HttpTaskClient.newDefaultHttpClient(20 * 1000);
                URI fileUri = URI.create(downloadUrl);

                // 获取服务器文件真实文件大小。
                long fileLenghCheck = getDownloadFileLength(httpTaskClient, fileUri);
                // Checked after the length request, so a cancel that arrived during it ends the
                // task before any file is created.
                if (isCancelled()) {
                    result[0] = STATE_CANCELLED;
                    return result;
                }
                if (!mJnDownloadDir.exists()) {
                    // The mkdirs result is ignored; if it fails, the RandomAccessFile constructor
                    // throws, which maps to STATE_ERROR_OTHER.
                    mJnDownloadDir.mkdirs();
                }
                mJnDownloadRecorder.checkRecordFileDir();
                jnTempFile = new File(mJnDownloadDir, fileName + mJnTempFileExtand);
                // In "rwd" mode each write reaches storage before returning, which keeps the saved
                // length in step with the file's bytes.
                raf = new RandomAccessFile(jnTempFile, "rwd");

                // A zero-length server file counts as downloaded, with the empty temp file just
                // created.
                if(fileLenghCheck==0){//服务器文件大小为0
                    result[0] = STATE_SUCCESS;//已下载
                    result[1] = jnTempFile;
                    return result;
                }

                // 保证JnTempFile的文件大小，指针。
                Object[] tempFileCheck = checkTempFile(raf, fileLenghCheck, currentLength, currentProgress);
                // 以服务器真实文件大小为准。
                long currentLengthCheck = (Long)tempFileCheck[0];
                int currentProgressCheck = (Integer) tempFileCheck[1];
                
                // The saved offset already reaches the server length, for example 5000 of 5000, so
                // success is returned without a transfer; downloadRecord is not called on this
                // path.
                if (currentLengthCheck == fileLenghCheck) {// 本地临时文件大小等于服务器文件大小
                    result[0] = STATE_SUCCESS;
                    result[1] = jnTempFile;
                    return result;
                }

                // The main thread hears of a mismatch only when the length or the offset differs
                // from what the info held.
                if(fileLenghCheck!=downloadFileLength || currentLength!=currentLengthCheck){
                    publishProgress(MSG_WHAT_DOWNLOAD_FILE_CHECK_UPDATE, fileLenghCheck, currentLengthCheck, currentProgressCheck);
                }

                if (LogMgr.isDebug()) {
                    LogMgr.d(GuideJnDownloader.class.getSimpleName(), " downloading url = " + fileUri);
                }

                downloading(httpTaskClient, fileUri, raf, jnId, fileLenghCheck, currentLengthCheck, currentProgressCheck);
                
                //更新服务下载记录
                downloadRecord(httpTaskClient, jnId);

                result[0] = STATE_SUCCESS;
                result[1] = jnTempFile;
                return result;
            } catch (Exception e) {
                result[0] = getException2ErrorState(e);
                return result;
            } finally {
                // Only a user cancel deletes the temp file; after an error or a release it stays
                // to be resumed.
                IOUtil.closeRandomAccessFile(raf);
                if (httpTaskClient != null) {
                    httpTaskClient.shutdown();
                }
                if (mState == STATE_CANCELLED) {
                    IOUtil.deleteFile(jnTempFile);
                }
            }
        }
        
        /**
         * 更新服务器下载记录
         * @param jnId
         */
        private void downloadRecord(HttpTaskClient httpTaskClient, int jnId){
        	// Posts the download record for the current user. The response is read and discarded,
        	// and any exception is printed and ignored.
        	try {
				HttpTaskParams taskParems = GuideHtpUtil.getJnDownRecord(jnId,QaApplication.getUserManager().getUserId());
				HttpTaskUtil.setParamsByPostRequest(mJnDownRecordHttpPost, taskParems.getUrl(), taskParems.getStringParams(), taskParems.getHeaders());
				HttpEntity jnDownRecEntity = httpTaskClient.executeHttpEntity(mJnDownRecordHttpPost);
				EntityUtils.toString(jnDownRecEntity, "UTF-8");
				jnDownRecEntity.consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        /**
         * @param httpTaskClient
         * @param fileUri
         * @return
         * @throws org.apache.http.client.ClientProtocolException
         * @throws java.io.IOException
         * @throws com.rentalor.http.exception.ServerErrorException
         * @throws com.rentalor.http.exception.ClientErrorException
         */
        private long getDownloadFileLength(HttpTaskClient httpTaskClient, URI fileUri) throws ClientProtocolException, IOException, ServerErrorException, ClientErrorException {
            // Stored on the field before executing, so abortHttpPost can reach the request.
            mFileCheckHttpGet.setURI(fileUri);
            HttpEntity httpEntity = httpTaskClient.executeHttpEntity(mFileCheckHttpGet);
            long fileLenghCheck = httpEntity.getContentLength();
            mFileCheckHttpGet.abort();
            return fileLenghCheck;
        }

        /**
         * Three cases. An empty file is sized to the server length and written from 0. A file of
         * equal length resumes at the saved offset. Any other length discards progress, is resized
         * and restarts at 0. Because the file is sized in advance, its length says nothing about
         * bytes written; the offset comes from the saved current length. For example, server 8000,
         * temp 8000, saved 3000 gives (3000, saved progress); temp 6000 gives (0, 0).
         */
        private Object[] checkTempFile(RandomAccessFile raf, long fileLengthCheck, long currentLength, int currentProgress) throws IOException {
            Object[] result = new Object[2];
            long jnTempFileLength = raf.length();
            if (jnTempFileLength == 0) {
                raf.setLength(fileLengthCheck);
                raf.seek(0);
                if (currentLength != 0) {
                    currentLength = 0;
                    currentProgress = 0;
                }
            } else if (jnTempFileLength == fileLengthCheck) {
                raf.seek(currentLength);
            } else {
                currentLength = 0;
                currentProgress = 0;
                raf.setLength(fileLengthCheck);
                raf.seek(0);
            }
            result[0] = currentLength;
            result[1] = currentProgress;
            return result;
        }

        private void downloading(HttpTaskClient httpTaskClient, URI fileUri, RandomAccessFile raf, int jnId, long fileLengthCheck, long currentLengthCheck, int currentProgressCheck) throws Exception {
            mFileDownloadHttpGet.setURI(fileUri);
            
            // For a resume at 3000 of 8000 the header reads "bytes=3000-8000"; a fresh download
            // sends no Range.
            if (currentLengthCheck > 0) {// 断点续传。
                mFileDownloadHttpGet.addHeader("Range", "bytes=" + currentLengthCheck + "-" + fileLengthCheck);
            }

            InputStream in = null;
            try {
                HttpEntity entity = httpTaskClient.executeHttpEntity(mFileDownloadHttpGet);
                in = entity.getContent();
                byte[] bytes = new byte[1024];
                int size;
                while ((size = in.read(bytes)) != -1) {
                    raf.write(bytes, 0, size);
                    currentLengthCheck += size;
                    // Floors to a whole percent: 3100 / 8000 * 100 = 38.75 gives 38. The DB write
                    // and message happen only when the percent changes, about 100 times per
                    // download.
                    int progressCheck = (int) (currentLengthCheck * 1.0 / fileLengthCheck * 100);
                    if (progressCheck != currentProgressCheck) {
                        mJnDownloadInfoDao.syncUpdateJnDownloadInfoProgressByJnId(jnId, currentLengthCheck);
                        currentProgressCheck = progressCheck;
                        publishProgress(MSG_WHAT_DOWNLOAD_PROGRESS_UPDATE, currentLengthCheck, currentProgressCheck);
                    }
                }
                // 发送消息，更新下载进度为100%。
                publishProgress(MSG_WHAT_DOWNLOAD_PROGRESS_100, currentLengthCheck, currentProgressCheck);
                entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so downloadFile maps it to an error state.
                throw e;
            } finally {
                IOUtil.closeInStream(in);
            }
        }

        /**
         * UnknownHostException gives 3, either timeout gives 4, ServerErrorException gives 5, and
         * anything else, including ClientErrorException, gives 6.
         */
        private int getException2ErrorState(Exception e) {
            e.printStackTrace();
            if (e instanceof UnknownHostException) {
                return STATE_ERROR_NETWORK;
            } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                return STATE_ERROR_TIMEOUT;
            } else if (e instanceof ServerErrorException) {
                return STATE_ERROR_SERVER;
            } else {
                return STATE_ERROR_OTHER;
            }
        }

        private void abortHttpPost() {
            try {
                // Each abort has its own try, so a failure on one request does not skip the
                // others.
                if (mFileCheckHttpGet != null && !mFileCheckHttpGet.isAborted()) {// 避免重复调用
                    mFileCheckHttpGet.abort();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mFileDownloadHttpGet != null && !mFileDownloadHttpGet.isAborted()) {
                    mFileDownloadHttpGet.abort();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            	if (mJnDownRecordHttpPost != null && !mJnDownRecordHttpPost.isAborted()) {
            		mJnDownRecordHttpPost.abort();
            	}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        private void callbackOnPre() {
            // Listeners are called in registration order with the current progress and the info's
            // waiting flag.
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onPre(mJnDownloadInfo, mCurrentProgress, mJnDownloadInfo.isDownloadingWait());
            }
        }

        private void callbackOnStart() {
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onStart(mJnDownloadInfo, mCurrentProgress);
            }
        }

        private void callbackOnProgressUpdate() {
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onProgressUpdate(mJnDownloadInfo, mCurrentProgress);
            }
        }

        private void callbackOnCancelled() {
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onCancelled(mJnDownloadInfo);
            }
        }

        private void callbackOnCompleted() {
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onCompleted(mJnDownloadInfo);
            }
        }

        private void callbackOnError(int errorCode) {
            // errorCode is the STATE_ERROR_* value from downloadFile's result.
            for (int i = 0; i < mLisns.size(); i++) {
                mLisns.get(i).onError(mJnDownloadInfo, errorCode);
            }
        }

    }

}
