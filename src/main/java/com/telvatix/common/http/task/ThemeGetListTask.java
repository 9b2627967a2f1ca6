/*
 * Fetches a page of theme entries, optionally filtered by type id and keyword, and parses each
 * into a ThemeInfo. Unfiltered results go into the local ThemeDao store, and the method returns
 * null. Filtered results are returned as a list and not stored. The server's anchor and hasMore
 * are kept for requesting the next page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.wb.db.ThemeDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专题信息列表
 * 
 */
public class ThemeGetListTask extends AbstractTask implements Task {
	private String themeTypeId;
	private String keyword;
	private String anchor;
	private boolean hasMore;
	
	public ThemeGetListTask(Context context, String type, String keyword, String anchor) {
		super(context, "/api/shop/special!list.do");
		this.themeTypeId = type;
		this.keyword = keyword;
		this.anchor = anchor;
	}
	
	@Override
	public void addRequestParams() {
		if(!TextUtils.isEmpty(themeTypeId)){
			params.put("typeId", themeTypeId);
		}
		if(!TextUtils.isEmpty(anchor)){
			params.put("anchor", anchor);
		}
		if(!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		ArrayList<Object> list;
		// No type and no keyword selects the storing mode, where null is returned instead of a
		// list.
		if(TextUtils.isEmpty(themeTypeId) && TextUtils.isEmpty(keyword)) {
			list = null;
		} else {
			list = new ArrayList<Object>();
		}
		
		ThemeDao theme = new ThemeDao(context);
		// Only the unfiltered first page (anchor also empty) clears stored themes, so later pages
		// are added after it; with typeId, keyword and anchor all empty, every stored theme is
		// deleted and then this page is stored.
		if(TextUtils.isEmpty(themeTypeId) && TextUtils.isEmpty(keyword) && TextUtils.isEmpty(anchor)){
			theme.deleteAll();
		}
		
		JSONObject dataJson = json.getJSONObject("data");
    	JSONArray dAarray = dataJson.getJSONArray("datas");
    	hasMore = dataJson.getBoolean("hasMore");
    	anchor = dataJson.getString("anchor");
		
        for(int i = 0;i < dAarray.length(); i++){
        	JSONObject object = dAarray.getJSONObject(i);
        	String id = object.getString("id");
        	String name = object.getString("name");
        	// publishtime and likecount are required, and a missing one makes conversion throw;
        	// thumbUrl defaults to an empty string.
        	long publishTime = object.getLong("publishtime");
        	String thumb = object.optString("thumbUrl");
        	int likecount = object.getInt("likecount");
        	
        	ThemeInfo themeInfo = new ThemeInfo();
        	themeInfo.setServerId(id);
        	themeInfo.setName(name);
        	themeInfo.setPublishtime(publishTime);
        	themeInfo.setThumb(thumb);
        	themeInfo.setLikeCount(likecount);
        	
        	// Same test as above, so list is non-null whenever the else branch runs.
        	if(TextUtils.isEmpty(themeTypeId) && TextUtils.isEmpty(keyword)) {
	        	theme.put(themeInfo);
        	}else{
        		list.add(themeInfo);
        	}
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
