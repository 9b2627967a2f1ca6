/*
 * Searches stores by an optional keyword with a result limit. Returns a LinkedList of Store in
 * response order, each carrying id, name, address, region and regionAlias.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Store;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreListTask extends AbstractTask implements Task {
	private String keyword;
	private int limit;
	public GetStoreListTask(Context context, String keyword, int limit) {
		super(context, RequestUrl.getStoreList1);
		this.keyword = keyword;
		this.limit = limit;
	}

	@Override
	public void addRequestParams() {
		// A null or empty keyword is left out, so the search is unfiltered.
		if(!TextUtils.isEmpty(keyword)){
			params.put("keyword", keyword);
		}
		// limit is always sent, including 0.
		params.put("limit", String.valueOf(limit));
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject data_ = json.getJSONObject("data");
		JSONArray array = data_.getJSONArray("datas");
		LinkedList<Store> ret = new LinkedList<Store>();
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			// id and name are required; a missing one throws and fails the whole list, while
			// address and region fields default to "".
			String storeID = obj.getString("id");
			String storeName = obj.getString("name");
			String storeAddress = obj.optString("address");
			String region = obj.optString("region");
			String regionAlias = obj.optString("regionAlias");
			Store store = new Store();
			store.setServerId(storeID);
			store.setName(storeName);
			store.setAddress(storeAddress);
			store.setRegion(region);
			store.setRegionAlias(regionAlias);
			ret.add(store);
		}
		return ret;
	}

}
