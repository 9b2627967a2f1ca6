/*
 * Requests the goods of one order and maps each element of the reply's "data" array to a Goods
 * object carrying id, name, image, price and a commented flag.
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

public class OrderGetGoodsListTask extends AbstractTask implements Task {
	private String orderId;

	public OrderGetGoodsListTask(Context context, String orderId) {
		super(context, RequestUrl.getUnCommentGoods);
		this.orderId = orderId;
	}

	@Override
	public void addRequestParams() {
		params.put("orderId", orderId);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("data");
		List<Goods> goodss = new ArrayList<Goods>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String id = json.getString("id");
			String name = json.getString("name");
			String image = json.getString("image");
			// The price is read as a double and then turned into text, so 12 from the server
			// becomes "12.0".
			String price = "" + json.getDouble("price");
			// Any positive count marks the goods as commented; zero or a negative value does not.
			boolean isCommented = json.getInt("commented") > 0;
			Goods goods = new Goods();
			goods.setServerId(id);
			goods.setName(name);
			goods.setThumbUrl(image);
			goods.setPrice(price);
			goods.setCommented(isCommented);
			goodss.add(goods);
		}
		return goodss;
	}

}
