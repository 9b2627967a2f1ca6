/*
 * Sends a delete request for the order with the given serial number; convertJson returns null, so
 * callers get no parsed data from the reply.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeleteTask extends AbstractTask implements Task {
	private String sn;

	public OrderDeleteTask(Context context, String sn) {
		super(context, RequestUrl.deleteorder);
		this.sn = sn;
	}

	@Override
	public void addRequestParams() {
		params.put("sn", sn);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		return null;
	}

}
