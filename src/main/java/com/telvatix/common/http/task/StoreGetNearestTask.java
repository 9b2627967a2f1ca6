/*
 * Sends a position and a store id to the server and builds a Store from the id and name of the
 * store it answers with. Only those two fields are read, and both are required, so a response
 * missing either makes convertJson throw JSONException.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测当前位置，查找最近的门店
 * 
 */
public class StoreGetNearestTask extends AbstractTask implements Task {
	private String storeId;
	private double longitude;
	private double latitude;
	
	/**
	 * Takes latitude before longitude; StoreRoamingTask's constructor takes them in the opposite
	 * order.
	 */
	public StoreGetNearestTask(Context context, String storeId, double latitude, double longitude) {
		super(context, RequestUrl.checkServiceRadius);
		this.storeId = storeId;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public void addRequestParams() {
		params.put("lng", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));
		params.put("storeId", storeId);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject dataJson = json.getJSONObject("data");
		String id = dataJson.getString("id");
    	String name = dataJson.getString("name");
    	
    	Store store = new Store();
    	store.setServerId(id);
    	store.setName(name);
    	
        return store;
	}
}
