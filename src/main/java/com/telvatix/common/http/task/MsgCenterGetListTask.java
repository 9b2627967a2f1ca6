/*
 * Refreshes a caller-owned list of message-center entries in place from the server's "data" array.
 * Each received item is matched to a local entry by MsgType, and that entry's fields are
 * overwritten. Received items with no local match are dropped. convertJson returns null, so the
 * caller reads the results from its own list.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.MsgCenterInfo;
import com.telvatix.util.ConstDefine;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgCenterGetListTask extends AbstractTask implements Task{
	private LinkedList<MsgCenterInfo> list;
	
	public MsgCenterGetListTask(Context context, LinkedList<MsgCenterInfo> list) {
		super(context, RequestUrl.getMsgCenter);
		this.list = list;
	}
	
	@Override
	public void addRequestParams() {
		
	}
	
	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("data");
		if(jsonArr != null && jsonArr.length()>0){
			for(int i=0;i<jsonArr.length();i++){
				// If "type" names no MsgType constant, valueOf throws IllegalArgumentException,
				// and a null list raises a NullPointerException in the loop. Both are caught here,
				// so only that item is skipped. A missing id, count, type, hasRead or utime throws
				// JSONException instead, which ends the loop with the earlier items already
				// applied.
				try {
					JSONObject json = jsonArr.getJSONObject(i);
					
					String id = json.getString("id");
					int count = json.getInt("count");
					ConstDefine.MsgType type = ConstDefine.MsgType.valueOf(json.getString("type"));
					boolean hasRead = json.getBoolean("hasRead");
					long utime = json.getLong("utime");
					String desc = json.optString("msg");
					
					// update the first local entry of the same message type
					for(MsgCenterInfo msg : list){
						if(msg.getType() == type){
							msg.setId(id);
							msg.setCount(count);
							msg.setType(type);
							msg.setHasRead(hasRead);
							msg.setUpdatetime(utime);
							msg.setDesc(desc);
							break;
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
		
	}
	
}
