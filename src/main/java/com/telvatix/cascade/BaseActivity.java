/*
 * Loads a province, city and district hierarchy from a bundled XML asset for subclasses.
 * initProvinceDatas streams the file with a pull parser and gathers names into temporary lists
 * keyed by parent name. It then turns these into the protected array and maps, and makes the first
 * entry at each level the current selection.
 */
package com.telvatix.cascade;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区三级选择的基类：initProvinceDatas() 从 assets/province_data.xml 读取
 * &lt;province name&gt;&lt;city name&gt;&lt;district name zipcode/&gt;
 */
public class BaseActivity extends Activity {

    private static final String TAG = "cascade.BaseActivity";
    private static final String PROVINCE_FILE = "province_data.xml";

    /** 所有省 */
    protected String[] mProvinceDatas = new String[0];
    /** 省 -> 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** 市 -> 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /** 区 -> 邮编 */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();

    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * 解析省市区数据，并把第一个省、市、区设为当前值
     */
    protected void initProvinceDatas() {
        // Results are built in local collections, and the fields are replaced only once parsing
        // ends, even when it ends in an exception.
        List<String> provinces = new ArrayList<>();
        Map<String, List<String>> cities = new HashMap<>();
        Map<String, List<String>> districts = new HashMap<>();
        // The zipcode map is filled in place during parsing, so it is cleared first to drop
        // entries left by an earlier call.
        mZipcodeDatasMap.clear();
        try (InputStream input = getAssets().open(PROVINCE_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            String province = null;
            String city = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    switch (parser.getName()) {
                        case "province":
                            // A repeated province name is added to the list twice, and its city
                            // list is reset.
                            province = name;
                            provinces.add(name);
                            cities.put(name, new ArrayList<String>());
                            break;
                        case "city":
                            // Cities are keyed by name alone, so a later city with the same name
                            // replaces the earlier one's district list.
                            city = name;
                            if (province != null) {
                                cities.get(province).add(name);
                            }
                            districts.put(name, new ArrayList<String>());
                            break;
                        case "district":
                            // A district that appears before any city is left out of every list
                            // but still gets a zipcode entry.
                            if (city != null) {
                                districts.get(city).add(name);
                            }
                            // A district with no zipcode attribute maps to null; when a district
                            // name repeats, the later zipcode wins.
                            mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
                            break;
                        default:
                            break;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is logged, and whatever was parsed up to that
            // point is still published below.
            Log.e(TAG, "read " + PROVINCE_FILE + " failed", e);
        }

        mProvinceDatas = provinces.toArray(new String[0]);
        mCitisDatasMap.clear();
        // HashMap keys carry no order, but each list keeps document order, and that order carries
        // into the resulting arrays.
        for (Map.Entry<String, List<String>> e : cities.entrySet()) {
            mCitisDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        mDistrictDatasMap.clear();
        for (Map.Entry<String, List<String>> e : districts.entrySet()) {
            mDistrictDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }

        // With no provinces, the current fields keep their previous values. Otherwise the first
        // province, its first city and that city's first district become current; a first province
        // with no cities sets only the province.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cityList = mCitisDatasMap.get(mCurrentProviceName);
            if (cityList != null && cityList.length > 0) {
                mCurrentCityName = cityList[0];
                String[] districtList = mDistrictDatasMap.get(mCurrentCityName);
                if (districtList != null && districtList.length > 0) {
                    mCurrentDistrictName = districtList[0];
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                }
            }
        }
    }
}
