/*
 * Deletes one system notice on the server by sending its id to the delSysInforms endpoint;
 * convertJson returns null, so the response body is not read.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDelSysInformsTask extends AbstractTask implements Task {

    /**
     * Server-side id of the notice to delete, fixed at construction.
     */
    private String id;

    public PushDelSysInformsTask(Context context, String id) {
        super(context, RequestUrl.delSysInforms);
        this.id = id;
    }

    @Override
    public void addRequestParams() {
        params.put("id", id);
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return null;
    }

}
