/*
 * Fetches the hot-search keyword list and replaces the locally stored keywords with it.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.wb.db.HotSearchDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchGetListTask extends AbstractTask implements Task {

	public HotSearchGetListTask(Context context) {
		super(context, "/api/shop/hotsearch!getHotsearchList.do");
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		JSONArray ja = jo.getJSONArray("data");
		HotSearchDao dao = new HotSearchDao(context);
		// The data array is read before this delete, so a missing data key throws and leaves the
		// store untouched. If a later element lacks keyword, only the keywords inserted before it
		// remain.
		dao.deleteAll();
		for (int i = 0; i < ja.length(); i++) {
			jo = ja.getJSONObject(i);
			String keyword = jo.getString("keyword");
			dao.insert(keyword);
		}
		return null;
	}

	@Override
	public void addRequestParams() {
	}

}
