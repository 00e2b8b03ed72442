/*
 * Manages guide ("Jn") downloads and a one-entry local viewing history. A lazily created singleton
 * wraps a GuideJnDownloader and passes most list, download, listener and delete calls on to it.
 * AsyncInitTask loads the download cache off the main thread. It reads the database first and
 * falls back to the record directory when the database is empty, then gives the result to the
 * downloader and notifies the queued JnInitListeners. History is kept as a JSON array of PageInfo
 * in history/history.txt under the app cache directory.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.IOUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.bean.page.PageInfo;
import com.torbelio.android.qyerguide.httptask.GuideHtpUtil;
import com.torbelio.android.qyerguide.prefs.CommonPrefs;
import com.torbelio.android.qyerguide.utils.QaStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideManager {
	
	public interface JnInitListener{
		void onJnInitPre();
		void onJnInitSuccess(GuideManager GuideManager);
		void onJnInitFailed();
	}
	
	//下载成功的广播事件
	public static final String INTENT_ACTION_JN_DOWNLOAD_COMPLETED = "guide.jn.intent.action.download.completed";
	//开始下载的广播事件
	public static final String INTENT_ACTION_JN_DOWNLOAD_START = "guide.jn.intent.action.download.start";
	//下载取消后的广播事件
	public static final String INTENT_ACTION_JN_DOWNLOAD_CANCELLED = "guide.jn.intent.action.download.cancelled";
	//WiFi状态变化的广播事件
	public static final String INTENT_ACTION_JN_DOWNLOAD_WIFI_STATE_CHANGE = "guide.in.intent.action.wifi_state_change";
	
	//Singleton Instance
	private static GuideManager mGuideManager = null;
	
	private boolean needRefresh = false;
	
	//Jn下载器
	private GuideJnDownloader mJnDownloader;
	//异步初始话Jn下载信息缓存任务
	private AsyncInitTask mAsyncInitTask;
	//异步初始话Jn下载信息缓存是否完成
	private boolean mAsyncInitCompleted;
	//本地历史记录
	private File mHistoryDir;
	
	private String mFromName;
	
	private GuideManager(Context mContext) {
		// The downloader gets the zip directory with the ".temp" and ".zip" suffixes and the
		// download-cache directory with ".dli". The history directory is only a path here;
		// getAppHistoryDir creates it on the first write.
		mJnDownloader = new GuideJnDownloader(mContext, QaStorageUtil.getGuideJnZipDir(), ".temp", ".zip", QaStorageUtil.getGuideJnDownloadCacheDir(), ".dli");
		mHistoryDir  = new File(mContext.getCacheDir(), "history"); 
	}
	
	/**
	 * The context is used only when the instance is first created; later calls ignore it. After
	 * releaseInstance, the next call builds a fresh instance.
	 */
	public static GuideManager getInstance(Context mContext) {
		if (mGuideManager == null) {
			mGuideManager = new GuideManager(mContext);
		}
		return mGuideManager;
	}
	
	public static void releaseInstance() {
		if(mGuideManager != null) {
			mGuideManager.release();
			mGuideManager = null;
		}
	}
	
	
	public boolean isNeedRefresh() {
		return needRefresh;
	}
	
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
	
	public String getFromName() {
		return mFromName;
	}
	
	public void setFromName(String fromName) {
		this.mFromName = fromName;
	}

	/**
	 * cancel(false) lets a running load finish, but AsyncTask then skips onPostExecute, so queued
	 * listeners never get onJnInitSuccess. The released object must not be reused, because every
	 * forwarding call dereferences mJnDownloader.
	 */
	private void release() {
		if(mAsyncInitTask != null && mAsyncInitTask.isRunning()) {
			mAsyncInitTask.cancel(false);
		}
		mJnDownloader.release();
		mJnDownloader = null;
		mAsyncInitTask = null;
		mAsyncInitCompleted = false;
	}
	
	public JnDownloadInfo getJnDownloadInfoById(int jnid) {
		return mJnDownloader.getJnDownloadInfoById(jnid);
	}
	/**
	 * 获取已下载和NEW状态的Jn下载信息
	 * */
	public List<JnDownloadInfo> getJnDownloadLocalList() {
		return mJnDownloader.getJnDownloadLocalList();
	}
	/**
	 * Counts every download record, not only the entries that getJnDownloadLocalList returns.
	 */
	public int geJnDownloadLocalListSize(){
		return mJnDownloader.getAllJnDownloadList().size();
	}
	/**
	 * 更新下载日志的本地更新时间（servertime）
	 * 重新排序
	 */
	public void updateLocalUpdateTime(int jnid,long updateTime) {
		// The time is written before the reorder call, so the reorder runs on the updated record.
		mJnDownloader.updateJnLocalUpdateTimeByJnId(jnid, updateTime);
		mJnDownloader.orderJnListByJnId(jnid);
	}
	
	/**
	 * 获取已下载的Jn下载信息
	 * */
	public List<JnDownloadInfo> getJnDownloadedLocalList() {
		return mJnDownloader.getJnDownloadedLocalList();
	}
	
	

	/**
	 * A missing or empty file gives an empty list, and a parse failure gives null. For a file
	 * holding [A, B], only [A] comes back, so callers never see more than one entry.
	 */
	public List<PageInfo> getJnLocalHistoryList(){
		String json = (String) IOUtil.readObj(mHistoryDir, "history"+".txt");
		try {
			List<PageInfo> pages;
			if(!TextUtil.isEmpty(json)){
				pages = JSON.parseArray(json, PageInfo.class);
			}else{
				pages = new ArrayList<PageInfo>();
			}
			
			List<PageInfo> pages2 = new ArrayList<PageInfo>();
			if(pages.size()>1){
				pages2.add(pages.get(0));
				return pages2;
			}else{
				return pages;
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Entries match on both jn_id and the offline flag, so the online and offline entries for the
	 * same id are different. With history [A] and a saved B, A is dropped and the file holds [B].
	 * Saving A again over [A] removes the match, leaves an empty list and writes [A].
	 */
	public void saveJnLocalHistoryList(PageInfo mJnInfo){
		List<PageInfo> pages = getJnLocalHistoryList();
		int index = -1;
		for (int i = 0; i < pages.size(); i++) {
			PageInfo info = pages.get(i);
			if(info.getJn_id()==mJnInfo.getJn_id()){
				if(mJnInfo.isOffline()==info.isOffline()){
					index = i;
					break;
				}
			}
		}
		if(index!=-1){
			pages.remove(index);
		}
		//只保留一条记录,移除原有的第一条
		if(pages.size()>=1){ 
			pages.remove(0);
		}
		//添加到第一的位置
		pages.add(0, mJnInfo);
		
		String json = JSON.toJSONString(pages);
		
		IOUtil.writeObj(json, getAppHistoryDir(), "history" + ".txt");
	}
	/**
	 * Removes only the first entry whose id and offline flag both match. The file is rewritten
	 * even when nothing matched.
	 */
	public void removeJnLocalHistory(PageInfo pageInfo){

		List<PageInfo> pages = getJnLocalHistoryList();
		int index = -1;
		for (int i = 0; i < pages.size(); i++) {
			PageInfo info = pages.get(i);
			if(info.getJn_id()==pageInfo.getJn_id()){
				if(pageInfo.isOffline()==info.isOffline()){
					index = i;
					break;
				}
			}
		}
		if(index!=-1){
			pages.remove(index);
		}
		
		String json = JSON.toJSONString(pages);
		IOUtil.writeObj(json, getAppHistoryDir(), "history" + ".txt");
		
	}
	/**
	 * 清除所有记录了的离线Jn
	 */
	public void removeAllOfflineJn() {
		List<PageInfo> pages = getJnLocalHistoryList();
		for (int i = 0; i < pages.size(); i++) {
			PageInfo info = pages.get(i);
			if(info.isOffline()){
				// i-- keeps the index in place after a removal so the next element is not skipped.
				// For [off, off], i goes 0 → -1 → 0, and both entries are removed.
				pages.remove(i);
				i--;
			}
		}
		
		String json = JSON.toJSONString(pages);
		IOUtil.writeObj(json, getAppHistoryDir(), "history" + ".txt");
	}

	/**
	 * 对比数据库中的本地更新时间和获得的jn info 中的更新时间
	 * 判断是否需要更新
	 */
	public boolean isJnHasUpdate(JnInfo jn) {
		JnDownloadInfo jnDownloadInfo=null;
		if (jn != null) {
			jnDownloadInfo=getJnDownloadInfoById(jn.getJnId());
		}
		return (jnDownloadInfo != null && jn != null && jnDownloadInfo.isLocal()
				&& jn.getUpdateTime() > jnDownloadInfo.getLocalUpdateTime());
	}
	
	/**
	 * 获取下载中和暂停Jn下载信息   即：正在下载，并且没有下载完成的
	 * */
	public List<JnDownloadInfo> getJnDownloadTaskList() {
		return mJnDownloader.getJnDownloadTaskList();
	}
	
	public List<JnDownloadInfo> getJnDownloadNewTaskList() {
		return mJnDownloader.getJnDownloadNewTaskList();
	}
	
	public List<JnDownloadInfo> getAllJnDownloadList(){
		return mJnDownloader.getAllJnDownloadList();
	}
	
	/**
	 * 获取下载中的Jn下载信息个数
	 * */
	public int getJnDownloadTaskCount() {
		return mJnDownloader.getJnDownloadTaskCount();
	}
	/**
	 * 根据JnInfo开始下载，并监听下载进度
	 * */
	public boolean startDownloadByJnInfo(JnInfo mJnInfo,GuideJnDownloader.JnDownloadListener lisn) {
		return mJnDownloader.startDownload(mJnInfo,lisn);
	}
	
	/**
	 * 根据JnInfo开始下载，下载进度由系统广播统一接收
	 * */
	public boolean startDownloadByJnInfo(JnInfo mJnInfo) {
		return mJnDownloader.startDownload(mJnInfo, null);
	}
	
	public void cancelDownload(int jnId) {
		mJnDownloader.cancelDownload(jnId);
	}
	
	public void deleteJnDownloadInfoByJnId(int jnid) {
		this.deleteJnDownloadInfo(getJnDownloadInfoById(jnid));
	}
	
	/**
	 * The record is deleted on the calling thread. The zip and HTML files, found by the English
	 * name, are removed on a separate thread that may still be running after this method returns.
	 */
	public void deleteJnDownloadInfo(final JnDownloadInfo downloadInfo) {
		if (downloadInfo != null) {
			mJnDownloader.deleteJnDownloadInfoLocal(downloadInfo);
			new Thread() {
				public void run() {
					if (downloadInfo != null) {
						QaStorageUtil.deleteGuideJnZipFile(downloadInfo.getNameEn());
						QaStorageUtil.deleteGuideJnHtmlFileDir(downloadInfo.getNameEn());
					}
				};
			}.start();
		}
	}
	
	/**
	 * 删除所有下载日志和缓存
	 * */
	public void deleteAllJnDownloadInfo() {
		// Unlike the single delete, the file directories are removed on the calling thread.
		mJnDownloader.deleteAllJnDownloadInfoLocal();
		QaStorageUtil.deleteAllGuideZipFileDir();
		QaStorageUtil.deleteAllGuideHtmlFileDir();
	}
	
	/**
	 * Deletes nothing itself; it only notifies the registered listener, and it does nothing if
	 * none is set.
	 */
	public void deleteSuccess(){
		if(mOnJnDeleteListener!=null){
			mOnJnDeleteListener.onDeleteSuccess();
		}
	}
	
	/**
	 * 根据Jn下载信息注册监听
	 * */
	public boolean registerJnDownloadListener(int JnId, GuideJnDownloader.JnDownloadListener lisn) {
		return mJnDownloader.registerJnDownloadListener(JnId, lisn);
	}
	
	/**
	 * 根据Jn下载信息取消注册监听
	 * */
	public boolean unRegisterJnDownloadListener(int JnId, GuideJnDownloader.JnDownloadListener lisn){
		return mJnDownloader.unRegisterJnDownloadListener(JnId, lisn);
	}
	
	/**
	 * 判断全部Jn下载任务缓存信息是否初始化完成
	 * */
	public boolean isAsyncInitCompleted(){
		return mAsyncInitCompleted;
	}
	/**
	 * Covers three cases. If loading has finished, both callbacks fire at once on the caller's
	 * thread. If a load is running, the listener is queued. Otherwise a new task starts. A null
	 * listener is allowed.
	 */
	public void asyncInit(JnInitListener lisn) {
		if(mAsyncInitCompleted) {
			if(lisn != null) {
				lisn.onJnInitPre();
				lisn.onJnInitSuccess(this);
			}
		} else {
			if(mAsyncInitTask != null && mAsyncInitTask.isRunning()) {
				mAsyncInitTask.addListener(lisn);
			} else {
				mAsyncInitTask = new AsyncInitTask();
				mAsyncInitTask.addListener(lisn);
				mAsyncInitTask.execute();
			}
		}
	}
	
	/**
	 * A successful reply is ignored. On failure, the id is added to a comma-separated list in
	 * prefs, so a stored "3" plus a failing "8" becomes "3,8".
	 */
	public void postDelJnId(final String jnId){
		com.rentalor.http.task.HttpTask httpTask = new com.rentalor.http.task.HttpTask(GuideHtpUtil.getJnUnload(jnId));
		httpTask.setListener(new QyerJsonListener<String>(String.class) {
			@Override
			public void onTaskResult(String result) {
			}

			@Override
			public void onTaskFailed(int failedCode, String textMsg) {
				CommonPrefs mCommonPrefs =  QaApplication.getCommonPrefs();
				String idJson = mCommonPrefs.getDeleteGuideId();
				StringBuffer buffer = new StringBuffer(idJson);
				if(!TextUtil.isEmpty(idJson)){
					buffer.append(",").append(jnId);
					mCommonPrefs.saveDeleteGuideId(buffer.toString());
				}else{
					mCommonPrefs.saveDeleteGuideId(jnId);
				}
			}
		});
		httpTask.execute();
	}
	
	private class AsyncInitTask extends AsyncTask<Void, Void, JnDownloadInfoCache> {
		
		private List<JnInitListener> mLisns = new ArrayList<JnInitListener>();
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected JnDownloadInfoCache doInBackground(Void... arg0) {
			JnDownloadInfoCache cache = mJnDownloader.getJnDownloadInfoCacheFromDB();
			// The record directory is only read when the database gives an empty cache. Its
			// entries are saved first, then the cache is read back from the database.
			if(cache.isEmpty()){
				List<JnDownloadInfo> Jns = mJnDownloader.getJnDownloadInfosFromRecordDir();
				if(!CollectionUtil.isEmpty(Jns)) {
					mJnDownloader.saveJnDownloadInfosToDB(Jns);
					cache = mJnDownloader.getJnDownloadInfoCacheFromDB();
				}
			}
			if(LogMgr.isDebug()){
			
				LogMgr.d("GuideManager", "JnDownloadInfoCache = "+cache);
			}
			return cache;
		}
		
		@Override
		protected void onPostExecute(JnDownloadInfoCache JnDownloadInfoCache) {
			// The flag is set before listeners run, so a listener that calls asyncInit or
			// isAsyncInitCompleted sees a finished load.
			mAsyncInitCompleted = true;
			mJnDownloader.setJnDownloadInfoCache(JnDownloadInfoCache);
			for(int i = 0; i < mLisns.size(); i++) {
				mLisns.get(i).onJnInitSuccess(GuideManager.this);
			}
			mLisns.clear();
			// The field is cleared only if it still refers to this task, so a task started in its
			// place is kept.
			if(mAsyncInitTask == this) {
				mAsyncInitTask = null;
			}
		}
		
		
		/**
		 * onJnInitPre fires as soon as a listener is queued, before loading finishes. Null
		 * listeners are ignored.
		 */
		private boolean addListener(JnInitListener lisn) {
			if( lisn != null) {
				lisn.onJnInitPre();
				return mLisns.add(lisn);
			}
			return false;
		}
		
		/**
		 * A pending or finished task counts as not running, so asyncInit starts a new one in those
		 * states.
		 */
		private boolean isRunning() {
			return getStatus() == Status.RUNNING;
		}
	}
	
	/**
	 * Unlike the listener overload, this reloads the cache even when an earlier load has
	 * completed.
	 */
	public void asyncInit() {
		if(mAsyncInitTask != null && mAsyncInitTask.isRunning()) {
			return;
		}else{
			mAsyncInitTask = new AsyncInitTask();
			mAsyncInitTask.execute();
		}
	}
	
	/**
	 * Write paths call this so the directory exists before IOUtil.writeObj. Reads use mHistoryDir
	 * directly.
	 */
	public File getAppHistoryDir(){
		if(!mHistoryDir.exists()){
			mHistoryDir.mkdirs();
		}
		
		return mHistoryDir;
	}

	/**
	 * Holds only one listener; setting a new one replaces the old one.
	 */
	private JnDeleteListener mOnJnDeleteListener;

	public JnDeleteListener getOnJnDeleteListener() {
		return mOnJnDeleteListener;
	}
	
	public interface JnDeleteListener{
		void onDeleteSuccess();
	}
	
	public void setOnJnDeleteListener(JnDeleteListener listener) {
		this.mOnJnDeleteListener = listener;
	}
	
}
