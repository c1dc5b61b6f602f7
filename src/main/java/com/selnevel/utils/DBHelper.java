/*
 * SQLite-backed key/value cache in the file layastore.cache.db, with one table t_cache_data whose
 * rows hold a text key, cached text and a creation timestamp. Callers get a process-wide instance
 * through getInstance and read with getData. They write with addOrUpdateURLData, which checks for
 * an existing key before choosing UPDATE or INSERT. Errors are printed and swallowed, so a null
 * read means either absence or failure.
 */
package com.selnevel.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "layastore.cache.db";
	private static final int VERSION = 1;
	/**
	 * This singleton is created lazily: the first getInstance call fixes the CursorFactory, and
	 * later calls only replace the context.
	 */
	private static DBHelper mInstance = null;
	private SQLiteDatabase db;
	private Context context;
	
	private DBHelper(Context context,SQLiteDatabase.CursorFactory factory) {
		super(context, DBNAME, factory, VERSION);
	}

	/**
	 * This public constructor bypasses the singleton. Its version goes to SQLiteOpenHelper, which
	 * calls onUpgrade when the version exceeds the one stored in the file.
	 */
	public DBHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DBNAME, factory, version);
	}

	/**
	 * @return the mInstance
	 */
	public static DBHelper getInstance(Context context) {
		// The check-then-create is not synchronized, so callers are expected to reach it from one
		// thread.
		if (mInstance == null) {
			mInstance = new DBHelper(context, null);
		}
		// The context is replaced on every call, so it always holds the most recent caller's
		// context.
		mInstance.context = context;
		return mInstance;
	}
	
	/**
	 * The factory matters only when this call creates the instance; an existing instance keeps the
	 * factory it was built with.
	 */
	public static DBHelper getInstance(Context context,SQLiteDatabase.CursorFactory factory) {
		if (mInstance == null) {
			mInstance = new DBHelper(context,factory);
		}
		mInstance.context = context;
		return mInstance;
	}
	
	private synchronized boolean checkDataExist(String key) {
		try {
			db = getReadableDatabase();
			// Only the presence of a row matters here; the selected column is never read.
			Cursor cursor = db.rawQuery("select cacheData from t_cache_data where key = ?", new String[]{key});
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns false both when the key is absent and when the query throws, so a read
		// failure makes the caller attempt an insert.
		return false;
	}
	
	public synchronized void addOrUpdateURLData(String key,String data) {
		try {
			// checkDataExist is also synchronized on this instance, so re-entering it is allowed,
			// and the check and the write happen under one lock.
			boolean exist = checkDataExist(key);
			db = getWritableDatabase();
			// Timestamps are fixed-width local-time text, so they sort lexically in time order.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (exist) {
				String sql = "update t_cache_data " +
						"set cacheData =?, " +
						"createTime = ? " +
						"where key =? ";
				db.execSQL(sql,new String[]{data,df.format(new Date()),key});
			}
			else {
				String sql = "insert into t_cache_data " +
						"(key, cacheData, createTime) values(?, ?, ?)";
				// Here the key comes first, but in the UPDATE the data comes first; each argument
				// array must follow its own statement's placeholder order.
				db.execSQL(sql, new String[]{key,data,df.format(new Date())});
			}
		}catch (Exception e) {
			e.printStackTrace();
			// On failure only the key is logged, and the caller gets no sign that the write was
			// lost.
			LogUtil.i("db", key);
		}
	}
	
	public String[] getData(String key) {
		try {
			db = getReadableDatabase();
			// The key is the table's primary key, so at most one row can match.
			Cursor cursor = db.rawQuery("select cacheData,createTime from t_cache_data where key = ?", new String[]{key});
			if (cursor.moveToNext()) {
				String cacheData = cursor.getString(0);
				String createTime = cursor.getString(1);
				cursor.close();
				return new String[]{cacheData,createTime};
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// null covers both a missing key and a query error.
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this harmless if the table already exists; SQLiteOpenHelper runs
		// onCreate only when the database file is first created.
		String sql[] = {
			"CREATE TABLE IF NOT EXISTS t_cache_data(key TEXT PRIMARY KEY"
			+ ", cacheData TEXT, createTime TEXT)",
		};
		for(int i=0;i<sql.length;i++)
			db.execSQL(sql[i]);
	}

	/**
	 * This method is empty, so raising the version leaves the existing schema and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
	
}
