/*
 * Lists goods from one store that can be bought with gift cards, in a two-column grid with
 * pull-to-refresh and load-more. Refresh resets page to 1 and clears the no-more-data flag. Each
 * request sends the current page; on success it replaces the list for page 1 or appends otherwise,
 * then moves page to the server's anchor. An empty or missing batch marks no more data, and the
 * empty view shows whenever the list is empty.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.wisdombookstore.adapter.GiftCardZoneAdapter;
import com.peltavio.newui.base.BaseTitleActivity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GiftCardZoneBeanModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼卡专区：可用礼品卡购买的商品（分页）
 */
public class GiftCardZoneActivity extends BaseTitleActivity {
    private SmartRefreshLayout sml;
    private RecyclerView recyclerView;
    private View emptyView;
    private String storeId;
    /**
     * Next page to request; it starts at 1 and afterwards takes the anchor value the server
     * returns, not simply page + 1.
     */
    private int page = 1;
    private GiftCardZoneAdapter adapter;
    /**
     * Final and shared with the adapter, so it is changed in place and never reassigned.
     */
    private final List<GiftCardZoneBeanModel.DatasBean> list = new ArrayList<>();

    public GiftCardZoneActivity() {
        super(R.layout.activity_gift_card_zone);
    }

    public static void start(Activity activity, String storeId) {
        Intent intent = new Intent(activity, GiftCardZoneActivity.class);
        intent.putExtra("storeId", storeId);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        sml = findViewById(R.id.gift_card_zone_refresh);
        recyclerView = findViewById(R.id.gift_card_zone_recycler);
        emptyView = findViewById(R.id.gift_card_zone_empty);
    }

    @Override
    public void initData() {
        setTitle(getString(R.string.scr_gift_card_zone_title));
        storeId = getIntent().getStringExtra("storeId");

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GiftCardZoneAdapter(list, this);
        adapter.setStoreId(storeId);
        recyclerView.setAdapter(adapter);

        sml.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                sml.setNoMoreData(false);
                requestData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
            }
        });
        // autoRefresh triggers onRefresh, which makes the first request.
        sml.autoRefresh();
    }

    @Override
    public void requestData() {
        // Captured so the reply is judged by the page it asked for, even if page changes before
        // the reply arrives, e.g. a pull-to-refresh resetting page to 1 during a load-more.
        final int requestPage = page;
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getGiftCardZoneHttp(storeId, requestPage + "", ""), new HttpClient.RequsetData<Response<GiftCardZoneBeanModel>>() {
            @Override
            public void onSuccess(Response<GiftCardZoneBeanModel> response) {
                // Both finish calls run on every outcome so neither spinner is left running.
                sml.finishRefresh();
                sml.finishLoadMore();
                GiftCardZoneBeanModel data = response.getData();
                // Clearing only on page 1 makes a refresh replace the old items, while load-more
                // appends to them.
                if (requestPage == 1) {
                    list.clear();
                }
                if (data != null && data.datas != null && !data.datas.isEmpty()) {
                    list.addAll(data.datas);
                    page = data.anchor;
                } else {
                    // An empty page stops further load-more until the next refresh clears the
                    // flag.
                    sml.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Response<GiftCardZoneBeanModel> response) {
                sml.finishRefresh();
                sml.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                sml.finishRefresh();
                sml.finishLoadMore();
            }
        });
    }
}
