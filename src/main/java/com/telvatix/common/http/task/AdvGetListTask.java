/*
 * Downloads ad columns from a fixed path and replaces every Adv stored by AdvDao with them. It
 * then records the check time in BookstorePreferences. The result is null, so callers read the ads
 * from storage.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Adv;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.wb.db.AdvDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvGetListTask extends AbstractTask implements Task {

	public AdvGetListTask(Context context) {
		super(context, "/shop/api/themeapimanager!listAdColumnJson.do");
	}

	@Override
	public void addRequestParams() {
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONArray adv_array = jsonObject.getJSONArray("data");
		AdvDao advDao = new AdvDao(context);
		// The delete happens before parsing, so a missing required key can leave the store partly
		// filled.
		advDao.deleteAll();
		for(int i=0; i<adv_array.length(); i++) {
			JSONObject advJson = adv_array.getJSONObject(i);
			Adv adv = new Adv();
			String id = advJson.getString("id");
			String name = advJson.optString("name");
			// publishtime, thumbUrl, type and url are required, and a missing one throws
			// JSONException; only name is optional.
			long publishTime = advJson.getLong("publishtime");
			String thumbUrl = advJson.getString("thumbUrl");
			int type = advJson.getInt("type");
			String url = advJson.getString("url");
			adv.setServerId(id);
			adv.setName(name);
			adv.setPublishtime(publishTime);
			adv.setThumbUrl(thumbUrl);
			adv.setType(type);
			adv.setUrl(url);

			advDao.put(adv);
		}
		BookstorePreferences.load(context);
		BookstorePreferences.setAdvLastCheckTime();
		BookstorePreferences.save();
		// Returns null because the parsed ads are kept only in AdvDao.
		return null;
	}

}
