/*
 * Fetches the city list with no request params and wraps it in a CityList whose list holds one
 * CityBean per entry of the data array, each with name and id.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CityList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取城市信息
 */
public class CityListTask extends AbstractTask implements Task {

    public CityListTask(Context context, String url) {
        super(context, RequestUrl.getCityList);
    }

    @Override
    public void addRequestParams() {
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        CityList cityList = new CityList();
        List<CityList.CityBean> results = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        // A missing or empty data array still yields a CityList, with an empty list set on it.
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // CityBean is a non-static inner class, so each bean needs an enclosing CityList;
                // a separate one is created per entry rather than using cityList.
                CityList cityBean = new CityList();
                CityList.CityBean cityAddr = cityBean.new CityBean();
                cityAddr.setName(object.optString("name"));
                cityAddr.setId(object.optString("id"));
                results.add(cityAddr);
            }
        }
        cityList.setCityList(results);
        return cityList;
    }

}
