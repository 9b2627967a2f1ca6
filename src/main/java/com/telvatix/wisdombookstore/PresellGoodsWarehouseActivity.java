/*
 * Shows a store's presale campaign: a header with title, slogan, latest shipping date and banner,
 * above a paged list of goods. initData wires the RecyclerView to the shared list and starts
 * loading through the pull-to-refresh layout. Refresh and load-more both call requestData. Its
 * success callback fills the header from the first page, appends items to the list, and stores the
 * anchor the server returns as the next page number. An empty first page replaces the content area
 * with a no-activity message.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.util.Glideutils;
import com.telvatix.wisdombookstore.adapter.PresellGoodsWarehouseAdapter;
import com.peltavio.newui.base.BaseTitleActivity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.PresellActivityBeanModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PresellGoodsWarehouseActivity extends BaseTitleActivity {
    private SmartRefreshLayout sml;
    private AppCompatTextView textXuanLeads;
    private AppCompatTextView textDeliveryDate;
    private AppCompatImageView imageViewPresellActivity;
    private RecyclerView rlPresellActivity;
    private String storeId;
    /**
     * Page number sent with the next request. It is reset to 1 on refresh and afterwards replaced
     * by the anchor the server returns, rather than being incremented here.
     */
    private int page = 1;
    private PresellGoodsWarehouseAdapter adapter;
    /**
     * Backing list shared with the adapter by reference, so appending here and then notifying the
     * adapter is how rows reach the screen.
     */
    private List<PresellActivityBeanModel.DatasBean> list = new ArrayList<>();
    private ConstraintLayout cl_goods_presell;
    private AppCompatTextView txt_presell_no_activity;
    public PresellGoodsWarehouseActivity() {
        super(R.layout.activity_goods_presell);
    }

    /**
     * The storeId extra is read back by initData under the same key.
     */
    public static void start(Activity activity, String storeId, String title) {
        Intent intent = new Intent(activity, PresellGoodsWarehouseActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        sml = findViewById(R.id.sml_presell_activity);
        textXuanLeads = findViewById(R.id.text_xuan_leads);
        textDeliveryDate = findViewById(R.id.text_delivery_date);
        imageViewPresellActivity = findViewById(R.id.imageViewPresellActivity);
        rlPresellActivity = findViewById(R.id.rl_presell_activity);
        cl_goods_presell = findViewById(R.id.cl_goods_presell);
        txt_presell_no_activity = findViewById(R.id.txt_presell_no_activity);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlPresellActivity.setLayoutManager(layoutManager);
        adapter = new PresellGoodsWarehouseAdapter(list, this);
        adapter.setStoreId(storeId);
        rlPresellActivity.setAdapter(adapter);

        // autoRefresh plays the refresh animation and fires onRefresh, so the first page goes
        // through the same reset of page and list as a manual pull.
        sml.autoRefresh();
        sml.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Order matters: page must be 1 before requestData builds its query. The list is
                // cleared and the adapter notified first, so stale rows are not shown or
                // duplicated once the first page is appended.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current page value, which the previous successful response
                // already set to the server's anchor.
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        // Sends storeId and the page as a decimal string. The refresh layout is passed along with
        // the callback.
        HttpClient.Companion.getInstance().setSubscribe( HttpClient.Companion.getMSendService().getPresellActivityHttp(storeId, page + ""), new HttpClient.RequsetData<Response<PresellActivityBeanModel>>(){


            @Override
            public void onSuccess(Response<PresellActivityBeanModel> response) {
                // Header fields are set only from the first page; later pages only add items.
                if(page == 1){
                    String presell_name = response.getData().presell_name;
                    if( presell_name != null){
                        setTitle(response.getData().presell_name);
                    }else{
                        setTitle("预售活动");
                    }

                    textXuanLeads.setText(response.getData().getSlogan());
                    textDeliveryDate.setText("预计最晚发货日期:" + response.getData().getPreshipping_time());
                    Glideutils.loadImg(response.getData().getBanner(), imageViewPresellActivity);
                }

                // An empty first page hides the content and shows the no-activity message, then
                // returns before touching the list. An empty later page falls through and only
                // re-notifies the adapter.
                if(response.getData().getDatas().size() == 0 && page == 1){
                    txt_presell_no_activity.setVisibility(View.VISIBLE);
                    cl_goods_presell.setVisibility(View.GONE);
                    return;
                }

                if(!response.getData().getDatas().isEmpty()){
                    // For example, page 1 returning anchor 2 makes the next load-more ask for page
                    // 2. An empty page leaves page unchanged.
                    page = response.getData().getAnchor();
                }

                if(response.getData().getDatas() != null && !response.getData().getDatas().isEmpty()){
                    list.addAll(response.getData().getDatas());
                }
                requestRecyclerViewData();
            }

            @Override
            public void onFail(Response<PresellActivityBeanModel> response) {

            }

            @Override
            public void onError(Throwable e) {

            }
        } ,sml);
    }

    /**
     * Only redraws; the rows are already in list.
     */
    private void requestRecyclerViewData() {
        adapter.notifyDataSetChanged();
    }

}
