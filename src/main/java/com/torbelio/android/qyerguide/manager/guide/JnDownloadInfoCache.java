/*
 * Holds guide download records in four views: a SparseArray keyed by guide id for lookup, an
 * ordered list of all records, a queue of download tasks and a list of local records. Each view
 * changes only through its own put, add and remove methods. A caller that wants a record in
 * several views must add it to each one and remove it from each. Getters return new ArrayList
 * copies, so callers can iterate while the cache changes, but the records inside are the same
 * shared objects.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 负责一切与缓存数据的交互
 */
public class JnDownloadInfoCache {

	private SparseArray<JnDownloadInfo> mJnDownloadAllMap = new SparseArray<JnDownloadInfo>();

	private LinkedList<JnDownloadInfo>	mJnDownloadTasks	= new LinkedList<JnDownloadInfo>();
	private LinkedList<JnDownloadInfo>	mJnDownloadLocals	= new LinkedList<JnDownloadInfo>();

	private LinkedList<JnDownloadInfo>	mAllJnDownloadList	= new LinkedList<JnDownloadInfo>();

	public JnDownloadInfoCache() {
	}

	public void putToDownloadAll(int jnId, JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			mJnDownloadAllMap.put(jnId, jnDownloadInfo);
		}
	}

	public void putDownloadToAllList(JnDownloadInfo jnDownloadInfo) {
		mAllJnDownloadList.add(jnDownloadInfo);
	}

	public void putToDownloadingAll(JnDownloadInfo jnDownloadInfo) {
		// Inserts at the head, so the newest running download is listed first.
		mAllJnDownloadList.add(0, jnDownloadInfo);
	}

	public void addToDownloadTask(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			mJnDownloadTasks.add(jnDownloadInfo);
		}
	}

	public void addToDownloadTaskFirst(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			mJnDownloadTasks.addFirst(jnDownloadInfo);
		}
	}

	public void addToDownloadLocal(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {

			mJnDownloadLocals.add(jnDownloadInfo);
		}
	}

	public void addToDownloadLocalFirst(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			mJnDownloadLocals.addFirst(jnDownloadInfo);
		}
	}

	/**
	 * 按照jnId排序置前
	 * 
	 * @param jnId
	 */
	public void orderJnListByJnId(int jnId) {
		// Moves only the first record with this guide id to index 0; when nothing matches, the
		// list stays as it was.
		JnDownloadInfo mJnDownloadInfo = null;
		for (int i = 0; i < mAllJnDownloadList.size(); i++) {
			JnDownloadInfo info = mAllJnDownloadList.get(i);
			if (info != null && info.getJnId() == jnId) {
				mJnDownloadInfo = info;
				mAllJnDownloadList.remove(i);
				break;
			}
		}
		if (mJnDownloadInfo != null) {
			mAllJnDownloadList.add(0, mJnDownloadInfo);
		}
	}

	public void removeFromDownloadAll(int jnId) {
		// Removes the id from the map and the first match from the all list; the task and local
		// lists are left alone and need their own removals.
		mJnDownloadAllMap.remove(jnId);
		for (int i = 0; i < mAllJnDownloadList.size(); i++) {
			JnDownloadInfo mJnDownloadInfo = mAllJnDownloadList.get(i);
			if (mJnDownloadInfo.getJnId() == jnId) {
				mAllJnDownloadList.remove(i);
				break;
			}
		}
	}

	public void removeFromDownloadTask(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			// LinkedList.remove matches by equals, which neither JnInfo nor JnDownloadInfo
			// overrides in this code, so the caller must pass the same instance that was added.
			mJnDownloadTasks.remove(jnDownloadInfo);
		}
	}

	public void removeFromDownloadLocal(JnDownloadInfo jnDownloadInfo) {
		if (jnDownloadInfo != null) {
			mJnDownloadLocals.remove(jnDownloadInfo);
		}
	}

	public boolean containsFromDownloadTask(JnDownloadInfo jnDownloadInfo) {
		return jnDownloadInfo != null ? mJnDownloadTasks.contains(jnDownloadInfo) : false;
	}

	public JnDownloadInfo getJnDownloadInfoByJnId(int jnId) {
		return mJnDownloadAllMap.get(jnId);
	}

	public List<JnDownloadInfo> getJnDownloadTaskList() {

		final ArrayList<JnDownloadInfo> list = new ArrayList<JnDownloadInfo>(mJnDownloadTasks.size());
		list.addAll(mJnDownloadTasks);
		return list;
	}

	public List<JnDownloadInfo> getJnDownloadNewTaskList() {

		final ArrayList<JnDownloadInfo> list = new ArrayList<JnDownloadInfo>();
		// Walks the queue backward, so tasks without a local copy come out with the most recently
		// added first.
		for (int i = mJnDownloadTasks.size() - 1; i >= 0; i--) {
			JnDownloadInfo jnDownloadInfo = mJnDownloadTasks.get(i);
			if (!jnDownloadInfo.isLocal()) {
				list.add(jnDownloadInfo);
			}
		}
		return list;
	}

	public List<JnDownloadInfo> getJnDownloadLocalList() {

		final ArrayList<JnDownloadInfo> list = new ArrayList<JnDownloadInfo>(mJnDownloadTasks.size());
		list.addAll(mJnDownloadLocals);
		return list;
	}

	public List<JnDownloadInfo> getJnDownloadedLocalList() {

		final ArrayList<JnDownloadInfo> list = new ArrayList<JnDownloadInfo>();
		for (int i = 0; i < mJnDownloadLocals.size(); i++) {
			JnDownloadInfo jnDownloadInfo = mJnDownloadLocals.get(i);
			// Keeps only local records whose received length equals the full server length and is
			// above zero.
			if (jnDownloadInfo.isDownloaded()) {
				list.add(jnDownloadInfo);
			}
		}
		return list;
	}

	public List<JnDownloadInfo> getAllJnDownloadList() {

		final ArrayList<JnDownloadInfo> list = new ArrayList<JnDownloadInfo>(mAllJnDownloadList.size());
		list.addAll(mAllJnDownloadList);
		return list;
	}

	public boolean isEmpty() {
		// Emptiness is judged by the map alone; the lists are not checked.
		return mJnDownloadAllMap.size() == 0;
	}

	public void clear() {

		mJnDownloadAllMap.clear();
		mJnDownloadLocals.clear();
		mJnDownloadTasks.clear();
		mAllJnDownloadList.clear();
	}

	@Override
	public String toString() {
		return "JnDownloadInfoCache = " + mJnDownloadAllMap;
	}

}
