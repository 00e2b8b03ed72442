/*
 * Opens the SQLite database qyer_download.db at version 6200 and defines the jn_download_info
 * table, which holds one row per guide download with an autoincrement _id and every other column
 * as TEXT. onCreate builds the table from the column constants. onUpgrade drops a table named
 * download_info and, for databases older than 6200, adds seven columns to jn_download_info. The
 * column names are public instance fields, so code that reads or writes the table gets them from a
 * helper instance. Both schema callbacks hold the class lock and catch every exception, printing
 * it rather than passing it on.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentalor.db.ExDBHelp;

public class GuideJnDownloadDBHelper extends ExDBHelp {

	/** 锦囊下载信息数据表 **/
	public final String TABLE_JN_DOWNLOAD_INFO = "jn_download_info";
	/**
	 * These strings are the column names on disk; existing databases keep the old name, so
	 * renaming a constant only works together with a matching change in onUpgrade.
	 */
	public final String FIELD__ID = "_id";
	public final String FIELD_DOWNLOAD_JN_CATEGORY_ID = "jn_category_id";
	public final String FIELD_DOWNLOAD_JN_CATEGORY_NAMECN = "jn_category_namecn";
	public final String FIELD_DOWNLOAD_JN_CATEGORY_NAMEEN = "jn_category_nameen";
	public final String FIELD_DOWNLOAD_JN_CATEGORY_NAMEPY = "jn_category_namepy";
	public final String FIELD_DOWNLOAD_JN_COUNTRY_ID = "jn_country_id";
	public final String FIELD_DOWNLOAD_JN_COUNTRY_NAMECN = "jn_country_namecn";
	public final String FIELD_DOWNLOAD_JN_COUNTRY_NAMEEN = "jn_country_nameen";
	public final String FIELD_DOWNLOAD_JN_COUNTRY_NAMEPY = "jn_country_namepy";
	public final String FIELD_DOWNLOAD_JN_ID = "jn_id";
	public final String FIELD_DOWNLOAD_JN_NAMECN = "jn_name_namecn";
	public final String FIELD_DOWNLOAD_JN_NAMEEN = "jn_name_nameen";
	public final String FIELD_DOWNLOAD_JN_NAMEPY = "jn_name_namepy";
	public final String FIELD_DOWNLOAD_JN_UPDATE_TIME = "jn_download_update_time";
	public final String FIELD_DOWNLOAD_JN_W140H210_COVER_URL = "jn_w140h210_cover_url";
	public final String FIELD_DOWNLOAD_JN_W260H390_COVER_URL = "jn_w260h390_cover_url";
	public final String FIELD_DOWNLOAD_JN_W670H420_COVER_URL = "jn_w670h420_cover_url";
	public final String FIELD_DOWNLOAD_JN_COVER_UPDATE_TIME = "jn_cover_update_time";
	public final String FIELD_DOWNLOAD_JN_KEYWORD = "jn_keyword";
	public final String FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_URL = "jn_download_url";
	public final String FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_LENGTH = "jn_download_file_length";
	public final String FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_COUNT = "jn_download_count";
	public final String FIELD_DOWNLOAD_JN_LOCAL_FILE_DOWNLOAD_LENGTH = "jn_download_current_length";
	public final String FIELD_DOWNLOAD_JN_LOCAL_FILE_TOTAL_LENGTH = "jn_local_file_length";
	public final String FIELD_DOWNLOAD_JN_LOCAL_FILE_UPDATE_TIME = "jn_local_update_time";
	public final String FIELD_DOWNLOAD_JN_LOCAL_FILE_DOWNLOAD_COUNT = "jn_local_file_download_count";
	/** 6.2版本 **/
	private final int VERSION_OLD_6200 = 6200;

	public GuideJnDownloadDBHelper(Context context) {
		// This is the same number as VERSION_OLD_6200, so any database last opened below 6200 goes
		// through the column upgrade; raising it without a new branch in onUpgrade would only drop
		// download_info again.
		super(context, "qyer_download.db", 6200);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The lock is on the class, so two helper instances cannot run these statements at the
			// same time.
			synchronized (GuideJnDownloadDBHelper.class) {
				db.execSQL(getJnDownloadInfoTableCreateSql());
			}
		} catch (Exception e) {
			// A failing CREATE is printed and not rethrown, so the callback returns normally even
			// when the table was not made.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			synchronized (GuideJnDownloadDBHelper.class) {
				// 删除旧的下载记录表
				String dropDownloadInfoTable = "DROP TABLE IF EXISTS download_info";
				// download_info is dropped on every upgrade, whatever the old version, and IF
				// EXISTS keeps this from failing once it is gone.
				db.execSQL(dropDownloadInfoTable);

				// 低于6.2版本时添加新字段
				if (oldVersion < VERSION_OLD_6200) {
					// The ALTER statements need jn_download_info to exist already; if one throws,
					// the catch below skips the remaining ones.
					upgradeJnDownloadInfoTableFromVersionLessThan6200(db);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 6.2版本为jn_download_info表添加字段 **/
	private void upgradeJnDownloadInfoTableFromVersionLessThan6200(SQLiteDatabase db) {
		// Only these seven columns are added; the rest of the create statement's columns must
		// already be present in a pre-6200 table. Each ALTER adds a nullable TEXT column, so
		// existing rows read null there.
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_CATEGORY_ID + " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_CATEGORY_NAMECN
				+ " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_CATEGORY_NAMEEN
				+ " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_CATEGORY_NAMEPY
				+ " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_COUNTRY_ID + " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_COVER_UPDATE_TIME
				+ " TEXT");
		db.execSQL("ALTER TABLE " + TABLE_JN_DOWNLOAD_INFO + " ADD COLUMN " + FIELD_DOWNLOAD_JN_LOCAL_FILE_DOWNLOAD_COUNT
				+ " TEXT");
	}

	/**
	 * CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so a column added here
	 * reaches older databases only through an ALTER in onUpgrade and a higher version.
	 */
	private String getJnDownloadInfoTableCreateSql() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_JN_DOWNLOAD_INFO);
		sBuffer.append("(").append(FIELD__ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_CATEGORY_ID).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_CATEGORY_NAMECN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_CATEGORY_NAMEEN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_CATEGORY_NAMEPY).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_COUNTRY_ID).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_COUNTRY_NAMECN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_COUNTRY_NAMEEN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_COUNTRY_NAMEPY).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_ID).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_NAMECN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_NAMEEN).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_NAMEPY).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_UPDATE_TIME).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_W140H210_COVER_URL).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_W260H390_COVER_URL).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_W670H420_COVER_URL).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_COVER_UPDATE_TIME).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_URL).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_LENGTH).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_DOWNLOAD_FILE_COUNT).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_LOCAL_FILE_DOWNLOAD_LENGTH).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_LOCAL_FILE_TOTAL_LENGTH).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_LOCAL_FILE_UPDATE_TIME).append(" TEXT, ");
		sBuffer.append(FIELD_DOWNLOAD_JN_LOCAL_FILE_DOWNLOAD_COUNT).append(" TEXT, ");
		// keyword is the only column without a trailing comma, so it has to stay last; a column
		// appended after it needs the separator moved.
		sBuffer.append(FIELD_DOWNLOAD_JN_KEYWORD).append(" TEXT");
		sBuffer.append(")");
		return sBuffer.toString();
	}

}
