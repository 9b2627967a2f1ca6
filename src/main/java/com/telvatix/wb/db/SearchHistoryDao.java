/*
 * Stores search history in the search_his table through the content resolver, with one row per
 * distinct keyword. put removes any earlier row with the same keyword before inserting, so a
 * repeated search gets a new, higher _id. queryHisSearchs then reads the rows newest first.
 */
package com.telvatix.wb.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 搜索历史表 search_his，最近的在前
 */
public class SearchHistoryDao {

	private ContentResolver resolver;

	public SearchHistoryDao(Context context) {
		this.resolver = context.getContentResolver();
	}

	public void deleteAll() {
		resolver.delete(WBProviders.SEARCH_HIS_CONTENT_URI, null, null);
	}

	/** 同一关键字只留一条，移到最前 */
	public void put(String keyword) {
		// Deleting first prevents duplicates; e.g. searching "a", then "b", then "a" leaves rows b
		// then a, which read back as a, b.
		resolver.delete(WBProviders.SEARCH_HIS_CONTENT_URI, "keyword = ?", new String[] { keyword });
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		resolver.insert(WBProviders.SEARCH_HIS_CONTENT_URI, values);
	}

	/** 追加到传入的 list 并返回它（调用方的适配器持有这个 list） */
	public ArrayList<String> queryHisSearchs(ArrayList<String> list) {
		Cursor c = resolver.query(WBProviders.SEARCH_HIS_CONTENT_URI, new String[] { "keyword" },
				null, null, "_id DESC");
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
