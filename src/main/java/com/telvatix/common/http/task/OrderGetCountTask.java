/*
 * Fetches order counts per status and returns them as a four-element int array in a fixed order:
 * not paid, waiting to ship, shipping, complete.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderGetCountTask extends AbstractTask implements Task {

	public OrderGetCountTask(Context context) {
		super(context, RequestUrl.getordercount);
	}

	@Override
	public void addRequestParams() {
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		data = data.getJSONObject("data");
		// A missing key makes getInt throw JSONException instead of defaulting to zero.
		int[] arr = new int[4];
		arr[0] = data.getInt("STATUS_NOT_PAY");
		arr[1] = data.getInt("STATUS_WAIT_SHIP");
		arr[2] = data.getInt("STATUS_SHIPPING");
		arr[3] = data.getInt("STATUS_COMPLETE");
		return arr;
	}
}
