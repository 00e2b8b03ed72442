/*
 * Stores JnDownloadInfo records in the SQLite table jn_download_info through
 * GuideJnDownloadDBHelper, and rebuilds a JnDownloadInfoCache from that table. Each public sync
 * method takes one lock on the class object and then calls a private method that does the work.
 * Every write builds SQL with positional ? placeholders and an Object[] of values whose order must
 * match the column list exactly. Exceptions are caught and printed, so callers never see a
 * failure; a failed read returns an empty cache instead.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 通过Jn来下载的信息存储Dao
 *
 */
public class GuideJnDownloadInfoDao {

	/**
	 * Created once per DAO and used by every query; the DAO never replaces it.
	 */
	private GuideJnDownloadDBHelper mDBHelper;

	public GuideJnDownloadInfoDao(Context context) {
		mDBHelper = new GuideJnDownloadDBHelper(context);
	}

	/**
	 * Takes the same lock as the read and write methods, so the database cannot be closed while
	 * one of them is running.
	 */
	public void closeDataBase(){
		// The lock is on the class, not the instance, so calls through separate DAO instances are
		// also run one at a time.
		synchronized (GuideJnDownloadInfoDao.class) {
			mDBHelper.closeDataBase();
		}
	}

	public JnDownloadInfoCache syncGetJnDownloadCache(){
		synchronized (GuideJnDownloadInfoDao.class) {
			return getJnDownloadCache();
		}
	}

	public void syncSaveJnDownloadInfo(JnDownloadInfo info){
		synchronized (GuideJnDownloadInfoDao.class) {
			saveJnDownloadInfo(info);
		}
	}

	public void syncSaveJnDownloadInfos(List<JnDownloadInfo> infos){
		synchronized (GuideJnDownloadInfoDao.class) {
			saveJnDownloadInfos(infos);
		}
	}

	/**
	 * Rewrites every column except jn_id and resets jn_local_update_time to 0; see the private
	 * method.
	 */
	public void syncUpdateJnDownloadInfoStateByJnId(JnDownloadInfo info){
		synchronized (GuideJnDownloadInfoDao.class) {
			updateJnDownloadInfoStateByJnId(info);
		}
	}

	/**
	 * Rewrites every column except jn_id, keeping the record's own local update time.
	 */
	public void syncUpdateJnDownloadLocalInfoStateByJnId(JnDownloadInfo info){
		synchronized (GuideJnDownloadInfoDao.class) {
			updateJnDownloadLocalInfoStateByJnId(info);
		}
	}

	/**
	 * Rewrites every column except jn_id and stamps the current time as the local update time.
	 */
	public void syncUpdateJnDownloadInfoCompletedStateByJnId(JnDownloadInfo info){
		synchronized (GuideJnDownloadInfoDao.class) {
			updateJnDownloadInfoCompletedStateByJnId(info);
		}
	}

	/**
	 * Changes only jn_download_current_length, so it suits frequent progress writes.
	 */
	public void syncUpdateJnDownloadInfoProgressByJnId(int jnId, long downloadCurrentLength){
		synchronized (GuideJnDownloadInfoDao.class) {
			updateJnDownloadInfoProgressByJnId(jnId, downloadCurrentLength);
		}
	}

	public void syncUpdateJnLocalUpdateTimeByJnId(int jnId, long timeMill){
		synchronized (GuideJnDownloadInfoDao.class) {
			updateJnLocalUpdateTimeByJnId(jnId, timeMill);
		}
	}

	public void syncDeleteJnDownloadInfoByJnId(int jnId){
		synchronized (GuideJnDownloadInfoDao.class) {
			deleteJnDownloadInfoByJnId(jnId);
		}
	}

	public void syncDeleteAllJnDownloadInfo() {
		synchronized (GuideJnDownloadInfoDao.class) {
			deleteAllJnDownloadInfo();
		}
	}

