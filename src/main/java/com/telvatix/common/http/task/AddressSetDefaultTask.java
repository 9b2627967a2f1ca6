/*
 * Marks one address as the default by sending its server id to RequestUrl.setAddressAsDefault. The
 * result is null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSetDefaultTask extends AbstractTask implements Task {
    private String serverId;

    public AddressSetDefaultTask(Context context, String serverId) {
        super(context, RequestUrl.setAddressAsDefault);
        this.serverId = serverId;
    }

    @Override
    public void addRequestParams() {
        params.put("id", serverId);
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
