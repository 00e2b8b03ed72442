/*
 * A SQLiteOpenHelper base that adds helpers for transactions, closing cursors and closing the
 * database; subclasses still implement onCreate and onUpgrade.
 */
package com.rentalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper基类，附带事务、游标及关闭的便捷方法
 */
public abstract class ExDBHelp extends SQLiteOpenHelper {

	public ExDBHelp(Context context, String dbName, int version) {
		// Passing null as the factory selects the default cursor factory.
		super(context, dbName, null, version);
	}

	/**
	 * 取得可写数据库并开始事务，结束时调用{@link #endTransaction(SQLiteDatabase)}
	 */
	public SQLiteDatabase getTransactionDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		return db;
	}

	/**
	 * 结束事务；未调用setTransactionSuccessful时回滚
	 */
	public void endTransaction(SQLiteDatabase db) {
		// The inTransaction check lets this run in a finally block even when no transaction is
		// open.
		if (db != null && db.inTransaction()) {
			db.endTransaction();
		}
	}

	public void closeCusrsor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public void closeDataBase() {
		close();
	}
}
