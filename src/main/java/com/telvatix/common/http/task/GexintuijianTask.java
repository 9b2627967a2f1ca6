/*
 * Loads one page of goods for a store, using an anchor cursor. addRequestParams sends storeId and,
 * when set, the anchor. convertJson replaces the anchor and hasMore fields with the response
 * values and returns the page as a list of Goods. After a page loads, getAnchor and isHasMore give
 * the cursor for the next request.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GexintuijianTask extends AbstractTask implements Task {
	private String storeId;
	private String anchor;
	/**
	 * Only meaningful after convertJson has run; before that it is false.
	 */
	private boolean hasMore;
	public GexintuijianTask(Context context, String storeId, String anchor) {
		super(context, RequestUrl.getGexintuijian);
		this.storeId = storeId;
		this.anchor = anchor;
	}

	@Override
	public void addRequestParams() {
		params.put("storeId", storeId);
		// A null or empty anchor requests the first page.
		if(!TextUtils.isEmpty(anchor)){
			params.put("anchor", anchor);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject data_ = json.getJSONObject("data");
		JSONArray array = data_.getJSONArray("datas");
		// Both values are required. hasMore is assigned before anchor is read, so a missing anchor
		// throws after hasMore has already changed.
		hasMore = data_.getBoolean("hasMore");
		anchor = data_.getString("anchor");
		
		ArrayList<Goods> ret = new ArrayList<Goods>();
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			String id = obj.getString("id");
			String name = obj.getString("name");
			// price is required and kept as a string; marketPrice and thumbUrl default to "".
			String price = obj.getString("price");
			String marketPrice = obj.optString("marketPrice");
			String thumbUrl = obj.optString("thumbUrl");
			Goods goods = new Goods();
			goods.setServerId(id);
			goods.setName(name);
			goods.setPrice(price);
			goods.setMktprice(marketPrice);
			goods.setThumbUrl(thumbUrl);
			ret.add(goods);
		}
		return ret;
	}
	public String getAnchor() {
		return anchor;
	}
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
