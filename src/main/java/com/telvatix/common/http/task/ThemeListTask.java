/*
 * Fetches one page of themes for a store, optionally narrowed by keyword, and returns them as a
 * list of ThemeInfo. storeId is always sent; anchor and keyword are sent only when non-empty.
 * convertJson keeps the server's hasMore and next anchor, which getAnchor and isHasMore expose for
 * requesting the following page. Unlike ThemeGetListTask, nothing is stored locally.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ThemeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专题列表
 * 
 */
public class ThemeListTask extends AbstractTask implements Task {

	private String storeId;
	private String anchor;
	private boolean hasMore;
	private String keyword; // 关键词搜索
	
	public ThemeListTask(Context context, String storeId, String keyword, String anchor) {
		super(context,RequestUrl.getzhuanti);
		this.storeId = storeId;
		this.anchor = anchor;
		this.keyword = keyword;
	}
	
	@Override
	public void addRequestParams() {
		params.put("storeId", storeId);
		if(!TextUtils.isEmpty(anchor)){
			params.put("anchor", anchor);
		}
		if(!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject dataJson = json.getJSONObject("data");
    	JSONArray dAarray = dataJson.getJSONArray("datas");
    	hasMore = dataJson.getBoolean("hasMore");
    	// Overwrites the anchor this request was sent with; the next page needs this new value.
    	anchor = dataJson.getString("anchor");
        
        ArrayList<Object> list = new ArrayList<Object>();
        for(int i = 0;i < dAarray.length(); i++){
        	JSONObject object = dAarray.getJSONObject(i);
        	String id = object.getString("id");
        	String name = object.getString("name");
        	// publishtime and likecount are required and make conversion throw if absent; thumbUrl
        	// defaults to an empty string and isNew to false.
        	long publishTime = object.getLong("publishtime");
        	String thumb = object.optString("thumbUrl");
        	int likecount = object.getInt("likecount");
        	boolean isNew = object.optBoolean("isNew"); 
        	
        	ThemeInfo themeInfo = new ThemeInfo();
        	themeInfo.setServerId(id);
        	themeInfo.setName(name);
        	themeInfo.setPublishtime(publishTime);
        	themeInfo.setThumb(thumb);
        	themeInfo.setLikeCount(likecount);
        	themeInfo.setNew(isNew);
        	
        	list.add(themeInfo);
        }
        
        return list;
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
