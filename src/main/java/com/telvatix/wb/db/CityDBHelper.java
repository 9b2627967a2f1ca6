/*
 * Creates and opens the city SQLite database with a single city table. createDataBase forces
 * creation ahead of time; CityProviders opens the same database through this helper.
 */
package com.telvatix.wb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 城市数据库；城市列表由 CityChooseActivity 从服务器取回后写入
 */
public class CityDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;
	/**
	 * Package-visible so the provider uses the same table name.
	 */
	static final String TABLE_CITY = "city";

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** 确保数据库和 city 表已建好 */
	public void createDataBase() throws IOException {
		try {
			// Opening for writing runs onCreate the first time, which creates the table.
			getWritableDatabase();
		} catch (SQLiteException e) {
			// SQLite errors are turned into IOException for callers.
			throw new IOException("cannot create " + DB_NAME, e);
		} finally {
			// Closes again on success or failure, so only the creation side effect remains.
			close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列顺序固定：1 = name，2 = pinyin（适配器按列号读取）
		db.execSQL("CREATE TABLE " + TABLE_CITY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pinyin TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored city and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
		onCreate(db);
	}
}
