/*
 * Creates a member-card order by sending a caller-built data string to a fixed path. The "data"
 * array of the response is returned as a list of strings.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardCreateOrderTask extends AbstractTask implements Task {
	private String data;
	
	/**
	 * 
	 * order.create方法
	 */
	public CardCreateOrderTask(Context context, String data) {
		super(context, "/api/shop/vipCardOrder!create.do");
		this.data = data;
	}

	@Override
	public void addRequestParams() {
		// The data string is sent unchanged; this class neither builds nor checks it.
		params.put("data", data);
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		// Each element is read with getString, so an array such as [123, "A1"] gives ["123",
		// "A1"]. An empty array gives an empty list.
		JSONArray data_array = jsonObject.getJSONArray("data");
		List<String> list = new ArrayList<String>();
		for(int i=0; i<data_array.length(); i++) {
			String sn = data_array.getString(i);
			list.add(sn);
		}
		return list;
	}

	public String getData() {
		return data;
	}
}
