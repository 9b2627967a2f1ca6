/*
 * Shows the user's logistics messages in a pull-to-refresh, load-more list and lets the user open
 * one, delete one or clear them all. GetLogiListTask fetches pages keyed by a server anchor: a
 * refresh resets the anchor and replaces the list, while scrolling near the end appends the next
 * page as long as hasMore is set. The data list backs both the adapter and the click handlers, so
 * a position from either click path indexes straight into it. DelMsgTask removes one message or,
 * when given null, clears them all, and on success applies the same change to that list.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.RecyclerUtils.RecyclerItemClickListener;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AbstractTask;
import com.telvatix.common.http.task.PushClearLogiTask;
import com.telvatix.common.http.task.PushDelLogiTask;
import com.telvatix.common.http.task.PushGetLogiListTask;
import com.telvatix.entity.LogisticsMsg;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.LogisticsMsgListAdapter;
import com.telvatix.wisdombookstore.adapter.MyItemLongClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class LogisticsMsgActivity extends Activity implements OnMoreListener,
		OnClickListener, OnRefreshListener, MyItemLongClickListener {

	private SuperRecyclerView mRecycler;
	private LogisticsMsgListAdapter mAdapter;

	/**
	 * Set by the last successful page fetch; onMoreAsked starts another fetch only while it is
	 * true.
	 */
	private boolean hasMore;
	/**
	 * Paging cursor from the server; null means the next fetch starts from the first page and
	 * replaces the list instead of appending to it.
	 */
	private String anchor = null;
	/**
	 * The same list object is handed to the adapter; the tasks change it only in onPostExecute and
	 * then call notifyDataSetChanged.
	 */
	private LinkedList<LogisticsMsg> data = new LinkedList<LogisticsMsg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_msg_list);

		// Opening the screen removes every notification this app has posted.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();

		findViewById(R.id.msg_center_back).setOnClickListener(this);
		findViewById(R.id.clear_msg_btn).setOnClickListener(this);

		TextView title = findViewById(R.id.msg_center_title);
		title.setText(getIntent().getStringExtra("title"));

		mRecycler = findViewById(R.id.logistics_msg_recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(manager);
		mAdapter = new LogisticsMsgListAdapter(this, data);
		mRecycler.setAdapter(mAdapter);
		mAdapter.setOnItemLongClickListener(this);

		mRecycler.setRefreshListener(this);
		// Registers this activity for load-more callbacks, with a threshold of 1 item from the end
		// of the list.
		mRecycler.setupMoreListener(this, 1);

		mRecycler
				.setRefreshingColorResources(android.R.color.holo_orange_light,
						android.R.color.holo_blue_light,
						android.R.color.holo_green_light,
						android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// position indexes data directly because the adapter was built on this
						// same list.
						LogisticsMsg msg = data.get(position);
						Intent intent = new Intent(LogisticsMsgActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("orderNo", msg.getSn());
						startActivity(intent);
					}
				}));

		// Starts the first load 100 ms after creation; the spinner is switched on by hand because
		// calling onRefresh directly does not show it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRecycler.getSwipeToRefresh().setRefreshing(true);
				onRefresh();
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_center_back:
			finish();
			break;
		case R.id.clear_msg_btn:
			showConfirmDialog();
			break;

		}
	}

	private void showConfirmDialog() {
		View v = View.inflate(this, R.layout.message_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ActivityUtil.setDialogWidth(this, dialog);

		TextView tv = v.findViewById(R.id.msg_dialog_detail);
		tv.setText(getString(R.string.str_confirm_clear_msg));

		v.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null message tells DelMsgTask to clear every message instead of
						// deleting one.
						new DelMsgTask(null).execute();
						dialog.dismiss();
					}
				});

		v.findViewById(R.id.negativeButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onRefresh() {
		// Resetting the anchor makes the task fetch the first page and treat the result as a
		// refresh.
		anchor = null;
		new GetLogiListTask().execute();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Without this check, each load-more callback after the last page would start another
		// request.
		if (hasMore)
			new GetLogiListTask().execute();
	}

	@Override
	public void onItemLongClick(View view, int position) {
		showListDialog(data.get(position));
	}

	private void showListDialog(LogisticsMsg lm) {

		View v = View.inflate(this, R.layout.list_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ListView lv = v.findViewById(R.id.list_dialog_list);

		// Option order matters: the click handler treats position 0 as delete and any other
		// position as cancel.
		ArrayList<String> datas = new ArrayList<String>();
		datas.add(getString(R.string.str_delete));
		datas.add(getString(R.string.str_cancel));

		lv.setAdapter(new MsgOptionsAdapter(this, datas));

		// 设置dialog显示时的大小
		ActivityUtil.setListDialogWidthHeight(this, dialog, lv);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					new DelMsgTask(lm).execute();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds a new TextView on every call and ignores convertView; the dialog shows only a couple
	 * of options.
	 */
	private class MsgOptionsAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> optionDatas;

		public MsgOptionsAdapter(Context context, ArrayList<String> datas) {
			this.context = context;
			this.optionDatas = datas;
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
			TextView tv = new TextView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			tv.setTextColor(ContextCompat.getColor(context, R.color.word_gray));
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			int padding = ActivityUtil.dip2px(context, 13);
			tv.setPadding(padding, padding, padding, padding);
			tv.setLayoutParams(lp);

			// The first row gets top rounded corners and the last row bottom ones, so with the two
			// options here delete takes the top style and cancel the bottom style; with a single
			// option only the top style would apply, because the first branch wins.
			if (position == 0) {
				tv.setBackgroundResource(R.drawable.dialog_list_top_corner_selector);
			} else if (position == optionDatas.size() - 1) {
				tv.setBackgroundResource(R.drawable.dialog_list_bottom_corner_selector);
			} else {
				tv.setBackgroundResource(R.drawable.dialog_list_selector);
			}
			tv.setText(optionDatas.get(position));
			return tv;
		}
	}

	/**
	 * Fetches one page into its own list on the background thread and merges it into data only on
	 * the main thread.
	 */
	private class GetLogiListTask extends AsyncTask<Void, Void, HttpMsg> {
		private LinkedList<LogisticsMsg> page = new LinkedList<LogisticsMsg>();
		private boolean refresh;

		@Override
		protected HttpMsg doInBackground(Void... params) {
			PushGetLogiListTask task = new PushGetLogiListTask(
					getApplicationContext(), page, anchor);
			// Decided from the anchor passed in: null (first load or pull-to-refresh) gives
			// refresh true and the old list is cleared, while a non-null anchor means the page is
			// appended.
			refresh = task.getAnchor() == null;
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode == ReturnCode.success) {
				// On success the anchor moves to the cursor the server returned, so the next
				// load-more asks for the following page; on failure the anchor and hasMore keep
				// their old values.
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
			} else {
				msg.msg = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg httpMsg) {
			// The spinner stops on both success and failure.
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (httpMsg.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(LogisticsMsgActivity.this,
						httpMsg.retcode, httpMsg.msg);
			} else {
				// Example: on the first load a page of 20 gives 20 items; a load-more with the
				// anchor set and another 20 gives 40; a pull-to-refresh clears the list and brings
				// it back to 20.
				if (refresh) data.clear();
				data.addAll(page);
				mRecycler.setHasMore(hasMore);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Deletes one message by its server id, or clears them all when built with null, behind a
	 * cancelable progress dialog.
	 */
	private class DelMsgTask extends AsyncTask<String, Void, HttpMsg> {
		private ProgressDialog progressDialog;
		private LogisticsMsg lm;

		public DelMsgTask(LogisticsMsg lm) {
			this.lm = lm;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(LogisticsMsgActivity.this,
					null, getString(R.string.str_submitting_request), false,
					true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task with interruption; AsyncTask then
					// skips onPostExecute, so the list stays unchanged.
					DelMsgTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			AbstractTask task;
			if (lm == null){
				task = new PushClearLogiTask(LogisticsMsgActivity.this);
			}
			else{
				task = new PushDelLogiTask(LogisticsMsgActivity.this,
						lm.getServerId());
			}
			int status = task.execute();
			HttpMsg msg = new HttpMsg();
			if (status != ReturnCode.success) {
				// The result carries a message only on failure, for checkReturnCode to show.
				msg.msg = (String) task.getResult();
			}
			msg.retcode = status;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				Toast.makeText(getApplicationContext(),
						R.string.str_delete_success, Toast.LENGTH_SHORT)
						.show();
				// Applies the server change locally instead of reloading: it clears everything, or
				// removes the first element equal to lm.
				if (lm == null)
					data.clear();
				else
					data.remove(lm);
				mAdapter.notifyDataSetChanged();
			} else {
				ActivityUtil.checkReturnCode(LogisticsMsgActivity.this,
						result.retcode, result.msg);
			}
		}
	}
}
