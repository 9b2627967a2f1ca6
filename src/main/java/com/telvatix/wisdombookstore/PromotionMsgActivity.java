/*
 * Lists promotion messages and lets the user open the related order, delete one message or clear
 * them all. Both fetching and deleting run as AsyncTasks. Their background halves call the push
 * HTTP tasks, and their post-execute halves change the shared data list that the adapter renders.
 * Paging depends on anchor and hasMore, which GetLogiListTask updates after each successful fetch.
 * onRefresh resets the anchor to null so the next result replaces the list, while onMoreAsked
 * appends. DelMsgTask clears everything when given null, or removes one message otherwise. It
 * mirrors the server change locally without refetching.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AbstractTask;
import com.telvatix.common.http.task.PushClearLogiTask;
import com.telvatix.common.http.task.PushDelLogiTask;
import com.telvatix.common.http.task.PushGetLogiListTask;
import com.telvatix.entity.LogisticsMsg;
import com.telvatix.entity.PromotionMsg;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.MyItemLongClickListener;
import com.telvatix.wisdombookstore.adapter.PromotionMsgListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class PromotionMsgActivity extends Activity implements OnMoreListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MyItemLongClickListener{
    private SuperRecyclerView mRecycler;
    private PromotionMsgListAdapter mAdapter;
    /**
     * Paging cursor from the last successful fetch. Null means the next fetch starts from the
     * beginning and replaces the list.
     */
    private String anchor = null;
    /**
     * Set by each successful fetch; onMoreAsked fetches nothing while it is false.
     */
    private boolean hasMore;
    /**
     * Shared with the adapter by reference and also indexed by position in the click handlers, so
     * its order must match the rows on screen.
     */
    private LinkedList<PromotionMsg> data = new LinkedList<PromotionMsg>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logistics_msg_list);

        // Opening this screen dismisses every notification the app has posted.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        findViewById(R.id.msg_center_back).setOnClickListener(this);
        findViewById(R.id.clear_msg_btn).setOnClickListener(this);
        TextView titleView = findViewById(R.id.msg_center_title);
        titleView.setText(getIntent().getStringExtra("title"));

        this.mRecycler = findViewById(R.id.logistics_msg_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new PromotionMsgListAdapter(PromotionMsgActivity.this, data);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener(this);
        mRecycler.setRefreshListener(this);
        mRecycler.setupMoreListener(this, 1);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,
                new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped position indexes data directly, and the message's sn is
                        // passed to the order screen as orderNo.
                        PromotionMsg item = data.get(position);
                        Intent intent = new Intent(PromotionMsgActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderNo", item.getSn());
                        PromotionMsgActivity.this.startActivity(intent);
                    }
                }));

        // The first load runs 100 ms after creation through the same onRefresh path a swipe uses.
        // The spinner is switched on by hand because this call does not come from a swipe gesture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }
        }, 100);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.msg_center_back:
                this.finish();
                break;
            case R.id.clear_msg_btn:
                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog(){
        View view = View.inflate(this, R.layout.message_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(view);

        ActivityUtil.setDialogWidth(this, dialog);

        TextView contentView = view.findViewById(R.id.msg_dialog_detail);
        contentView.setText(getString(R.string.str_confirm_clear_msg));
        view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // A null message puts DelMsgTask in clear-all mode.
                new DelMsgTask(null).execute();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Options dialog for a single long-pressed message, offering delete and cancel.
     */
    private void showListDialog(final PromotionMsg lm){
        View view = View.inflate(this, R.layout.list_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(view);
        ListView opList = view.findViewById(R.id.list_dialog_list);
        ArrayList<String> optionDatas = new ArrayList<String>();
        optionDatas.add(getString(R.string.str_delete));
        optionDatas.add(getString(R.string.str_cancel));
        opList.setAdapter(new MsgOptionsAdapter(PromotionMsgActivity.this, optionDatas));
        ActivityUtil.setListDialogWidthHeight(PromotionMsgActivity.this, dialog, opList);

        opList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Position 0 is the delete option added first above. Any other position, here
                // cancel, only closes the dialog.
                if (position == 0){
                    new DelMsgTask(lm).execute();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh(){
        // Resetting the anchor before the task starts makes the task treat this fetch as a refresh
        // and clear the old rows.
        anchor = null;
        new GetLogiListTask().execute();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition){
        if (hasMore){
            new GetLogiListTask().execute();
        }
    }

    @Override
    public void onItemLongClick(View v, int position){
        PromotionMsg item = data.get(position);
        showListDialog(item);
    }

    /**
     * Plain list adapter for the options dialog; item ids are simply positions.
     */
    private class MsgOptionsAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> optionDatas;

        public MsgOptionsAdapter(Context context, ArrayList<String> optionDatas){
            this.context = context;
            this.optionDatas = optionDatas;
        }

        @Override
        public int getCount(){

            return optionDatas.size();
        }

        @Override
        public Object getItem(int position){

            return optionDatas.get(position);
        }

        @Override
        public long getItemId(int position){

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A fresh TextView is built for each position, and convertView is never reused.
            TextView view = new TextView(context);
            ListView.LayoutParams layoutParams = new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT);
            view.setTextColor(context.getResources().getColor(R.color.word_gray));
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ActivityUtil.dip2px(context, 13);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);
            // The first row gets the top-corner background and the last row the bottom-corner one.
            // With the two options used here, row 0 is top and row 1 is bottom, so the middle
            // style goes unused. A one-row list would get only the top style, because the first
            // test wins.
            if (position == 0){
                view.setBackgroundResource(R.drawable.dialog_list_top_corner_selector);
            } else if (position == optionDatas.size() - 1){
                view.setBackgroundResource(R.drawable.dialog_list_bottom_corner_selector);
            } else{
                view.setBackgroundResource(R.drawable.dialog_list_selector);
            }

            view.setText(optionDatas.get(position));
            return view;
        }

    }

    /**
     * Fetches one page starting at anchor and converts each LogisticsMsg to a PromotionMsg into
     * loaded. The result is merged into data only in onPostExecute, on the main thread.
     */
    private class GetLogiListTask extends AsyncTask<Void, Void, HttpMsg>{
        private LinkedList<PromotionMsg> loaded = new LinkedList<PromotionMsg>();
        private boolean refresh;

        @Override
        protected HttpMsg doInBackground(Void... params){
            LinkedList<LogisticsMsg> page = new LinkedList<LogisticsMsg>();
            PushGetLogiListTask lt = new PushGetLogiListTask(getApplicationContext(), page, anchor);
            int ret = lt.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = ret;
            if (ret == ReturnCode.success){
                // This must be read before anchor is overwritten below. A null anchor here means
                // this was the first page, so onPostExecute replaces the list instead of appending
                // to it.
                refresh = anchor == null;
                for (LogisticsMsg m : page){
                    loaded.add(PromotionMsg.of(m));
                }
                // anchor and hasMore are written from the background thread. A failed fetch leaves
                // both unchanged, so the next load-more retries the same cursor.
                anchor = lt.getAnchor();
                hasMore = lt.isHasMore();
            } else{
                // The server's error text is kept only on failure, for checkReturnCode.
                msg.msg = (String) lt.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result){

            // The spinner is stopped on both success and failure.
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            if (result.retcode == ReturnCode.success){
                if (refresh){
                    data.clear();
                }
                data.addAll(loaded);
                mRecycler.setHasMore(hasMore);
                mAdapter.notifyDataSetChanged();
            } else{
                ActivityUtil.checkReturnCode(PromotionMsgActivity.this, result.retcode, result.msg);
            }
        }

    }

    /**
     * Deletes one message, or all of them when constructed with null, behind a cancellable
     * progress dialog.
     */
    private class DelMsgTask extends AsyncTask<String, Void, HttpMsg>{
        private PromotionMsg lm;
        private ProgressDialog progressDialog;

        public DelMsgTask(PromotionMsg lm){
            this.lm = lm;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = ProgressDialog.show(PromotionMsgActivity.this,
                    null,
                    getString(R.string.str_submitting_request),
                    false,
                    true);
            // Cancelling the dialog cancels the task with interruption. A cancelled AsyncTask
            // skips onPostExecute, so the list is then left unchanged.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog){
                    DelMsgTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params){
            AbstractTask task;
            // Null selects the clear-all request; otherwise only the message's server id is sent.
            if (lm == null){
                task = new PushClearLogiTask(PromotionMsgActivity.this);
            } else{
                task = new PushDelLogiTask(PromotionMsgActivity.this, lm.getServerId());
            }

            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            if (ret != ReturnCode.success){
                msg.msg = (String) task.getResult();
            }
            msg.retcode = ret;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result){
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.retcode == ReturnCode.success){
                Toast.makeText(getApplicationContext(), R.string.str_delete_success, Toast.LENGTH_SHORT).show();
                // Mirrors the server change locally. Clear-all empties data, and a single delete
                // removes the matching object by equals, with no refetch.
                if (lm == null){
                    data.clear();
                } else{
                    data.remove(lm);
                }

                mAdapter.notifyDataSetChanged();
            } else{
                ActivityUtil.checkReturnCode(PromotionMsgActivity.this, result.retcode, result.msg);
            }
        }
    }
}
