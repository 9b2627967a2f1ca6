/*
 * Asks whether a product is liked and returns the integer isLike from the data object, boxed as an
 * Integer.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsisLikeTask extends AbstractTask implements Task {
	public String goodsId;

	public GoodsisLikeTask(Context context, String goodsId) {
		super(context, RequestUrl.islikegoods);
		this.goodsId = goodsId;
	}

	@Override
	public void addRequestParams() {
		params.put("goodsId", goodsId);
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// Throws JSONException when either data or isLike is absent.
		jo = jo.getJSONObject("data");
		return jo.getInt("isLike");
	}

}
