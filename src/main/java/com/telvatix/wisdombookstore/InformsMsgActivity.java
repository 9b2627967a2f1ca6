/*
 * Lists system notices in a pull-to-refresh recycler that loads one page at a time through a
 * server anchor, and lets the user delete a single notice or clear them all. Opening the screen
 * cancels the app's status-bar notifications and starts a first load after a short delay.
 * GetSysInformsListTask fetches a page on a background thread, stores the next anchor and the
 * hasMore flag in activity fields, then on the UI thread either replaces or extends the shared
 * data list. DelMsgTask runs the delete or clear request, then changes the local list to match. A
 * long press opens a two-option dialog whose first option starts a single delete.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.telvatix.common.http.task.PushClearSysInformsTask;
import com.telvatix.common.http.task.PushDelSysInformsTask;
import com.telvatix.common.http.task.PushGetSysInformsListTask;
import com.telvatix.entity.InformsMsg;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.InformsMsgListAdapter;
import com.telvatix.wisdombookstore.adapter.MyItemLongClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class InformsMsgActivity extends Activity implements OnMoreListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MyItemLongClickListener {

    private SuperRecyclerView mRecycler;
    private InformsMsgListAdapter mAdapter;

    /**
     * Copied from the last successful page request; it gates onMoreAsked and is also passed to the
     * recycler to show or hide its load-more state.
     */
    private boolean hasMore;
    /**
     * Paging cursor sent with each list request; null means the first page, and after each
     * successful request it is replaced with the task's value for the next page.
     */
    private String anchor = null;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private LinkedList<InformsMsg> data = new LinkedList<InformsMsg>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_msg_list);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications, not only the ones for notices, once the screen
        // is opened.
        manager.cancelAll();// 取消消息栏推送

        findViewById(R.id.msg_center_back).setOnClickListener(this);
        findViewById(R.id.clear_msg_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.msg_center_title)).setText(getIntent().getStringExtra("title"));

        mRecycler = findViewById(R.id.logistics_msg_recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        // 设置布局管理器
        mRecycler.setLayoutManager(layout);
        // 设置适配器
        mAdapter = new InformsMsgListAdapter(this, data);
        mRecycler.setAdapter(mAdapter);

        mAdapter.setOnItemLongClickListener(this);

        mRecycler.setRefreshListener(this);
        // A threshold of 1 makes onMoreAsked fire when the list is scrolled to within one item of
        // its end.
        mRecycler.setupMoreListener(this, 1);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,
                new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }));
        // The first load is posted 100 ms later, and the spinner is turned on by hand, because
        // setRefreshing on its own does not trigger onRefresh.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }
        }, 100);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_msg_btn:
                showConfirmDialog();
                break;
            case R.id.msg_center_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog() {
        final View dialogView = View.inflate(this, R.layout.message_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);
        ActivityUtil.setDialogWidth(this, dialog);
        TextView detail = dialogView.findViewById(R.id.msg_dialog_detail);
        detail.setText(getString(R.string.str_confirm_clear_msg));

        dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null notice tells DelMsgTask to clear every notice rather than delete one.
                new DelMsgTask(null).execute();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh() {

        // Resetting the anchor makes the next task request the first page and flags its result as
        // a refresh that replaces the list.
        anchor = null;
        new GetSysInformsListTask().execute();
    }

    @Override
    public void onMoreAsked(final int numberOfItems, final int numberBeforeMore,
                            final int currentItemPos) {
        // When the last page reported no more items, reaching the end does nothing.
        if (hasMore) {
            new GetSysInformsListTask().execute();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The adapter was built on data, so a position from the recycler indexes the same list.
        InformsMsg lm = data.get(position);
        showListDialog(lm);
    }

    // 显示长按功能
    private void showListDialog(final InformsMsg lm) {
        final View dialogView = View.inflate(this, R.layout.list_dialog, null);

        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);

        ListView optionList = dialogView.findViewById(R.id.list_dialog_list);
        ArrayList<String> optionDatas = new ArrayList<String>();
        optionDatas.add(getString(R.string.str_delete));
        optionDatas.add(getString(R.string.str_cancel));
        optionList.setAdapter(new MsgOptionsAdapter(this, optionDatas));
        ActivityUtil.setListDialogWidthHeight(this, dialog, optionList);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the delete option, added first; position 1, cancel, only closes
                // the dialog.
                if (position == 0) {
                    new DelMsgTask(lm).execute();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private class DelMsgTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        private InformsMsg lm;

        public DelMsgTask(InformsMsg lm) {
            this.lm = lm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(InformsMsgActivity.this, null,
                    getString(R.string.str_submitting_request), false, true);
            // Cancelling the progress dialog cancels the task, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so the list is left unchanged.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            AbstractTask tk = null;
            if (lm == null) {
                tk = new PushClearSysInformsTask(InformsMsgActivity.this);
            } else {
                tk = new PushDelSysInformsTask(InformsMsgActivity.this, lm.getId());
            }
            int retcode = tk.execute();
            HttpMsg mMsg = new HttpMsg();
            // The server message is read only on failure, so msg stays unset after a successful
            // request.
            if (retcode != ReturnCode.success) {
                mMsg.msg = (String) tk.getResult();
            }
            mMsg.retcode = retcode;
            return mMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.retcode == ReturnCode.success) {
                Toast.makeText(getApplicationContext(), R.string.str_delete_success, Toast.LENGTH_SHORT).show();
                // The local list is changed to mirror the server action instead of being reloaded:
                // clearing empties it, and a single delete removes that object.
                if (lm == null) {
                    data.clear();
                } else {
                    data.remove(lm);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                ActivityUtil.checkReturnCode(InformsMsgActivity.this, result.retcode, result.msg);
            }
        }
    }


    private class GetSysInformsListTask extends AsyncTask<Void, Void, HttpMsg> {
        /**
         * Filled by PushGetSysInformsListTask with the fetched notices; it is appended to data
         * only after a successful request.
         */
        private LinkedList<InformsMsg> page = new LinkedList<InformsMsg>();
        private boolean refresh;

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            PushGetSysInformsListTask tk = new PushGetSysInformsListTask(getApplicationContext(),
                    page, anchor);
            // Checked before execute(): a null anchor marks a first-page load, whose results
            // replace the list rather than extend it.
            refresh = tk.getAnchor() == null;
            int retcode = tk.execute();
            HttpMsg mHttpMsg = new HttpMsg();
            mHttpMsg.retcode = retcode;

            if (retcode == ReturnCode.success) {
                // The anchor and hasMore change only on success, so after a failed request the
                // next try starts from the same anchor.
                anchor = tk.getAnchor();
                hasMore = tk.isHasMore();
            } else {
                mHttpMsg.msg = (String) tk.getResult();
            }
            return mHttpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            // The spinner is stopped whether the request succeeds or fails, so a failed refresh
            // does not leave it running.
            mRecycler.getSwipeToRefresh().setRefreshing(false);
            if (result.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(InformsMsgActivity.this, result.retcode, result.msg);
            } else {
                if (refresh) data.clear();
                data.addAll(page);
                mRecycler.setHasMore(hasMore);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds plain text rows for the long-press option list.
     */
    private class MsgOptionsAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<String> optionDatas;
        public MsgOptionsAdapter(Context context,ArrayList<String> portList){
            this.context=context;
            this.optionDatas=portList;
        }
        @Override
        public int getCount() {
            return optionDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return optionDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is created for every row and convertView is ignored, which is cheap
            // here because the list holds only the delete and cancel options.
            TextView textView=new TextView(context);
            ListView.LayoutParams lp=new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
            textView.setTextColor(context.getResources().getColor(R.color.word_gray));
            textView.setTextSize(14f);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            int padding= ActivityUtil.dip2px(context,13f);
            textView.setPadding(padding,padding,padding,padding);
            textView.setLayoutParams(lp);
            // The first row gets the top-corner background and the last row the bottom-corner one.
            // With the two options here, delete is drawn as the top row and cancel as the bottom
            // row.
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.dialog_list_top_corner_selector);
            } else if (position == optionDatas.size() - 1) {
                textView.setBackgroundResource(R.drawable.dialog_list_bottom_corner_selector);
            } else {
                textView.setBackgroundResource(R.drawable.dialog_list_selector);
            }
            textView.setText(optionDatas.get(position));
            return textView;
        }
    }

}
