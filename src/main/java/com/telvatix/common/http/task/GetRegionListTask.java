/*
 * Fetches the child regions of one region, or the top level when no id is given, and turns the
 * response's data array into a map from region id to name. The map is a LinkedHashMap, so entries
 * keep the order the server sent them in.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取下级地区（pid为空时取省份），结果为 id -> 名称
 */
public class GetRegionListTask extends AbstractTask implements Task {
	private String regionId;

	public GetRegionListTask(Context context, String regionId) {
		super(context, "/index.php?r=region/region-list");
		this.regionId = regionId;
	}

	@Override
	public void addRequestParams() {
		// A null or empty id leaves pid out of the request entirely, rather than sending an empty
		// value.
		if (!TextUtils.isEmpty(regionId)) {
			params.put("pid", regionId);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		// A missing or non-array data field gives an empty map. A missing id or name inside an
		// entry makes getString throw JSONException. A repeated id keeps its first position but
		// takes the later name.
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ret.put(obj.getString("id"), obj.getString("name"));
			}
		}
		return ret;
	}
}
