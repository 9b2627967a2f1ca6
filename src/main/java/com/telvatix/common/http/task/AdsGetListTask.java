/*
 * Fetches either home-top ads or start-page entries from RequestUrl.getAdsList, depending on type.
 * Type 2 replaces the stored ads through AdvDao, stamps the check time and returns an Adv. Any
 * other type returns a list of Adv that is not stored.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Adv;
import com.telvatix.preferences.BookstorePreferences;
import com.telvatix.util.ConstDefine;
import com.telvatix.wb.db.AdvDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGetListTask extends AbstractTask implements Task {
	private int type;
	//店ID
	private String storeId;
	public Adv mAdv;

	/**
	 * ads获取广告列表
	 *
	 *  type
	 *  1广告，2引导页
	 */
public AdsGetListTask(Context context, int type, String storeId) {
		super(context, RequestUrl.getAdsList);
		this.type = type;
		this.storeId = storeId;
	}

	@Override
	public void addRequestParams() {
		//广告位
		if (type == 1) {
			// Type 1 maps to the home-top position and type 2 to the start page; any other type
			// sends no position.
			params.put("position", "POSITION_HOME_TOP");
		//引导页
		}else if (type == 2) {
			params.put("position", "POSITION_START_PAGE");
		}
		// The store filter is sent only when storeId is non-empty.
		if (!TextUtils.isEmpty(storeId)) {
			params.put("storeId",storeId);
		}
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONArray adv_array = jsonObject.getJSONArray("data");
		if (type == 2) {
			AdvDao advDao = new AdvDao(context);
			// All stored ads are deleted before the new entries are put, so an empty array leaves
			// the store empty.
			advDao.deleteAll();
			// One Adv instance is refilled and put for each entry. The returned object carries the
			// last entry's values, or empty fields when the array is empty.
			mAdv = new Adv();
			for (int i = 0; i < adv_array.length(); i++) {
				JSONObject advJson = adv_array.getJSONObject(i);
				String id = advJson.getString("id");
				String name = advJson.optString("name");
				String thumbUrl = advJson.getString("thumbUrl");
				String url = advJson.optString("url");
				mAdv.setServerId(id);
				mAdv.setName(name);
				mAdv.setThumbUrl(thumbUrl);
				mAdv.setType(2);
				mAdv.setUrl(url);
				advDao.put(mAdv);
			}
			// The preferences are loaded before the time is set and saved afterwards, so the stamp
			// persists.
			BookstorePreferences.load(context);
			BookstorePreferences.setAdvLastCheckTime();
			BookstorePreferences.save();
			return mAdv;

		}
		// Reached for every type other than 2.
		List<Adv> list = new ArrayList<Adv>();
		for (int i = 0; i < adv_array.length(); i++) {
			JSONObject advJson = adv_array.getJSONObject(i);
			Adv adv = new Adv();
			String id = advJson.getString("id");
			String name = advJson.optString("name");
			String thumbUrl = advJson.getString("thumbUrl");
			String url = advJson.optString("url");
			// This local shadows the field: it is the server's kind string used for AdType, while
			// setType always records 1.
			String type = advJson.getString("type");
			String targetId = advJson.optString("targetId");
			adv.setServerId(id);
			adv.setName(name);
			adv.setThumbUrl(thumbUrl);
			adv.setType(1);
			// valueOf needs the exact enum constant name; any other string throws
			// IllegalArgumentException.
			adv.setAdtype(ConstDefine.AdType.valueOf(type));
			adv.setUrl(url);
			adv.setTargetId(targetId);
			adv.setStoreId(storeId);

			list.add(adv);

		}
		return list;
	}
}
