/*
 * Fetches up to 200 stores in a region and returns a StoreList with the paging anchor, the hasMore
 * flag and the parsed Store objects. Each store's distance is computed from the static
 * MainActivity.lat and lng when both are set. Only regionId and limit are sent, so every request
 * starts from the beginning of the list.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Store;
import com.telvatix.entity.StoreList;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreListByRegionTask extends AbstractTask implements Task {
   private String regionId;

    public GetStoreListByRegionTask(Context context,String regionId) {
        super(context, RequestUrl.getStoreListByRegionId);
        this.regionId=regionId;
    }

    @Override
    public void addRequestParams() {
        params.put("regionId", regionId);
        // Fixed page size of 200 sent as a string.
        params.put("limit", "200");
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        // optJSONObject returns null when data is missing or not an object, so the reads below
        // require data to be present.
        JSONObject data=json.optJSONObject("data");

        StoreList sl=new StoreList();
        List<Store> datas=new ArrayList<Store>();

        String anchor=data.optString("anchor");
        boolean hasMore=data.optBoolean("hasMore");

        sl.setAnchor(anchor);
        sl.setHasMore(hasMore);

        JSONArray array=data.optJSONArray("datas");
        // A missing or empty datas array still yields a StoreList, with an empty list.
        if(array!=null&&array.length()>0){
            for(int i=0;i<array.length();i++){
                JSONObject jo=array.optJSONObject(i);
                Store store=new Store();
                String lat=jo.optString("lat");
                String lng=jo.optString("lng");
                // id and name are required through getString; the other fields fall back to empty
                // strings.
                store.setServerId(jo.getString("id"));
                store.setName(jo.getString("name"));
                store.setCityId(jo.optString("cityId"));
                store.setCityName(jo.optString("cityName"));
                store.setAddress(jo.optString("address"));
                store.setLng(lng);
                store.setLat(lat);
                store.setFace(jo.optString("face"));
                if (!TextUtils.isEmpty(MainActivity.lat) && !TextUtils.isEmpty(MainActivity.lng)) {
                    // Uses the coordinates just set on the store, so lat and lng must be assigned
                    // before this call.
                    store.setDistance(ActivityUtil.getDistance(MainActivity.lat, MainActivity.lng, store.getLat(),store.getLng()));
                } else {
                    // Without both device coordinates the distance is stored as the string "0".
                    store.setDistance("0");
                }

                datas.add(store);
            }
        }

        sl.setDatas(datas);

        return sl;
    }

}
