/*
 * Requests payment info for a set of serial numbers from the getAlipayInfo endpoint:
 * addRequestParams packs the numbers into one comma-joined value under "sn", and convertJson
 * returns the payInfo string from the response's data object.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGetAlipayTask extends AbstractTask implements Task {

    private List<String> sn;

    public PaymentGetAlipayTask(Context context, List<String> sn) {
        super(context, RequestUrl.getAlipayInfo);
        this.sn = sn;
    }

    @Override
    public void addRequestParams() {
        // Joins the numbers with commas, then rewrites the caller's own list in place, so
        // ["A","B","C"] becomes the single element "A,B,C"; running this again on that list yields
        // the same value.
        if(sn != null){
            String snStr = "";
            for (int i=0; i<sn.size(); i++) {
                if(i != sn.size() -1){
                    snStr += sn.get(i) +",";
                }else {
                    snStr += sn.get(i);
                }
            }
            sn.clear();
            sn.add(snStr);
        }
        listParams.put("sn", sn);
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        // getJSONObject and getString throw JSONException when data or payInfo is absent.
        return json.getJSONObject("data").getString("payInfo");
    }
}
