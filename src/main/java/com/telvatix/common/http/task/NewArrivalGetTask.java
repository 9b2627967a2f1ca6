/*
 * Requests the goods list for one store and turns each entry of the reply's "data" array into a
 * Goods object tagged with that store id. The constructor keeps the id, addRequestParams sends it,
 * and convertJson builds the list from the reply.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewArrivalGetTask extends AbstractTask implements Task {
	private String storeId;
	
	public NewArrivalGetTask(Context context, String storeId) {
		super(context, RequestUrl.getNewArrival);
		this.storeId = storeId;
	}

	@Override
	public void addRequestParams() {
		params.put("storeId", storeId);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("data");
		List<Goods> nowPromotions = new ArrayList<Goods>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String id = json.getString("id");
			String name = json.getString("name");
			String price = json.getString("price");
			String mktprice=json.getString("marketPrice");
			// Unlike the fields read above, a missing thumbnail does not throw; optString gives an
			// empty string instead.
			String thumbUrl = json.optString("thumbUrl");
			Goods goods = new Goods();
			goods.setServerId(id);
			goods.setName(name);
			goods.setPrice(price);
			goods.setMktprice(mktprice);
			goods.setThumbUrl(thumbUrl);
			// The store id comes from the request, not from the response JSON.
			goods.setStoreId(storeId);
			nowPromotions.add(goods);
		}
		return nowPromotions;
	}
}
