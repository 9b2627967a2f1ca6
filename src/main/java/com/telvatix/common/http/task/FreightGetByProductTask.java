/*
 * Fetches freight for a quantity of one product at one store. convertJson reads the data array
 * into a map keyed by each entry's integer storeId, pairing the freight amount with its optional
 * hint text.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Freight;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightGetByProductTask extends AbstractTask implements Task {

    private String storeId;
    private String productId;
    private int num;

    public FreightGetByProductTask(Context context, String storeId, String productId, int num) {
        super(context, RequestUrl.getGetFreightByProduct);
        this.storeId = storeId;
        this.productId = productId;
        this.num = num;
    }

    @Override
    public void addRequestParams() {
        params.put("storeId", storeId);
        params.put("productId", productId);
        // num is sent as its decimal string, e.g. 3 becomes "3".
        params.put("num", String.valueOf(num));
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray("data");
        Map<Integer, Freight> array = new HashMap<Integer, Freight>();
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                int storeId = jo.getInt("storeId");
                float freight = (float) jo.getDouble("freight");
                String freightHint = jo.optString("freightHint");
                Freight f = new Freight(freight, freightHint);
                // If a storeId repeats, the later entry replaces the earlier one; an empty array
                // yields an empty map.
                array.put(storeId, f);
            }
        }
        return array;
    }

}
