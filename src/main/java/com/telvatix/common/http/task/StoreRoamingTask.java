/*
 * Sends an adcode, coordinates and, optionally, a store id, and maps the store in the response to
 * a Store. Every response field is read with optString, so missing fields come back as empty
 * strings instead of failing. lng and lat stay strings in the Store.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟漫游，确认店铺
 * 
 */
public class StoreRoamingTask extends AbstractTask implements Task {
	private String adcode;
	private double longitude;
	private double latitude;
	private String storeId;
	
	/**
	 * Longitude comes before latitude here, the reverse of StoreGetNearestTask's constructor.
	 */
	public StoreRoamingTask(Context context, String adcode, double longitude, double latitude, String stroeId) {
		super(context, RequestUrl.storeRoaming);
		this.adcode = adcode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.storeId = stroeId;
	}
	
	@Override
	public void addRequestParams() {
		// adcode is always added, while storeId is added only when non-empty.
		params.put("adcode", adcode);
		params.put("lat", String.valueOf(latitude));
		params.put("lng", String.valueOf(longitude));
		if(!TextUtils.isEmpty(storeId)){
			params.put("storeId", storeId);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// Writes the full response to the error log on every conversion.
		Log.e("StoreRoamingTask",json.toString());
		JSONObject dataJson = json.getJSONObject("data");
		String id = dataJson.optString("id");
    	String name = dataJson.optString("name");
    	String cityId = dataJson.optString("cityId");
    	String cityName = dataJson.optString("cityName");
    	String address = dataJson.optString("address");
    	String lng = dataJson.optString("lng");
    	String lat = dataJson.optString("lat");
    	String face = dataJson.optString("face");
    	
    	Store store = new Store();
    	store.setServerId(id);
    	store.setName(name);
    	store.setCityId(cityId);
    	store.setCityName(cityName);
    	store.setAddress(address);
    	store.setLng(lng);
    	store.setLat(lat);
    	store.setFace(face);
    	
        return store;
	}
}
