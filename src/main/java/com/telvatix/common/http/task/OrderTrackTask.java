/*
 * Requests tracking data for one order serial number and returns an ExpressInfo that holds the
 * shipping method, number and name plus a list of tracking entries.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ExpressInfo;
import com.telvatix.entity.LogisticsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackTask extends AbstractTask implements Task {
	private String sn;

	public OrderTrackTask(Context context, String sn) {
		super(context, RequestUrl.getExpressInfo);
		this.sn = sn;
	}

	@Override
	public void addRequestParams() {
		params.put("sn", sn);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		data = data.getJSONObject("data");
		// These three use optString, so a missing value becomes an empty string rather than an
		// error.
		String shippingMethod = data.optString("shippingMethod");
		String shippingNo = data.optString("shippingNo");
		String shippingName = data.optString("shippingName");
		ExpressInfo expressInfo = new ExpressInfo();
		expressInfo.setShippingMethod(shippingMethod);
		expressInfo.setShippingNo(shippingNo);
		expressInfo.setShippingName(shippingName);
		JSONArray array2 = data.getJSONArray("items");
		ArrayList<LogisticsInfo> logiInfos = new ArrayList<LogisticsInfo>();
		// Walks the items backwards, so the list is in reverse server order and only the last
		// server entry, now first in the list, is flagged newest: items [a, b, c] give [c
		// (newest), b, a]. An empty array gives an empty list.
		for (int i = array2.length() - 1; i >= 0; i--) {
			JSONObject json = array2.getJSONObject(i);
			String infoText = json.getString("acceptStation");
			String infoTime = json.getString("acceptTime");
			LogisticsInfo logiInfo = new LogisticsInfo();
			logiInfo.setInfoText(infoText);
			logiInfo.setInfoTime(infoTime);
			if (i == array2.length() - 1) {
				logiInfo.setNewest(true);
			} else {
				logiInfo.setNewest(false);
			}
			logiInfos.add(logiInfo);
		}
		expressInfo.setLogiInfos(logiInfos);
		return expressInfo;
	}
}
