/*
 * Sends a cancel request for one order serial number, with an optional reason; the reply body is
 * not parsed.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelTask extends AbstractTask implements Task {
	private String sn;
	private String reason;

	public OrderCancelTask(Context context, String sn, String reason) {
		super(context, RequestUrl.cancelorder);
		this.sn = sn;
		this.reason = reason;
	}

	@Override
	public void addRequestParams() {
		params.put("sn", sn);
		// A null or empty reason leaves the key out of the request entirely.
		if (!TextUtils.isEmpty(reason))
			params.put("reason", reason);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {

		return null;
	}

}
