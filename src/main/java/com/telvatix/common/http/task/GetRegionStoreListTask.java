/*
 * Lists stores, optionally limited to one region, and returns a LinkedHashMap from store id to
 * store name in response order.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionStoreListTask extends AbstractTask implements Task {
	private String regionId;
	public GetRegionStoreListTask(Context context, String regionId) {
		super(context, RequestUrl.getStoreList);
		this.regionId = regionId;
	}

	@Override
	public void addRequestParams() {
		// A null or empty regionId omits the region parameter altogether.
		if(!TextUtils.isEmpty(regionId)){
			params.put("region", regionId);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("data");
		LinkedHashMap<String , String> ret = new LinkedHashMap<String , String>();
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			// id, name and address are all read with getString, so any one missing throws
			// JSONException and fails the whole list.
			String storeID = obj.getString("id");
			String storeName = obj.getString("name");
			String storeAddress = obj.getString("address");
			// A repeated id keeps its first position but takes the later name.
			ret.put(storeID, storeName);
		}
		return ret;
	}

}
