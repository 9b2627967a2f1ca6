/*
 * Keeps the hot-search keyword list in the hot_search table through the content resolver.
 * deleteAll clears the list, insert adds one row per keyword, and queryHotSearchs appends the
 * stored keywords to the caller's list.
 */
package com.telvatix.wb.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 热门搜索表 hot_search
 */
public class HotSearchDao {

	private ContentResolver resolver;

	public HotSearchDao(Context context) {
		this.resolver = context.getContentResolver();
	}

	public void deleteAll() {
		resolver.delete(WBProviders.HOTSEARCH_CONTENT_URI, null, null);
	}

	public void insert(String keyword) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		resolver.insert(WBProviders.HOTSEARCH_CONTENT_URI, values);
	}

	/** 追加到传入的 list 并返回它（调用方的适配器持有这个 list） */
	public ArrayList<String> queryHotSearchs(ArrayList<String> list) {
		// Sorting by the autoincrement _id ascending returns keywords in the order they were
		// inserted.
		Cursor c = resolver.query(WBProviders.HOTSEARCH_CONTENT_URI, new String[] { "keyword" },
				null, null, "_id ASC");
		// A null cursor leaves the list unchanged.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(c.getString(0));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}
}
