/*
 * Sends a request with no parameters to the clearSysInforms endpoint; convertJson returns null, so
 * the response body is never read.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClearSysInformsTask extends AbstractTask implements Task {

    public PushClearSysInformsTask(Context context) {
        super(context, RequestUrl.clearSysInforms);
    }

    @Override
    public void addRequestParams() {

    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return null;
    }

}
