/*
 * Shows a message center made of fixed category rows and refreshes their state from the server.
 * initData puts the rows into data before the adapter is created. GetMsgCenterListTask hands that
 * same list to MsgCenterGetListTask, and on success only tells the adapter to redraw, so whatever
 * the screen shows comes from data itself. Tapping a row marks it read locally and opens the
 * screen for its type. A refresh starts 100 ms after creation, on each resume, and on
 * pull-to-refresh.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.MsgCenterGetListTask;
import com.telvatix.entity.MsgCenterInfo;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.MsgListAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

/**
 * Msg center activity.
 */
public class MyMsgActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Row order is the order of adds in initData; click handling indexes this list by adapter
     * position.
     */
    private LinkedList<MsgCenterInfo> data = new LinkedList<>();
    private SuperRecyclerView mRecycler;
    private MsgListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_list);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the message center cancels every notification this app has posted.
        manager.cancelAll();

        findViewById(R.id.msg_center_back).setOnClickListener(this);

        mRecycler = findViewById(R.id.msg_center_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.addItemDecoration(new RecycleViewDivider(this));
        // The rows must exist before the adapter is built over data.
        initData();
        mAdapter = new MsgListAdapter(this, data);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MsgCenterInfo info = data.get(position);
                // Only unread rows are changed, so tapping an already read row causes no redraw.
                if (!info.isHasRead()) {
                    info.setHasRead(true);
                    mAdapter.notifyItemChanged(position);
                }

                // The type picks the target screen; a type with no branch only receives the read
                // mark.
                if (info.getType() == ConstDefine.MsgType.TYPE_LOGI) {
                    Intent intent = new Intent(MyMsgActivity.this, LogisticsMsgActivity.class);
                    intent.putExtra("title", info.getTitle());
                    startActivity(intent);
                } else if (info.getType() == ConstDefine.MsgType.TYPE_RECOMMEND) {
                    Intent intent = new Intent(MyMsgActivity.this, ShopownerActivity.class);
                    intent.putExtra("storeId", "47");
                    startActivity(intent);
                } else if (info.getType() == ConstDefine.MsgType.TYPE_SYS) {
                    Intent intent = new Intent(MyMsgActivity.this, InformsMsgActivity.class);
                    intent.putExtra("title", info.getTitle());
                    startActivity(intent);
                } else if (info.getType() == ConstDefine.MsgType.PROMOTION) {
                    Intent intent = new Intent(MyMsgActivity.this, PromotionMsgActivity.class);
                    intent.putExtra("title", info.getTitle());
                    startActivity(intent);
                }
            }
        }));

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // onRefresh is called by hand; the call is posted to run 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }

        }, 100);
    }

    private void initData() {
        {
            MsgCenterInfo info = new MsgCenterInfo();
            info.setTitle("物流通知");
            info.setType(ConstDefine.MsgType.TYPE_LOGI);
            // Each icon is an android.resource URI built from the package name and the drawable
            // id.
            info.setThumbUrl("android.resource://" + getPackageName() + "/" + R.drawable.msg_center_logistics);
            data.add(info);
        }
        {
            // Built but not shown in the list
            MsgCenterInfo info = new MsgCenterInfo();
            info.setTitle("优惠促销");
            info.setType(ConstDefine.MsgType.PROMOTION);
            info.setThumbUrl("drawable://" + R.drawable.msg_center_preferential);
        }

        {
            MsgCenterInfo info = new MsgCenterInfo();
            info.setTitle("店长推荐");
            info.setType(ConstDefine.MsgType.TYPE_RECOMMEND);
            info.setThumbUrl("android.resource://" + getPackageName() + "/" + R.drawable.msg_center_recommended);
            data.add(info);
        }

        {
            MsgCenterInfo info = new MsgCenterInfo();
            info.setTitle("服务通知");
            info.setType(ConstDefine.MsgType.TYPE_SYS);
            info.setThumbUrl("android.resource://" + getPackageName() + "/" + R.drawable.msg_center_message);
            data.add(info);
        }
    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.msg_center_back) {
            // Both the back button and the system back key report result code 10 to the caller
            // before closing.
            this.setResult(10);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display gets this fetch as well as
        // the delayed one scheduled in onCreate.
        onRefresh();
    }

    @Override
    public void onBackPressed() {
        this.setResult(10);
        super.onBackPressed();
        finish();
    }


    @Override
    public void onRefresh() {
        new GetMsgCenterListTask().execute();
    }

    private class GetMsgCenterListTask extends AsyncTask<Void, Void, HttpMsg> {

        @Override
        protected HttpMsg doInBackground(Void... voids) {

            // Receives the shared data list. On success only the return code is read; on failure
            // the result holds the error text.
            MsgCenterGetListTask task = new MsgCenterGetListTask(getApplicationContext(), data);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;

            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // The spinner stops on both outcomes.
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(MyMsgActivity.this, msg.retcode, msg.msg);
            } else {
                // Redraws every row from data, since no new list is returned.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
