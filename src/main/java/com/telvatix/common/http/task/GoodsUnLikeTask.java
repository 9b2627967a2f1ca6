/*
 * Sends a goods id to the unlike endpoint. The reply body is ignored and convertJson always
 * returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsUnLikeTask extends AbstractTask implements Task {
	public String goodsId;

	public GoodsUnLikeTask(Context context, String goodsId) {
		super(context, RequestUrl.unlikegoods);
		this.goodsId = goodsId;
	}

	@Override
	public void addRequestParams() {
		params.put("goodsId", goodsId);
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		return null;
	}

}
