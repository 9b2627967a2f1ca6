/*
 * Creates a receiver address at RequestUrl.addAddress. The server's new id is written back into
 * the same ReceiverAddress, which is then returned as the result.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ReceiverAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressNewTask extends AbstractTask implements Task {
    private ReceiverAddress newAddress;

    public AddressNewTask(Context context, ReceiverAddress newAddress) {
        super(context, RequestUrl.addAddress);
        this.newAddress = newAddress;
    }

    @Override
    public void addRequestParams() {
        params.put("name", newAddress.getReceiverName());
        params.put("mobile", newAddress.getReceiverMobile());
        params.put("region", newAddress.getAtRegion());
        params.put("address", newAddress.getFullAddress());
        // No id is sent here, because the server assigns it.
        params.put("lng", String.valueOf(newAddress.getLongitude()));
        params.put("lat", String.valueOf(newAddress.getLatitude()));
        params.put("village", newAddress.getVillage());
        params.put("isDefault", String.valueOf(newAddress.isDefault()));
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        // The response's "data" holds the new id as a string. The caller's address object is
        // modified in place, so the caller sees the id even without reading the result.
        String id = jsonObject.getString("data");
        newAddress.setServerId(id);
        return newAddress;
    }
}
