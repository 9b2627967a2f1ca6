/*
 * Tells the server whether this Android device may receive push messages, sending platform, device
 * id and the flag to the pushOnOff endpoint; the response body is not read.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOnOffTask extends AbstractTask implements Task {

    /**
     * 设备唯一识别码
     */
    private String deviceId;

    /**
     * 是否允许接收推送消息
     */
    private boolean isPushAllowed;

    public PushOnOffTask(Context context, String deviceId, boolean isPushAllowed) {
        super(context, RequestUrl.pushOnOff);
        this.deviceId = deviceId;
        this.isPushAllowed = isPushAllowed;
    }

    @Override
    public void addRequestParams() {
        params.put("platform", "ANDROID");
        params.put("deviceId", deviceId);
        // The boolean travels as the text "true" or "false".
        params.put("isPushAllowed", String.valueOf(isPushAllowed));
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return null;
    }
}
