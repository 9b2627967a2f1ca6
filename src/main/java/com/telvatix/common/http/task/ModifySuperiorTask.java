/*
 * Sends a superior code to the bind-superior URL and returns null from convertJson without reading
 * the response.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySuperiorTask extends AbstractTask implements Task{
	private String superiorCode;
	
	public ModifySuperiorTask(Context context, String superiorCode) {
		super(context, RequestUrl.bindSuperior);
		this.superiorCode = superiorCode;
	}
	
	@Override
	public void addRequestParams() {
		// The code is added unconditionally, with no empty check.
		params.put("superiorCode", superiorCode);
	}
	
	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		return null;
		
	}

}
