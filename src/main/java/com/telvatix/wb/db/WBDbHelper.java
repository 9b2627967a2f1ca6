/*
 * Owns the local SQLite database file and its six tables, handing out one shared writable database
 * through getWritableInst. The helper is kept in a static field and is rebuilt only when the
 * application context differs from the one it was built with. onUpgrade drops every table and
 * recreates it, so a version bump discards all stored rows.
 */
package com.telvatix.wb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，表由 WBProviders 提供访问
 */
public class WBDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "wisdombookstore.db";
	/**
	 * Raising this value runs onUpgrade, which wipes all local data.
	 */
	private static final int DB_VERSION = 1;

	public static WBDbHelper dbhelper;

	private final Context appContext;
	private SQLiteDatabase db;

	private WBDbHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	/**
	 * Synchronized so concurrent callers cannot create two helpers at once; each call opens or
	 * reuses the writable database and caches it in db.
	 */
	public static synchronized SQLiteDatabase getWritableInst(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 应用上下文变了（如测试间）就换一个 helper
		if (dbhelper == null || dbhelper.appContext != app) {
			dbhelper = new WBDbHelper(app);
		}
		dbhelper.db = dbhelper.getWritableDatabase();
		return dbhelper.db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE theme (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " server_id TEXT, name TEXT, thumb TEXT, like_count INTEGER, publishtime INTEGER)");
		db.execSQL("CREATE TABLE goods (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE theme_type (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " server_id TEXT, name TEXT, thumb TEXT)");
		db.execSQL("CREATE TABLE advertise (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " server_id TEXT, name TEXT, url TEXT, thumb_url TEXT, type INTEGER, publishtime INTEGER)");
		db.execSQL("CREATE TABLE hot_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT)");
		db.execSQL("CREATE TABLE search_his (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String t : new String[] { "theme", "goods", "theme_type", "advertise", "hot_search", "search_his" }) {
			db.execSQL("DROP TABLE IF EXISTS " + t);
		}
		onCreate(db);
	}
}
