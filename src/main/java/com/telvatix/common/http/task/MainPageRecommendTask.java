/*
 * Fetches one page of recommended goods for the store saved in UserPreferences, paging with an
 * anchor. addRequestParams sends the anchor only when it is non-empty, and always sends the store
 * id. convertJson returns the page as a list of Goods and replaces anchor and hasMore with the
 * server's values, so the caller can read them to request the next page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageRecommendTask extends AbstractTask implements Task {
	private String storeId;
	private String anchor;
	private boolean hasMore;

	public MainPageRecommendTask(Context context, String anchor) {
		super(context, RequestUrl.mainpageRecommend);
		this.anchor = anchor;
		// The store id is read once here at construction, so a later change of current store does
		// not affect this task.
		UserPreferences.load(context);
		this.storeId = UserPreferences.getCurrentStoreId();
	}
	
	@Override
	public void addRequestParams() {
		if(!TextUtils.isEmpty(anchor))
			params.put("anchor", anchor);
		params.put("storeId", storeId);
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONObject dataobj = jsonObject.getJSONObject("data");
		JSONArray jarr = dataobj.getJSONArray("datas");
		
		hasMore = dataobj.getBoolean("hasMore");
		// "hasMore" and "anchor" are required, and a missing one throws before any goods are
		// parsed.
		anchor = dataobj.getString("anchor");
		
		ArrayList<Goods> tlist = new ArrayList<Goods>();
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject gdobj = jarr.getJSONObject(i);
			
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			String desc = gdobj.optString("desc");
			String price = gdobj.getString("price");
			// Unlike the main-page lists, marketPrice is optional here and defaults to "", but
			// likecount is required.
			String mprice = gdobj.optString("marketPrice");
			String thumb = gdobj.optString("thumbUrl");
			int likecount = gdobj.getInt("likecount");
			boolean isnew = gdobj.optBoolean("isNew");
			
			Goods good = new Goods();
			good.setServerId(serverId);
			good.setName(name);
			good.setDesc(desc);
			good.setPrice(price);
			good.setMktprice(mprice);
			good.setThumbUrl(thumb);
			good.setLikeCount(likecount);
			good.setStoreId(storeId);
			good.setNew(isnew);
			
			tlist.add(good);
		}
		return tlist;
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
