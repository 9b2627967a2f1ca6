/*
 * Sends a parameterless gift-card total request and reads the reply's data.total as a Double.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardTotalMoneyTask extends AbstractTask implements Task{
	
	public GiftCardTotalMoneyTask(Context context) {
		super(context, RequestUrl.getGiftCardTotalMoney);
	}

	@Override
	public void addRequestParams() {}
	
	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// Throws JSONException if data or total is absent or total is not numeric.
		jo = jo.getJSONObject("data");
		return jo.getDouble("total");
	}
}
