/*
 * Lists newly arrived goods for one store, with pull-to-refresh, and opens the purchase screen for
 * a tapped item. The store id comes from the storeid extra that start sets. When that extra is
 * absent, the user's current store from UserPreferences is used. Each refresh runs
 * NewArrivalGetTask off the main thread and, on success, passes the returned list to the adapter.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.NewArrivalGetTask;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.NewArrivalsAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class NewArrivalsActivity extends FragmentActivity implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SuperRecyclerView mRecycler;
    private NewArrivalsAdapter mAdapter;
    private ArrayList<Goods> list = new ArrayList<>();

    /**
     * Launch helper. A null storeId makes each fetch fall back to the current store in
     * preferences.
     */
    public static void start(Activity activity, String storeId) {
        Intent intent = new Intent(activity, NewArrivalsActivity.class);
        intent.putExtra("storeid", storeId);
        activity.startActivity(intent);
    }

    private String mStoreid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_arrivals);
        mStoreid = getIntent().getStringExtra("storeid");

        mRecycler = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.addItemDecoration(new RecycleViewDivider(this));

        mAdapter = new NewArrivalsAdapter(this, list);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setRefreshListener(this);
        mRecycler.setupMoreListener(this, 1);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is taken from the adapter by position, and both its server id and its
                // store id are passed to the purchase screen.
                Goods goods = mAdapter.getItem(position);
                startActivity(new Intent(NewArrivalsActivity.this, GoodsBuyActivity.class).putExtra("id", goods.getServerId()).putExtra("storeId", goods.getStoreId()));
            }
        }));

        // setRefreshing(true) shows the spinner without calling the refresh listener, so onRefresh
        // is called by hand after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }

        }, 100);

    }

    /**
     * Takes a View so it can serve as a click handler, and closes the screen.
     */
    public void btnBack(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        new GetNewArrivalsTask().execute();
    }

    @Override
    public void onMoreAsked(int i, int i1, int i2) {

    }


    private class GetNewArrivalsTask extends AsyncTask<Void, Void, HttpMsg> {

        private ArrayList<Goods> newlist;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            // Preferences are reloaded on every fetch, so the fallback store id reflects the
            // latest saved value.
            UserPreferences.load(NewArrivalsActivity.this);
            String string = mStoreid == null ? UserPreferences.getCurrentStoreId() : mStoreid;
            NewArrivalGetTask task = new NewArrivalGetTask(NewArrivalsActivity.this, string);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;

            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                newlist = (ArrayList<Goods>) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // The spinner stops whether or not the fetch succeeded.
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(NewArrivalsActivity.this, msg.retcode, msg.msg);
            } else {
                // The whole fetched list is handed to the adapter in one call.
                mAdapter.changeValue(newlist);
            }
        }
    }
}
