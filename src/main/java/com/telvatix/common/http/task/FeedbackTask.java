/*
 * Submits user feedback text with an optional mobile number; the response is not parsed and
 * convertJson returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交用户反馈
 */
public class FeedbackTask extends AbstractTask implements Task {
	private String content;
	private String mobile;

	public FeedbackTask(Context context, String content, String mobile) {
		super(context, RequestUrl.feedback);
		this.content = content;
		this.mobile = mobile;
	}

	@Override
	public void addRequestParams() {
		params.put("content", content);
		// A null or empty mobile leaves the parameter out entirely rather than sending an empty
		// value.
		if (!TextUtils.isEmpty(mobile)) {
			params.put("mobile", mobile);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		return null;
	}
}
