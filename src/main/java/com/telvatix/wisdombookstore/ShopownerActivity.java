/*
 * Shows one store's recommended goods in a two-column grid. The goods are loaded page by page
 * through GexintuijianTask, using the store id from the launching intent. The anchor field is the
 * paging cursor shared by onRefresh, the scroll listener and GetRecommendTask. onRefresh clears
 * it, so the next task fetches the first page and replaces the list. Reaching the bottom while
 * hasMore is set and no request is running reuses the stored anchor and appends. Tapping a cell
 * opens GoodsBuyActivity for that goods item in the same store.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GexintuijianTask;
import com.telvatix.entity.Goods;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.GexintuijianAdapter;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 店长推荐：门店推荐的商品列表（分页）
 */
public class ShopownerActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String storeId;
    /**
     * Paging cursor taken from the last successful response; null means the next task loads the
     * first page and replaces the shown goods instead of appending.
     */
    private String anchor = null;
    /**
     * Stays false until a first page has arrived, so the scroll listener cannot ask for a second
     * page before the first one exists.
     */
    private boolean hasMore;
    /**
     * Set in onPreExecute, which runs synchronously inside execute(), so later scroll events at
     * the bottom see it at once and do not start a second request for the same page.
     */
    private boolean loading;
    private final ArrayList<Goods> list = new ArrayList<>();
    private GexintuijianAdapter mAdapter;
    private SwipeRefreshLayout swipeLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopowner);
        storeId = getIntent().getStringExtra("storeId");

        findViewById(R.id.shopowner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.shopowner_empty);
        swipeLayout = findViewById(R.id.shopowner_swipe);
        swipeLayout.setOnRefreshListener(this);

        RecyclerView recycler = findViewById(R.id.shopowner_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new GexintuijianAdapter(this, list);
        recycler.setAdapter(mAdapter);
        recycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Goods goods = mAdapter.getItem(position);
                startActivity(new Intent(ShopownerActivity.this, GoodsBuyActivity.class)
                        .putExtra("id", goods.getServerId()).putExtra("storeId", storeId));
            }
        }));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the last row is fully on screen.
                if (dy > 0 && hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    new GetRecommendTask().execute();
                }
            }
        });

        // Calling onRefresh directly does not show the indicator, so it is switched on here first;
        // onPostExecute switches it off on both success and failure.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        anchor = null;
        new GetRecommendTask().execute();
    }

    private class GetRecommendTask extends AsyncTask<Void, Void, HttpMsg> {
        private GexintuijianTask task;
        /**
         * Evaluated when the task object is constructed. A task started right after onRefresh
         * cleared anchor replaces the list, while one started from the scroll listener with a
         * stored anchor appends.
         */
        private final boolean refresh = anchor == null;

        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected HttpMsg doInBackground(Void... params) {
            task = new GexintuijianTask(ShopownerActivity.this, storeId, anchor);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                // On failure getResult holds the message string; on success it holds the goods
                // list read in onPostExecute, so its type depends on retcode.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            loading = false;
            swipeLayout.setRefreshing(false);
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(ShopownerActivity.this, msg.retcode, msg.msg);
                // Returning here leaves anchor and hasMore unchanged, so a later scroll or pull
                // retries from the same position.
                return;
            }
            anchor = task.getAnchor();
            hasMore = task.isHasMore();
            @SuppressWarnings("unchecked")
            ArrayList<Goods> result = (ArrayList<Goods>) task.getResult();
            if (refresh) {
                mAdapter.changeValue(result);
            } else {
                list.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
            // The decision uses list, the same ArrayList the adapter was constructed with.
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
