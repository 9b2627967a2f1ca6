/*
 * Loads one page of goods for an activity zone, optionally filtered by tag ids. Paging uses a
 * cursor: convertJson stores the response's anchor and hasMore in the task, and addRequestParams
 * sends the anchor when it is non-empty. Reusing the same instance therefore requests the
 * following page. setAnchor can reset or replace the cursor.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HuodongZoneGoodsTask extends AbstractTask implements Task {
	private String storeId;
	private String anchor;
	private String actId;
	private boolean hasMore;
	private List<String> tagIds;

	public HuodongZoneGoodsTask(Context context, String storeId, String anchor,
			String actId, List<String> tagIds) {
		super(context, RequestUrl.getHuodong);
		this.storeId = storeId;
		this.anchor = anchor;
		this.actId = actId;
		this.tagIds = tagIds;
	}

	@Override
	public void addRequestParams() {
		params.put("storeId", storeId);
		params.put("id", actId);
		if (!TextUtils.isEmpty(anchor)) {
			params.put("anchor", anchor);
		}
		// Tag ids go into listParams rather than params. A null or empty list leaves the key out.
		if (tagIds != null && tagIds.size() > 0) {
			listParams.put("tagIds", tagIds);
		}
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// data is re-parsed from its string form to find its shape. When it is an array rather
		// than an object, the result is an empty list and anchor and hasMore keep their earlier
		// values.
		Object json = new JSONTokener(jo.getString("data")).nextValue();
		ArrayList<Goods> goods = new ArrayList<Goods>();
		if (!(json instanceof JSONArray)) {

			// datas, hasMore and anchor are required here. The cursor is overwritten before the
			// loop, so it advances even if a later goods entry fails to parse.
			jo = jo.getJSONObject("data");
			JSONArray ja = jo.getJSONArray("datas");
			hasMore = jo.getBoolean("hasMore");
			anchor = jo.getString("anchor");

			for (int i = 0; i < ja.length(); i++) {
				jo = ja.getJSONObject(i);
				String id = jo.getString("id");
				String name = jo.getString("name");
				String price = jo.getString("price");
				// marketPrice and thumbUrl default to an empty string when absent, and isNew
				// defaults to false.
				String marketPrice = jo.optString("marketPrice");
				String thumbUrl = jo.optString("thumbUrl");
				boolean b_IsNew = jo.optBoolean("isNew");

				Goods goodsItem = new Goods();
				goodsItem.setServerId(id);
				goodsItem.setStoreId(storeId);
				goodsItem.setName(name);
				goodsItem.setPrice(price);
				goodsItem.setMktprice(marketPrice);
				goodsItem.setThumbUrl(thumbUrl);
				goodsItem.setNew(b_IsNew);
				goods.add(goodsItem);
			}
		}
		return goods;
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

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

}
