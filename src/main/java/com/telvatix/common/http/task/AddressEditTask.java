/*
 * Sends an edited receiver address, including its server id, to RequestUrl.modifyAddress. The
 * response body is ignored, so the task's result is null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ReceiverAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditTask extends AbstractTask implements Task {
    private ReceiverAddress newAddress;

    public AddressEditTask(Context context, ReceiverAddress newAddress) {
        super(context, RequestUrl.modifyAddress);
        this.newAddress = newAddress;
    }

    @Override
    public void addRequestParams() {
        // The server id selects the record to change; AddressNewTask sends the same fields without
        // it.
        params.put("id", newAddress.getServerId());
        params.put("name", newAddress.getReceiverName());
        params.put("mobile", newAddress.getReceiverMobile());
        params.put("region", newAddress.getAtRegion());
        params.put("address", newAddress.getFullAddress());
        // Booleans and the double coordinates are sent as their String.valueOf text, such as
        // "true" or "116.4".
        params.put("isDefault", String.valueOf(newAddress.isDefault()));
        params.put("lng", String.valueOf(newAddress.getLongitude()));
        params.put("lat", String.valueOf(newAddress.getLatitude()));
        params.put("village", newAddress.getVillage());
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
