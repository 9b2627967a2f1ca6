/*
 * Uploads an avatar image under the file key and returns the response's data field as a string.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像。结果为data：Java服务器是图片地址，PHP服务器是{"url":...}的json文本
 */
public class UploadAvaterTask extends AbstractUploadTask implements Task {
	private File file;

	public UploadAvaterTask(Context context, File file) {
		super(context, "/index.php?r=member/set-pic");
		this.file = file;
	}

	@Override
	public void addRequestParams() {
		files.put("file", file);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		Object data = json.opt("data");
		// A missing or JSON-null data gives null. A string is returned as is, and a JSON object
		// becomes its text, such as {"url":...}, so both server replies end up as strings.
		return data == null || data == JSONObject.NULL ? null : data.toString();
	}
}
