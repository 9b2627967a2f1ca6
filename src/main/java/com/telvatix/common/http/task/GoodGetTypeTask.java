/*
 * Downloads the theme types and rewrites the local theme-type table from them. convertJson records
 * the refresh time in default shared preferences, then builds one content-provider batch and
 * applies it in a single call. The batch deletes every row, inserts a fixed first row, and then
 * inserts one row per server entry.
 */
package com.telvatix.common.http.task;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ThemeType;
import com.telvatix.wb.db.WBProviders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodGetTypeTask extends AbstractTask implements Task {

	public GoodGetTypeTask(Context context) {
		super(context, RequestUrl.getGoodtype);
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// The timestamp is committed before the data array is read, so it is written even when a
		// missing data key makes getJSONArray throw.
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putLong("ThemeTypeLastUpdate", System.currentTimeMillis())
				.commit();
		JSONArray ja = jo.getJSONArray("data");
		ArrayList<ContentProviderOperation> values = new ArrayList<ContentProviderOperation>();
		values.add(ContentProviderOperation.newDelete(WBProviders.THEME_TYPE_CONTENT_URI).build());

		// This fixed row, with an empty server_id, is always inserted straight after the delete.
		// In insertion order it therefore comes before every server type.
		ContentValues cv = new ContentValues();
		cv.put("server_id", "");
		cv.put("name", "最新");
		values.add(ContentProviderOperation.newInsert(WBProviders.THEME_TYPE_CONTENT_URI)
										   .withValues(cv).build());
		// An empty or absent list still applies the delete and the fixed row, leaving only that
		// row in the table.
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				jo = ja.getJSONObject(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String thumbUrl = jo.optString("thumbUrl");

				ThemeType tt = new ThemeType();
				tt.setServerId(id);
				tt.setName(name);
				tt.setThumbUrl(thumbUrl);

				cv = new ContentValues();
				cv.put("server_id", tt.getServerId());
				cv.put("name", tt.getName());
				cv.put("thumb", tt.getThumbUrl());

				values.add(ContentProviderOperation.newInsert(WBProviders.THEME_TYPE_CONTENT_URI)
												   .withValues(cv).build());
			}
		}
		// RemoteException and OperationApplicationException are only printed. The method returns
		// null either way, so the caller gets no signal that the batch failed.
		try {
			context.getContentResolver().applyBatch("com.telvatix.bookstore.providers", values);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void addRequestParams() {
	}

}
