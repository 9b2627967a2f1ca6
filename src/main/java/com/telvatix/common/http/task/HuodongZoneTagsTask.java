/*
 * Fetches the tag groups and banner of an activity and returns them together as one HuodongTags.
 * The first list comes from the vertical entries and the second from the align entries.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.HuodongTags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongZoneTagsTask extends AbstractTask implements Task {
	private String actId;
	private List<String> tagIds;

	public HuodongZoneTagsTask(Context context, String actId) {
		super(context, RequestUrl.getHuodongTags);
		this.actId = actId;
	}

	@Override
	public void addRequestParams() {
		params.put("id", actId);
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		List<HuodongTags.Tags> h = new ArrayList<HuodongTags.Tags>();
		List<HuodongTags.Tags> k = new ArrayList<HuodongTags.Tags>();
		jo = jo.getJSONObject("data");
		// vertical is optional and yields an empty list when absent. banner and align are required
		// and throw JSONException when missing.
		JSONArray ja = jo.optJSONArray("vertical");
		String banner = jo.getString("banner");
		if (ja != null) {
			// Each Tags is built with the id first and the name second, the reverse of the order
			// they are read in.
			for (int i = 0, j = ja.length(); i < j; i++) {
				JSONObject tag = ja.getJSONObject(i);
				String tag_name = tag.getString("name");
				String tag_Id = tag.getString("id");
				h.add(new HuodongTags.Tags(tag_Id, tag_name));
			}
		}
		ja = jo.getJSONArray("align");
		if (ja != null) {
			for (int i = 0, j = ja.length(); i < j; i++) {
				JSONObject tag = ja.getJSONObject(i);
				String tag_name = tag.getString("name");
				String tag_Id = tag.getString("id");
				k.add(new HuodongTags.Tags(tag_Id, tag_name));
			}
		}
		return new HuodongTags(h, k, banner);
	}
}
