/*
 * Lets the user pick a preferred bookstore by choosing a city on a wheel and tapping a store in
 * the list below it. onCreate starts CityChooseListTask, which fills the city wheel, focuses the
 * entry matching MainActivity.cityName and fires the wheel's selection listener. That listener
 * stores the chosen city's id in regionId and starts StoreListTask, which loads that region's
 * stores, sorts them with BookStoreListCompare and refills the adapter. Tapping a store registers
 * its server id with the user token and, on success, returns the store as RESULT_OK; leaving by
 * either back path returns result code 10 instead.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CityListTask;
import com.telvatix.common.http.task.GetStoreListByRegionTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.entity.CityList;
import com.telvatix.entity.Store;
import com.telvatix.entity.StoreList;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.adapter.AddressWhellAdapter;
import com.telvatix.wisdombookstore.adapter.BookStoreListAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.entity.MemBerCodeEntity;
import com.peltavio.newui.entity.UpAdpk;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.telvatix.common.http.ReturnCode;

public class BookStoreListActivity extends Activity {
    private SuperRecyclerView bookstoreRecyclerView;
    private List<Store> list = new ArrayList<Store>();
    private BookStoreListAdapter adapter;
    private Intent intent;

    private TextView cityNameText;
    /**
     * Request code that onActivityResult checks; it is a mutable static rather than a constant.
     */
    private static int ACTIVITY_SELECT_TITY = 1;
    /**
     * Starts as the intent extra and is overwritten by each city wheel selection and by
     * onActivityResult; StoreListTask reads it on its background thread when it runs.
     */
    private String regionId;
    private String currentStoreId;
    private String cityName;
    private StoreListTask mStoreListTask;
    /**
     * Stays null until CityChooseListTask succeeds, and the city wheel listener returns early
     * while it is null.
     */
    private List<CityList.CityBean> cityList;
    private WheelView mWheelviewProvince;
    private WheelView mWheelviewCity;
    private WheelView mWheelviewArea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_list_activity);
        initView();

        new CityChooseListTask().execute();
    }

    private void initView() {
        //初始化控件
        mWheelviewProvince = findViewById(R.id.wheelview_province);
        mWheelviewCity = findViewById(R.id.wheelview_city);
        mWheelviewArea = findViewById(R.id.wheelview_area);
        //不循环滚动
        mWheelviewProvince.setCyclic(false);

        mWheelviewCity.setCyclic(false);
        mWheelviewArea.setCyclic(false);

        // The province wheel gets a single fixed entry, and the area wheel is given no adapter.
        ArrayList<String> provinceList = new ArrayList<>();
        provinceList.add("湖南");
        AddressWhellAdapter picerProvinceAdapter = new AddressWhellAdapter(provinceList);
        mWheelviewProvince.setAdapter(picerProvinceAdapter);

        // One empty placeholder keeps the city wheel filled until the real city names arrive.
        ArrayList<String> cityList = new ArrayList<>();
        cityList.add("");
        AddressWhellAdapter picerCityAdapter = new AddressWhellAdapter(cityList);
        mWheelviewCity.setAdapter(picerCityAdapter);

        intent = getIntent();
        regionId = intent.getStringExtra("regionId");
        currentStoreId = intent.getStringExtra("store");

        cityName = intent.getStringExtra("cityName");
        // Any non-empty value in the hideCity extra hides the city label, whatever the value is.
        boolean hideCity = !TextUtils.isEmpty(intent.getStringExtra("hideCity"));

        TextView titleView = findViewById(R.id.bookstore_title);
        titleView.setText("设置常去门店");

        findViewById(R.id.bookstore_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsKt.getNewHomeFragment().sendData(MainActivity.lat,MainActivity.lng,MainActivity.adCode);
                setResult(10);
                BookStoreListActivity.this.finish();
            }
        });
        cityNameText = findViewById(R.id.cityNameText);
        // Both branches set the same empty text, so cityName does not change the label here.
        if (cityName != null && !cityName.isEmpty()) {
            cityNameText.setText("");
        } else {
            cityNameText.setText("");
        }
        cityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (hideCity) {
            cityNameText.setVisibility(View.GONE);
        }
        bookstoreRecyclerView = findViewById(R.id.bookstoreRecyclerView);

        adapter = new BookStoreListAdapter(this, list, currentStoreId);
        bookstoreRecyclerView.setAdapter(adapter);
        bookstoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookstoreRecyclerView.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(BookStoreListActivity.this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the field list, which onPostExecute replaces with the same
                // sorted list it adds to the adapter, so the tapped row and the store match.
                settingStoreId(list.get(position));
            }
        }));

        mWheelviewCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //根据市id 获取门店
                if (BookStoreListActivity.this.cityList == null) {
                    return;
                }
                // The wheel adapter is built from cityList names in the same order, so the wheel
                // index is also the index into cityList.
                regionId = BookStoreListActivity.this.cityList.get(index).getId();
                new StoreListTask().execute();
            }
        });

    }

    private void settingStoreId(final Store store){
        // Sends the store's server id with the saved token; the trailing true is a flag of
        // HttpClient's setSubscribe.
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().requestStoreidInfo(store.getServerId(), UserPreferences.getToken()),new HttpClient.RequsetData<Response<MemBerCodeEntity>>(){


            @Override
            public void onSuccess(Response<MemBerCodeEntity> response) {
                UtilsKt.getNewHomeFragment().sendData(MainActivity.lat,MainActivity.lng,MainActivity.adCode);
                ToastUtils.shortToast("设置成功,返回首页");
                // Before returning, this clears ActivtyTaskManager's tracked activities and posts
                // the string event "home_position" on EventBus.
                ActivtyTaskManager.clear();
                EventBus.getDefault().post("home_position");
                setResult(RESULT_OK, new Intent().putExtra("store", store)
                        .putExtra("regionId", store.getCityId()).putExtra("cityName", store.getCityName()));
                finish();
            }


            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFail(Response<MemBerCodeEntity> response) {
                // A failed response shows the server's message, while onError above ignores
                // transport errors without any feedback.
                ToastUtils.shortToast(response.getErrorMsg());
            }
        },true);
    }

    @Override
    public void onBackPressed() {
        // Does the same home-fragment refresh and result code as the title bar's back button.
        super.onBackPressed();
        UtilsKt.getNewHomeFragment().sendData(MainActivity.lat,MainActivity.lng,MainActivity.adCode);
        setResult(10);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is RESULT_CANCELED, so if the city picker was cancelled and any of
        // regionId, currentStoreId or cityName is missing, the screen closes.
        if (resultCode == 0 && ACTIVITY_SELECT_TITY == requestCode) {
            if (regionId == null || currentStoreId == null || cityName == null) {
                finish();
            }
        }

        //如果城市变了，就重新获得门店列表
        if (ACTIVITY_SELECT_TITY == requestCode && data != null) {
            // The picker returns the region under the key "cityCode", and the new value replaces
            // regionId before the store list is reloaded.
            regionId = data.getStringExtra("cityCode");
            cityName = data.getStringExtra("cityName");
            cityNameText.setText(cityName);

            new StoreListTask().execute();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private class StoreListTask extends AsyncTask<String, Void, HttpMsg> {

        private GetStoreListByRegionTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            task = new GetStoreListByRegionTask(BookStoreListActivity.this, regionId);

            // Runs the request synchronously on the worker thread; the task object keeps the
            // result for onPostExecute.
            int retcode = task.execute();

            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retcode;
            // On failure the task's result holds the error message; on success it holds a
            // StoreList, which is read later on the UI thread.
            if (retcode != ReturnCode.success) {
                String msg = (String) task.getResult();
                httpMsg.msg = msg;
            }

            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            if (httpMsg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(BookStoreListActivity.this, httpMsg.retcode, httpMsg.msg);
            } else {
                StoreList result = (StoreList) task.getResult();
                // Replaces the field with the server list, which is then sorted in place before
                // being given to the adapter.
                list = result.getDatas();
                Collections.sort(list, new BookStoreListCompare());
                adapter.clear();
                adapter.addAll(list);
            }
        }
    }


    private class CityChooseListTask extends AsyncTask<String , Void ,HttpMsg>{
        private CityListTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            // Fetches the city list from the fixed RequestUrl.getCityList endpoint.
            task = new CityListTask(BookStoreListActivity.this,RequestUrl.getCityList);

            int retcode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retcode;
            if(retcode != ReturnCode.success){
                String msg = (String) task.getResult();
                httpMsg.msg = msg;
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            if (httpMsg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(BookStoreListActivity.this, httpMsg.retcode, httpMsg.msg);
            } else {
                CityList result = (CityList) task.getResult();
                // Sets the outer field; the local list declared next shadows it, which is why the
                // loop qualifies the field with BookStoreListActivity.this.
                cityList = result.getCityList();
                //聚焦 当前城市名称
                ArrayList<String> cityList=new ArrayList<>();
                // Defaults to the first city when no name matches MainActivity.cityName; if
                // several names match, the last match wins.
                int cityindex=0;
                for (int i=0;i<BookStoreListActivity.this.cityList.size();i++){
                    cityList.add(BookStoreListActivity.this.cityList.get(i).getName());
                    if(TextUtils.equals(BookStoreListActivity.this.cityList.get(i).getName(),MainActivity.cityName)){
                        cityindex=i;
                    }
                }

                AddressWhellAdapter picerCityAdapter = new AddressWhellAdapter(cityList);
                mWheelviewCity.setAdapter(picerCityAdapter);

                mWheelviewCity.setCurrentItem(cityindex);
                // Fires the selection listener for the focused index, which sets regionId and
                // starts StoreListTask, so stores load without any user input.
                mWheelviewCity.onItemSelected();
            }

        }
    }

    /**
     * Sends an area-code request, but all three callbacks are empty, so the outcome is never used.
     */
    private void requestArea(String areaCode){
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().requestArea(areaCode),new HttpClient.RequsetData<Response<UpAdpk>>(){

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(Response<UpAdpk> response) {

            }

            @Override
            public void onFail(Response<UpAdpk> response) {

            }
        },false);
    }


    /**
     * Sorts the current store first, then stores with a non-empty face before those without, then
     * by ascending distance. For example, two stores that both have faces, at distances "1.5" and
     * "0.8", compare as 0.8 first. Float.valueOf throws NumberFormatException if a distance string
     * cannot be parsed.
     */
    class BookStoreListCompare implements Comparator<Store> {
        public int compare(Store obj1, Store obj2) {
            // obj2 is tested first, so if both stores share the current id the result is 1.
            if(obj2.getServerId().equals(currentStoreId)){
                return 1;
            } else if(obj1.getServerId().equals(currentStoreId)){
                return -1;
            }

            if (!TextUtils.isEmpty(obj1.getFace())
                    && TextUtils.isEmpty(obj2.getFace())) {
                return -1;
            }
            if (TextUtils.isEmpty(obj1.getFace())
                    && !TextUtils.isEmpty(obj2.getFace())) {
                return 1;
            }
            return Float.compare(Float.valueOf(obj1.getDistance()), Float.valueOf(obj2.getDistance()));
        }
    }
}
