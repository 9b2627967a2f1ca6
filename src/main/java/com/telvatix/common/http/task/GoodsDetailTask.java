/*
 * Fetches one product's details for a store and writes them into a CartItem that the caller
 * supplies. The result reaches the caller through that object; convertJson itself returns null. An
 * optional rob_id is sent only when it is non-empty.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CartItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailTask extends AbstractTask implements Task {
	private String storeId;
	private String productId;

	/**
	 * Caller-owned item that convertJson fills in. It must be non-null before a response is
	 * parsed.
	 */
	private CartItem ci;
	private String rob_id;

	public GoodsDetailTask(Context context, String storeId, String productId, CartItem ci) {
		super(context, RequestUrl.getGoodsDetail);
		this.storeId = storeId;
		this.productId = productId;

		this.ci = ci;
	}

	public GoodsDetailTask(Context context, String storeId, String productId, CartItem ci,String rob_id) {
		super(context, RequestUrl.getGoodsDetail);
		this.storeId = storeId;
		this.productId = productId;
		this.ci = ci;
		this.rob_id = rob_id;
	}

	@Override
	public void addRequestParams() {
		params.put("storeId", storeId);
		params.put("productId", productId);
		if (rob_id != null && !rob_id.isEmpty()){
			params.put("rob_id", rob_id);
		}
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// id, name, price, mktprice and rob_id are required, and a missing one throws
		// JSONException. Setters that ran earlier may already have changed ci by then. The
		// optional fields fall back to an empty string or 0.
		jo = jo.getJSONObject("data");
		ci.setGoodsId(jo.getString("id"));
		ci.setGoodsName(jo.getString("name"));
		ci.setGoodsPrice((float)jo.getDouble("price"));
		ci.setMktprice((float)jo.getDouble("mktprice"));
		ci.setThumbUrl(jo.optString("image"));
		ci.setIs_gift_card(jo.optInt("is_gift_card"));
		ci.setRob_id(jo.getString("rob_id"));
		ci.setCardarea_discount(jo.optString("cardarea_discount"));
		ci.setCardpay_discount(jo.optString("cardpay_discount"));
		ci.setIscardarea_goods(jo.optInt("iscardarea_goods"));
		return null;
	}

}
