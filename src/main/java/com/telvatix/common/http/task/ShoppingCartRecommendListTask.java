/*
 * Fetches recommended goods for the shopping cart page by page and adds them to a list owned by
 * the caller instead of returning them. An empty anchor marks a first-page request, which clears
 * that list before the new items go in. A non-empty anchor adds the next page after the items
 * already there. The server's hasMore and anchor are kept for the next call.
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

public class ShoppingCartRecommendListTask extends AbstractTask implements Task {
	
	/**
	 * Caller's list, filled in place by convertJson; the caller sees results only through it,
	 * since convertJson returns null.
	 */
	private ArrayList<Goods> list;
	private String anchor;
	private boolean hasMore;
	
	public ShoppingCartRecommendListTask(Context context, ArrayList<Goods> list, String anchor) {
		super(context, RequestUrl.shoppingcartRecommend);
		
		this.list = list;
		this.anchor = anchor;
	}
	
	@Override
	public void addRequestParams() {
		if(!TextUtils.isEmpty(anchor)){
			params.put("anchor", anchor);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// Checked before anchor is overwritten below, so it reflects the anchor this request was
		// sent with.
		if(TextUtils.isEmpty(anchor)){
			list.clear();
		}
		JSONObject dataJson = json.getJSONObject("data");
        JSONArray dAarray = dataJson.getJSONArray("datas");
        hasMore = dataJson.getBoolean("hasMore");
    	anchor = dataJson.getString("anchor");

        for(int i = 0;i < dAarray.length(); i++){
        	JSONObject object = dAarray.getJSONObject(i);
        	String id = object.getString("id");
        	String name = object.getString("name");
        	String desc = object.optString("desc");
        	String price = object.getString("price");
        	String mkprice = object.optString("marketPrice");
        	String thumbUrl = object.optString("thumbUrl");
        	// Each recommended item carries its own store id; optString turns a missing one into
        	// an empty string.
        	String storeId = object.optString("storeId");
        	
        	Goods goods = new Goods();
        	goods.setServerId(id);
        	goods.setName(name);
        	goods.setDesc(desc);
        	goods.setPrice(price);
        	goods.setMktprice(mkprice);
        	goods.setThumbUrl(thumbUrl);
        	goods.setStoreId(storeId);
        	
        	list.add(goods);
        }
        return null;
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
