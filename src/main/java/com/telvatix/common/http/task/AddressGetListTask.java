/*
 * Fetches the receiver address list from RequestUrl.getAddressList with no parameters. Each
 * element of the "data" array becomes a ReceiverAddress, and the whole list is returned as the
 * result.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ReceiverAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressGetListTask extends AbstractTask implements Task {
    /**
     * Static and overwritten for every entry, so after a call it holds the last entry's addr_id.
     * It is 0 when that key is missing and keeps its old value when the list is empty.
     */
    public static int add_Id;

    public AddressGetListTask(Context context) {
        super(context, RequestUrl.getAddressList);
    }

    @Override
    public void addRequestParams() {
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when "data" is absent or not an array.
        JSONArray dataArray = jsonObject.getJSONArray("data");
        List<ReceiverAddress> list = new ArrayList<ReceiverAddress>();
        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject addrJson = dataArray.getJSONObject(i);
                // id, name and mobile are required and throw when missing; the remaining fields
                // use opt getters.
                String id = addrJson.getString("id");
                String name = addrJson.getString("name");
                String mobile = addrJson.getString("mobile");
                String region = addrJson.optString("region");
                String address = addrJson.optString("address");
                boolean isDefault = addrJson.optBoolean("isDefault");
                // A missing or non-numeric lng or lat becomes NaN, and a missing isDefault becomes
                // false.
                double lng = addrJson.optDouble("lng");
                double lat = addrJson.optDouble("lat");
                String village = addrJson.optString("village");
                add_Id = addrJson.optInt("addr_id");
                ReceiverAddress addr = new ReceiverAddress();
                addr.setServerId(id);
                addr.setReceiverName(name);
                addr.setReceiverMobile(mobile);
                addr.setAtRegion(region);
                addr.setFullAddress(address);
                addr.setDefault(isDefault);
                addr.setLatitude(lat);
                addr.setLongitude(lng);
                addr.setVillage(village);
                addr.setAddr_id(add_Id);
                list.add(addr);
            }
        }
        return list;
    }
}
