/*
 * Fetches one page of the themes the user has liked, paging with an anchor. convertJson returns
 * ThemeInfo objects that carry the like time, and it keeps the server's next anchor and hasMore
 * flag for the caller's next request.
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

public class MyLikesThemeListGetTask extends AbstractTask implements Task {
	private String anchor;
	private boolean hasMore;

	public MyLikesThemeListGetTask(Context context, String anchor) {
		super(context, RequestUrl.getLikeThemeList);
		this.anchor = anchor;
	}
	
	@Override
	public void addRequestParams() {
		// The first page is requested with no anchor parameter at all.
		if(!TextUtils.isEmpty(anchor))
			params.put("anchor", anchor);
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONObject dataobj = jsonObject.getJSONObject("data");
		JSONArray jarr = dataobj.getJSONArray("datas");
		
		hasMore = dataobj.getBoolean("hasMore");
		anchor = dataobj.getString("anchor");
		
		ArrayList<ThemeInfo> tlist = new ArrayList<ThemeInfo>();
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject gdobj = jarr.getJSONObject(i);
			
			// id, name, publishtime, likecount and likeTime are all required. If a single entry
			// lacks one of them, the method throws JSONException and the partly built list is
			// lost, so the whole page fails. Only thumbUrl falls back to "".
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			long publishtime = gdobj.getLong("publishtime");
			String thumb = gdobj.optString("thumbUrl");
			int likecount = gdobj.getInt("likecount");
			long likeTime = gdobj.getLong("likeTime");
			
			ThemeInfo theme = new ThemeInfo();
			theme.setServerId(serverId);
			theme.setName(name);
			theme.setPublishtime(publishtime);
			theme.setThumb(thumb);
			theme.setLikeCount(likecount);
			theme.setLikeTime(likeTime);
			
			tlist.add(theme);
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
