/*
 * Lets the user pick a city from the list fetched from the server. init prepares the city
 * database, opens a loading dialog and starts CityChooseListTask. On success the cities are stored
 * in cityList, and initDatas, on a worker thread, empties the city content provider and inserts
 * each city's name and pinyin. When the inserts are done the worker messages handler, which
 * dismisses the loading dialog, sets the adapter and starts a CursorLoader ordered by pinyin. The
 * loaded cursor is swapped into the adapter, and the adapter's alphabet indexer is given to the
 * side letter bar. A click looks up the city id in cityList by name and returns the name and code
 * in the result intent.
 */
package com.telvatix.wisdombookstore;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CityListTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.customview.QuickAlphabeticBar;
import com.telvatix.entity.CityList;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.Cn2Spell;
import com.telvatix.wb.db.CityDBHelper;
import com.telvatix.wb.db.CityProviders;
import com.telvatix.wisdombookstore.adapter.CityListAdapter;

import java.io.IOException;
import java.util.List;
import com.telvatix.common.http.ReturnCode;

/**
 * 城市选择
 */
public class CityChooseActivity extends FragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Preset only when the located city equals that exact name; otherwise it stays null until a
     * click finds a matching entry in cityList.
     */
    private String cityCode;
    private ListView listview;
    private QuickAlphabeticBar alpha;
    /**
     * Located city name copied from MainActivity at init; row 0 of the list represents it.
     */
    private String curCity;
    private CityListAdapter cityAdapter;
    private ProgressDialog progressDialog;
    /**
     * Assigned only when the fetch succeeds; initDatas and onItemClick read it.
     */
    private List<CityList.CityBean> cityList;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_activity);
        // init registers another listener on this same view, and setOnClickListener keeps only the
        // latest, so a tap runs the init listener.
        findViewById(R.id.city_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
        // The translucent status bar is applied only from API 19 through API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            ActivityUtil.setTranslucentStatus(this, false);
        }

        init();
    }

    private void init() {
        intent = getIntent();
        listview = findViewById(R.id.poi_search_list);
        listview.setOnItemClickListener(this);
        listview.setEmptyView(findViewById(android.R.id.empty));
        findViewById(R.id.city_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        curCity = MainActivity.cityName;
        if ("长沙市".equals(curCity)) {
            cityCode = "490";
        }

        alpha = findViewById(R.id.fast_scroller);
        alpha.init(this);
        alpha.setListView(listview);
        alpha.setVisibility(View.VISIBLE);
        // An IOException while creating the database is printed, and init carries on with the
        // fetch.
        checkCityDatabase();
        // This is the activity's own dialog, which handler dismisses after the rows are written;
        // the task opens a separate dialog of its own.
        progressDialog = ProgressDialog.show(this, "", "正在加载数据...", false, true);
        new CityChooseListTask().execute();
    }

    private class CityChooseListTask extends AsyncTask<String, Void, HttpMsg> {
        /**
         * Shadows the activity field, so inside the task progressDialog means this task's dialog.
         */
        private ProgressDialog progressDialog;
        private CityListTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CityChooseActivity.this, null,
                    getString(R.string.str_getting_data), false, true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A cancelled task skips onPostExecute, so initDatas never runs and
                            // the activity's dialog stays until the user dismisses it.
                            CityChooseListTask.this.cancel(true);
                        }
                    });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {

            // Kept in a field so onPostExecute can read the parsed CityList from the instance that
            // ran.
            task = new CityListTask(CityChooseActivity.this,RequestUrl.getCityList);

            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = ret;
            if (ret != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            progressDialog.dismiss();
            progressDialog = null;
            if (result.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CityChooseActivity.this,
                        result.retcode, result.msg);
            } else {

                CityList cityList = (CityList) task.getResult();
                // The local variable shadows the field, so the assignment goes through
                // CityChooseActivity.this.
                CityChooseActivity.this.cityList = cityList.getCityList();

                initDatas();


            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so handleMessage can touch views after the worker thread signals.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The adapter is created only once and reused if another message arrives.
            if (cityAdapter == null) {
                cityAdapter = new CityListAdapter(CityChooseActivity.this, curCity);
            }

            listview.setAdapter(cityAdapter);
            // initLoader with id 0 reuses an existing loader of that id instead of creating a new
            // one.
            getLoaderManager().initLoader(0, null, CityChooseActivity.this);

        }

        ;
    };


    private void initDatas() {


        // The provider writes run off the main thread, and the message is sent only after every
        // insert, so the loader's query sees the full list.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 如果sqlite 表中已经有城市列表，那么先删除，以更新

                getContentResolver().delete(CityProviders.CITY_CONTENT_URI, null, null);

                // A null or empty list leaves the table emptied, and the message is still sent, so
                // the list shows no cities.
                if (cityList != null && cityList.size() > 0) {
                    for (int i = 0; i < cityList.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("name", cityList.get(i).getName());
                        // The pinyin column exists for sorting, because onCreateLoader orders rows
                        // by "pinyin ASC" instead of by the Chinese characters.
                        values.put("pinyin", Cn2Spell.getPinYin(cityList.get(i).getName()));

                        getContentResolver().insert(CityProviders.CITY_CONTENT_URI, values);
                    }

                }

                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    private void checkCityDatabase() {
        CityDBHelper mCityHelper = new CityDBHelper(this);
        try {
            mCityHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // If no city matches, paran stays empty and cityCode keeps its earlier value, and both are
        // still returned with RESULT_OK.
        String paran = "";
        if (position == 0) {//点击当前定位
            // 检查列表中是否有该城市
            boolean flag = false;
            // The loop does not break, so if names repeat the last matching entry's id wins.
            for (CityList.CityBean h : cityList) {
                if (h.getName().equals(curCity)) {
                    flag = true;
                    paran = curCity;
                    cityCode = h.getId();
                }
            }
            if (!flag) {
                Toast.makeText(CityChooseActivity.this, curCity + "目前还没有门店，敬请期待！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (position >= 1) {
            // Row 0 is the located city, so list rows are offset by one into the adapter: clicking
            // position 3 reads adapter item 2.
            String item = (String) cityAdapter.getItem(position - 1);
            // 通过城市名字找城市代码
            for (CityList.CityBean h : cityList) {
                if (item.equals(h.getName())) {
                    paran = h.getName();
                    cityCode = h.getId();
                }
            }
        }
        intent.putExtra("cityName", paran);
        intent.putExtra("cityCode", cityCode);
        setResult(RESULT_OK, intent);
        finish();

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all columns with no selection, so every inserted city is loaded, sorted by
        // pinyin.
        CursorLoader cursorLoader = new CursorLoader(this,
                CityProviders.CITY_CONTENT_URI, null, null, null,
                "pinyin ASC");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        changeCursor(null);
    }

    /**
     * Besides swapping the cursor, this hands the adapter's alphabet indexer to the letter bar so
     * its jumps line up with the current rows.
     */
    public void changeCursor(Cursor cursor) {
        if (cityAdapter != null) {
            cityAdapter.swapCursor(cursor);
        }
        alpha.setAlphaIndexer(cityAdapter.getAlphabetIndexer());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