	private void deleteAllJnDownloadInfo() {
		 SQLiteDatabase databse=null;
		 try {
			 databse = mDBHelper.getWritableDatabase();
			 // There is no WHERE clause, so every row is removed; a failure is only printed.
			 String deleteSql = "DELETE FROM " + "jn_download_info";
			 databse.execSQL(deleteSql);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	/**
	 * Reads every row, newest local update first, and sorts each record into the cache by its
	 * state. One record can go into several collections at once.
	 */
	private JnDownloadInfoCache getJnDownloadCache() {
		JnDownloadInfoCache cache = new JnDownloadInfoCache();
		JnDownloadInfo info = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			// Rows with a larger jn_local_update_time come first. A row reset to 0 by
			// updateJnDownloadInfoStateByJnId therefore sorts after any row with a positive
			// timestamp.
			String sortBy="jn_local_update_time" + " DESC";
			// The order of this column list fixes the cursor indexes 0 to 25 used below. Inserting
			// a column here means shifting every later getXxx index.
			String query = "SELECT "
					+ "_id"
					+ ", " + "jn_category_id"
					+ ", " + "jn_category_namecn"
					+ ", " + "jn_category_nameen"
					+ ", " + "jn_category_namepy"
					+ ", " + "jn_country_id"
					+ ", " + "jn_country_namecn"
					+ ", " + "jn_country_nameen"
					+ ", " + "jn_country_namepy"
					+ ", " + "jn_id"
					+ ", " + "jn_name_namecn"
					+ ", " + "jn_name_nameen"
					+ ", " + "jn_name_namepy"
					+ ", " + "jn_download_update_time"
					+ ", " + "jn_w140h210_cover_url"
					+ ", " + "jn_w260h390_cover_url"
					+ ", " + "jn_w670h420_cover_url"
					+ ", " + "jn_cover_update_time"
					+ ", " + "jn_download_url"
					+ ", " + "jn_download_file_length"
					+ ", " + "jn_download_count"
					+ ", " + "jn_download_current_length"
					+ ", " + "jn_local_file_length"
					+ ", " + "jn_local_update_time"
					+ ", " + "jn_local_file_download_count"
					+ ", " + "jn_keyword"
					+ " FROM " + "jn_download_info"
					+ " ORDER BY " + sortBy;

			// A writable handle is used even for this read, and it is left open; only the cursor
			// is closed.
			database = mDBHelper.getWritableDatabase();
			cursor = database.rawQuery(query, null);
			while (cursor.moveToNext()) {
				info = new JnDownloadInfo();
				// Index 0 is _id. None of the write methods bind _id.
				info.setId(cursor.getInt(0));
				info.setCategoryId(cursor.getInt(1));
				info.setCategoryNameCn(cursor.getString(2));
				info.setCategoryNameEn(cursor.getString(3));
				info.setCategoryNamePy(cursor.getString(4));
				info.setCountryId(cursor.getInt(5));
				info.setCountryNameCn(cursor.getString(6));
				info.setCountryNameEn(cursor.getString(7));
				info.setCountryNamePy(cursor.getString(8));
				info.setJnId(cursor.getInt(9));
				info.setNameCn(cursor.getString(10));
				info.setNameEn(cursor.getString(11));
				info.setNamePy(cursor.getString(12));
				info.setUpdateTime(cursor.getLong(13));
				info.setW140h210(cursor.getString(14));
				info.setW260h390(cursor.getString(15));
				info.setW670h420(cursor.getString(16));
				info.setCoverUpdateTime(cursor.getString(17));
				// The download URL is passed through GuideJnVersionUtil instead of a plain setter.
				// The local download count at index 24 is handled the same way.
				GuideJnVersionUtil.setDownloadFileUrlBy6_2(info, cursor.getString(18));
				info.setDownloadFileLength(cursor.getLong(19));
				info.setDownloadFileCount(cursor.getString(20));
				// Index 21 is jn_download_current_length. The writers fill that column from
				// getLocalFileDownloadLength, so the pair round-trips.
				info.setLocalFileDownloadLength(cursor.getLong(21));
				info.setLocalFileLength(cursor.getLong(22));
				info.setLocalUpdateTime(cursor.getLong(23));
				GuideJnVersionUtil.setLocalDownloadFileCountBy6_2(info, cursor.getString(24));
				info.setKeyword(cursor.getString(25));
				// The two checks are independent. A record that is local and not yet downloaded
				// goes into both lists.
				if (info.isLocal()) {
					cache.addToDownloadLocal(info);
				}
				if (!info.isDownloaded()) {
					cache.addToDownloadTaskFirst(info);
				}
				// Every row goes into the jnId-keyed store and into the all-records list, whatever
				// its state.
				cache.putToDownloadAll(info.getJnId(), info);
				cache.putDownloadToAllList(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure partway through clears what was already added, so the caller gets an empty
			// cache rather than a partial one.
			cache.clear();
		}finally{
			// Runs on success and on failure. The cursor may still be null here if the query
			// itself threw.
			mDBHelper.closeCusrsor(cursor);
		}
		return cache;
	}

	private void saveJnDownloadInfos(List<JnDownloadInfo> infos) {
		// A null or empty list returns before any database handle is taken.
		if (infos == null || infos.isEmpty()) {
			return;
		}
		String COLUMNS = "jn_category_id" + ", " + "jn_category_namecn"
				+ ", " + "jn_category_nameen" + ", " + "jn_category_namepy"
				+ ", " + "jn_country_id" + ", " + "jn_country_namecn" + ", "
				+ "jn_country_nameen" + ", " + "jn_country_namepy"
				+ ", " + "jn_id" + ", " + "jn_name_namecn" + ", "
				+ "jn_name_nameen" + ", " + "jn_name_namepy" + ", "
				+ "jn_download_update_time" + ", " + "jn_w140h210_cover_url" + ", "
				+ "jn_w260h390_cover_url" + ", " + "jn_w670h420_cover_url" + ", "
				+ "jn_cover_update_time" + ", " + "jn_download_url" + ", "
				+ "jn_download_file_length" + ", " + "jn_download_count" + ", "
				+ "jn_download_current_length" + ", " + "jn_local_file_length" + ", "
				+ "jn_local_update_time" + ", " + "jn_local_file_download_count" + ", "
				+ "jn_keyword";
		// There are 25 values: all columns except _id. This count must equal both the number of
		// names in COLUMNS and the number of ? marks.
		final int COLUMN_NUM = 25;
		String newinsertSql="INSERT INTO " + "jn_download_info" + " (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteDatabase db = null;
		try {
			// All rows are written on one handle, and setTransactionSuccessful is reached only
			// after the last row. An exception on any row skips that call before endTransaction
			// runs in finally.
			db = mDBHelper.getTransactionDatabase();
			// Nothing checks whether a row with the same jn_id already exists; each element is
			// inserted as given.
			for (int i = 0; i < infos.size(); i++) {
				JnDownloadInfo jn = infos.get(i);
				// A fresh array is built per row, and its indexes follow the COLUMNS order.
				Object[] objs = new Object[COLUMN_NUM];
				objs[0] = jn.getCategoryId();
				objs[1] = jn.getCategoryNameCn();
				objs[2] = jn.getCategoryNameEn();
				objs[3] = jn.getCategoryNamePy();
				objs[4] = jn.getCountryId();
				objs[5] = jn.getCountryNameCn();
				objs[6] = jn.getCountryNameEn();
				objs[7] = jn.getCountryNamePy();
				// In the inserts, jn_id is bound at index 8. In the full updates it leaves the SET
				// list and is bound last for the WHERE.
				objs[8] = jn.getJnId();
				objs[9] = jn.getNameCn();
				objs[10] = jn.getNameEn();
				objs[11] = jn.getNamePy();
				objs[12] = jn.getUpdateTime();
				objs[13] = jn.getCover140210();
				objs[14] = jn.getCover260390();
				objs[15] = jn.getCover670420();
				objs[16] = jn.getCoverUpdateTime();
				objs[17] = jn.getDownloadFileUrl();
				objs[18] = jn.getDownloadFileLength();
				objs[19] = jn.getDownloadFileCount();
				objs[20] = jn.getLocalFileDownloadLength();
				objs[21] = jn.getLocalFileLength();
				objs[22] = jn.getLocalUpdateTime();
				objs[23] = jn.getLocalFileDownloadCount();
				objs[24] = jn.getKeyword();
				db.execSQL(newinsertSql, objs);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBHelper.endTransaction(db);
		}
	}

	/**
	 * Inserts a single row without a transaction. A null info throws NullPointerException at the
	 * first getter, and that exception is caught and printed.
	 */
	private void saveJnDownloadInfo(JnDownloadInfo info) {
		try {

			String COLUMNS = "jn_category_id" + ", " + "jn_category_namecn"
					+ ", " + "jn_category_nameen" + ", " + "jn_category_namepy"
					+ ", " + "jn_country_id" + ", " + "jn_country_namecn" + ", "
					+ "jn_country_nameen" + ", " + "jn_country_namepy"
					+ ", " + "jn_id" + ", " + "jn_name_namecn" + ", "
					+ "jn_name_nameen" + ", " + "jn_name_namepy" + ", "
					+ "jn_download_update_time" + ", " + "jn_w140h210_cover_url" + ", "
					+ "jn_w260h390_cover_url" + ", " + "jn_w670h420_cover_url" + ", "
					+ "jn_cover_update_time" + ", " + "jn_download_url" + ", "
					+ "jn_download_file_length" + ", " + "jn_download_count" + ", "
					+ "jn_download_current_length" + ", " + "jn_local_file_length" + ", "
					+ "jn_local_update_time" + ", " + "jn_local_file_download_count" + ", "
					+ "jn_keyword";
			String newinsertSql="INSERT INTO " + "jn_download_info" + " (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			final int COLUMN_NUM = 25;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = info.getCategoryId();
			objs[1] = info.getCategoryNameCn();
			objs[2] = info.getCategoryNameEn();
			objs[3] = info.getCategoryNamePy();
			objs[4] = info.getCountryId();
			objs[5] = info.getCountryNameCn();
			objs[6] = info.getCountryNameEn();
			objs[7] = info.getCountryNamePy();
			objs[8] = info.getJnId();
			objs[9] = info.getNameCn();
			objs[10] = info.getNameEn();
			objs[11] = info.getNamePy();
			objs[12] = info.getUpdateTime();
			objs[13] = info.getCover140210();
			objs[14] = info.getCover260390();
			objs[15] = info.getCover670420();
			objs[16] = info.getCoverUpdateTime();
			objs[17] = info.getDownloadFileUrl();
			objs[18] = info.getDownloadFileLength();
			objs[19] = info.getDownloadFileCount();
			objs[20] = info.getLocalFileDownloadLength();
			objs[21] = info.getLocalFileLength();
			objs[22] = info.getLocalUpdateTime();
			objs[23] = info.getLocalFileDownloadCount();
			objs[24] = info.getKeyword();
			// The handle is fetched only after all values are read, so a getter failure never
			// touches the database.
			SQLiteDatabase database = mDBHelper.getWritableDatabase();
			database.execSQL(newinsertSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SET list has 24 columns with jn_id left out; the 25th binding is the jn_id for the WHERE
	 * clause. No matching row means nothing changes and nothing is reported.
	 */
	private void updateJnDownloadInfoStateByJnId(JnDownloadInfo info) {
		SQLiteDatabase database=null;
		try {
			String COLUMNS = "jn_category_id" + " = ?, " + "jn_category_namecn"
					+ " = ?, " + "jn_category_nameen" + " = ?, " + "jn_category_namepy"
					+ " = ?, " + "jn_country_id" + " = ?, " + "jn_country_namecn" + " = ?, "
					+ "jn_country_nameen" + " = ?, " + "jn_country_namepy"
					+ " = ?, " + "jn_name_namecn" + " = ?, "
					+ "jn_name_nameen" + " = ?, " + "jn_name_namepy" + " = ?, "
					+ "jn_download_update_time" + " = ?, " + "jn_w140h210_cover_url" + " = ?, "
					+ "jn_w260h390_cover_url" + " = ?, " + "jn_w670h420_cover_url" + " = ?, "
					+ "jn_cover_update_time" + " = ?, " + "jn_download_url" + " = ?, "
					+ "jn_download_file_length" + " = ?, " + "jn_download_count" + " = ?, "
					+ "jn_download_current_length" + " = ?, " + "jn_local_file_length" + " = ?, "
					+ "jn_local_update_time" + " = ?, " + "jn_local_file_download_count" + " = ?, "
					+ "jn_keyword"+" = ? ";
			String updateSql ="UPDATE "+ "jn_download_info"+" SET "+COLUMNS+" WHERE "+ "jn_id"+" = ?";
			final int COLUMN_NUM = 25;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = info.getCategoryId();
			objs[1] = info.getCategoryNameCn();
			objs[2] = info.getCategoryNameEn();
			objs[3] = info.getCategoryNamePy();
			objs[4] = info.getCountryId();
			objs[5] = info.getCountryNameCn();
			objs[6] = info.getCountryNameEn();
			objs[7] = info.getCountryNamePy();
			objs[8] = info.getNameCn();
			objs[9] = info.getNameEn();
			objs[10] = info.getNamePy();
			objs[11] = info.getUpdateTime();
			objs[12] = info.getCover140210();
			objs[13] = info.getCover260390();
			objs[14] = info.getCover670420();
			objs[15] = info.getCoverUpdateTime();
			objs[16] = info.getDownloadFileUrl();
			objs[17] = info.getDownloadFileLength();
			objs[18] = info.getDownloadFileCount();
			objs[19] = info.getLocalFileDownloadLength();
			objs[20] = info.getLocalFileLength();
			// The local update time is written as 0 whatever the record holds. This pushes the row
			// to the end of the order that getJnDownloadCache reads.
			objs[21] = 0;
			objs[22] = info.getLocalFileDownloadCount();
			objs[23] = info.getKeyword();
			objs[24] = info.getJnId();
			database = mDBHelper.getWritableDatabase();
			// execSQL returns nothing here, so the caller cannot tell whether any row matched.
			database.execSQL(updateSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same statement and bindings as the state update, except that jn_local_update_time takes the
	 * record's own value instead of 0.
	 */
	private void updateJnDownloadLocalInfoStateByJnId(JnDownloadInfo info) {
		SQLiteDatabase database=null;
		try {
			String COLUMNS = "jn_category_id" + " = ?, " + "jn_category_namecn"
					+ " = ?, " + "jn_category_nameen" + " = ?, " + "jn_category_namepy"
					+ " = ?, " + "jn_country_id" + " = ?, " + "jn_country_namecn" + " = ?, "
					+ "jn_country_nameen" + " = ?, " + "jn_country_namepy"
					+ " = ?, " + "jn_name_namecn" + " = ?, "
					+ "jn_name_nameen" + " = ?, " + "jn_name_namepy" + " = ?, "
					+ "jn_download_update_time" + " = ?, " + "jn_w140h210_cover_url" + " = ?, "
					+ "jn_w260h390_cover_url" + " = ?, " + "jn_w670h420_cover_url" + " = ?, "
					+ "jn_cover_update_time" + " = ?, " + "jn_download_url" + " = ?, "
					+ "jn_download_file_length" + " = ?, " + "jn_download_count" + " = ?, "
					+ "jn_download_current_length" + " = ?, " + "jn_local_file_length" + " = ?, "
					+ "jn_local_update_time" + " = ?, " + "jn_local_file_download_count" + " = ?, "
					+ "jn_keyword"+" = ? ";
			String updateSql ="UPDATE "+ "jn_download_info"+" SET "+COLUMNS+" WHERE "+ "jn_id"+" = ?";
			final int COLUMN_NUM = 25;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = info.getCategoryId();
			objs[1] = info.getCategoryNameCn();
			objs[2] = info.getCategoryNameEn();
			objs[3] = info.getCategoryNamePy();
			objs[4] = info.getCountryId();
			objs[5] = info.getCountryNameCn();
			objs[6] = info.getCountryNameEn();
			objs[7] = info.getCountryNamePy();
			objs[8] = info.getNameCn();
			objs[9] = info.getNameEn();
			objs[10] = info.getNamePy();
			objs[11] = info.getUpdateTime();
			objs[12] = info.getCover140210();
			objs[13] = info.getCover260390();
			objs[14] = info.getCover670420();
			objs[15] = info.getCoverUpdateTime();
			objs[16] = info.getDownloadFileUrl();
			objs[17] = info.getDownloadFileLength();
			objs[18] = info.getDownloadFileCount();
			objs[19] = info.getLocalFileDownloadLength();
			objs[20] = info.getLocalFileLength();
			// Because this keeps the caller's timestamp, the row's position in the newest-first
			// cache order stays under the caller's control.
			objs[21] = info.getLocalUpdateTime();
			objs[22] = info.getLocalFileDownloadCount();
			objs[23] = info.getKeyword();
			objs[24] = info.getJnId();
			database = mDBHelper.getWritableDatabase();
			database.execSQL(updateSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same statement as the other full updates, but the local update time is the moment of the
	 * call.
	 */
	private void updateJnDownloadInfoCompletedStateByJnId(JnDownloadInfo info) {
		SQLiteDatabase database=null;
		try {
			String COLUMNS = "jn_category_id" + " = ?, " + "jn_category_namecn"
					+ " = ?, " + "jn_category_nameen" + " = ?, " + "jn_category_namepy"
					+ " = ?, " + "jn_country_id" + " = ?, " + "jn_country_namecn" + " = ?, "
					+ "jn_country_nameen" + " = ?, " + "jn_country_namepy"
					+ " = ?, " + "jn_name_namecn" + " = ?, "
					+ "jn_name_nameen" + " = ?, " + "jn_name_namepy" + " = ?, "
					+ "jn_download_update_time" + " = ?, " + "jn_w140h210_cover_url" + " = ?, "
					+ "jn_w260h390_cover_url" + " = ?, " + "jn_w670h420_cover_url" + " = ?, "
					+ "jn_cover_update_time" + " = ?, " + "jn_download_url" + " = ?, "
					+ "jn_download_file_length" + " = ?, " + "jn_download_count" + " = ?, "
					+ "jn_download_current_length" + " = ?, " + "jn_local_file_length" + " = ?, "
					+ "jn_local_update_time" + " = ?, " + "jn_local_file_download_count" + " = ?, "
					+ "jn_keyword"+" = ? ";
			String updateSql ="UPDATE "+ "jn_download_info"+" SET "+COLUMNS+" WHERE "+ "jn_id"+" = ?";
			final int COLUMN_NUM = 25;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = info.getCategoryId();
			objs[1] = info.getCategoryNameCn();
			objs[2] = info.getCategoryNameEn();
			objs[3] = info.getCategoryNamePy();
			objs[4] = info.getCountryId();
			objs[5] = info.getCountryNameCn();
			objs[6] = info.getCountryNameEn();
			objs[7] = info.getCountryNamePy();
			objs[8] = info.getNameCn();
			objs[9] = info.getNameEn();
			objs[10] = info.getNamePy();
			objs[11] = info.getUpdateTime();
			objs[12] = info.getCover140210();
			objs[13] = info.getCover260390();
			objs[14] = info.getCover670420();
			objs[15] = info.getCoverUpdateTime();
			objs[16] = info.getDownloadFileUrl();
			objs[17] = info.getDownloadFileLength();
			objs[18] = info.getDownloadFileCount();
			objs[19] = info.getLocalFileDownloadLength();
			objs[20] = info.getLocalFileLength();
			// Milliseconds since the epoch, taken now. The row will sort ahead of rows with older
			// timestamps on the next getJnDownloadCache.
			objs[21] = System.currentTimeMillis();
			objs[22] = info.getLocalFileDownloadCount();
			objs[23] = info.getKeyword();
			objs[24] = info.getJnId();
			database = mDBHelper.getWritableDatabase();
			database.execSQL(updateSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds two values: the new length first, then jnId for the WHERE. No other column is touched.
	 */
	private void updateJnDownloadInfoProgressByJnId(int jnId, long downloadCurrentLength) {
		SQLiteDatabase database=null;
		try {
			String COLUMNS = "jn_download_current_length"+" = ? ";
			String updateSql ="UPDATE "+ "jn_download_info"+" SET "+COLUMNS+" WHERE "+ "jn_id"+" = ?";
			final int COLUMN_NUM = 2;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = downloadCurrentLength;
			objs[1] = jnId;
			database = mDBHelper.getWritableDatabase();
			database.execSQL(updateSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds two values: the timestamp, then jnId. No other column is touched.
	 */
	private void updateJnLocalUpdateTimeByJnId(int jnId, long localUpdateTime) {
		SQLiteDatabase database=null;
		try {
			String COLUMNS = "jn_local_update_time" +" = ? ";
			String updateSql ="UPDATE "+ "jn_download_info"+" SET "+COLUMNS+" WHERE "+ "jn_id"+" = ?";
			final int COLUMN_NUM = 2;
			Object[] objs = new Object[COLUMN_NUM];
			objs[0] = localUpdateTime;
			objs[1] = jnId;
			database = mDBHelper.getWritableDatabase();
			database.execSQL(updateSql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every row whose jn_id matches, so duplicates from repeated inserts all go together.
	 * If nothing matches, nothing changes.
	 */
	private void deleteJnDownloadInfoByJnId(int jnId) {
		SQLiteDatabase database=null;
		try {
			database = mDBHelper.getWritableDatabase();
			String deleteSql = "DELETE FROM " + "jn_download_info" + " WHERE " + "jn_id" + " = ?";
			database.execSQL(deleteSql, new Object[] { jnId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
