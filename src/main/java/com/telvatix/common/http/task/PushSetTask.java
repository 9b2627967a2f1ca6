/*
 * Sends this device's id to the setPushParam endpoint, tagging the platform as ANDROID and a fixed
 * v value of 2.0; convertJson returns null, so the response body is ignored.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSetTask extends AbstractTask implements Task {

    /**
     * 设备唯一识别码
     */
    private String deviceId;

    public PushSetTask(Context context, String deviceId) {
        super(context, RequestUrl.setPushParam);
        this.deviceId = deviceId;
    }

    @Override
    public void addRequestParams() {
        params.put("platform", "ANDROID");
        params.put("deviceId", deviceId);
        params.put("v", "2.0");
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return null;
    }

}
