/*
 * Lists the current store's coupons with pull-to-refresh and load-more paging. A refresh resets
 * the paging anchor to null and starts GetCouponListTask; reaching the end of the list starts
 * another task with the saved anchor, but only while hasMore is set. Each task captures the anchor
 * when it is created and fetches in the background. On the UI thread it then either reports the
 * error code or appends the page, clearing the list first when the page is the first one.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CouponsListTask;
import com.telvatix.entity.Coupon;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.WelfareAdapter2;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class WelfareCenterActivity extends Activity implements OnMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	private SuperRecyclerView mRecycler;
	/**
	 * Handed to the adapter at creation; on a first-page response it is cleared here before the
	 * adapter's addAll appends the new items.
	 */
	private ArrayList<Coupon> list = new ArrayList<Coupon>();
	private WelfareAdapter2 mAdapter;

	/**
	 * Paging cursor taken from the last applied response; null asks the server for the first page.
	 */
	private String anchor = null;
	/**
	 * Copied from the last applied response; onMoreAsked starts no request while it is false.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon_welfare);

		mRecycler = findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(layoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		mAdapter = new WelfareAdapter2(this, list);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		// The second argument is how many items from the end the load-more callback fires.
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// Shows the spinner and loads the first page 100 ms after onCreate, on the main thread.
		Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				mRecycler.getSwipeToRefresh().setRefreshing(true);
				onRefresh();
			}
		};

		handler.postDelayed(r, 100);
	}

	public void btnBack(View v) {
		this.finish();
	}

	@Override
	public void onRefresh() {
		anchor = null;
		new GetCouponListTask().execute();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition) {
		if (hasMore)
			new GetCouponListTask().execute();
	}

	private class GetCouponListTask extends AsyncTask<Void, Void, HttpMsg> {

		private CouponsListTask task;
		/**
		 * Read when the task is constructed on the main thread, so a later change to anchor does
		 * not alter which page this task requests.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... param0) {

			UserPreferences.load(WelfareCenterActivity.this);
			String storeid = UserPreferences.getCurrentStoreId();

			task = new CouponsListTask(WelfareCenterActivity.this, mAnchor,
					storeid);

			// Runs the request synchronously on the worker thread; on failure getResult holds the
			// message string instead of a coupon list.
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode != ReturnCode.success)
				msg.msg = (String) task.getResult();

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg retmsg) {
			// The spinner is stopped on both outcomes.
			mRecycler.getSwipeToRefresh().setRefreshing(false);

			if (retmsg.retcode != ReturnCode.success)
				ActivityUtil.checkReturnCode(WelfareCenterActivity.this,
						retmsg.retcode, retmsg.msg);
			else {
				// Drops stale pages by reference comparison: if a refresh set anchor to null while
				// a request with anchor "x" was running, that response still carries "x" and is
				// discarded.
				if (mAnchor != anchor)
					return;
				if (mAnchor == null)
					list.clear();
				// Cursor and flag are stored only after the staleness check, so a discarded
				// response cannot move paging.
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll((ArrayList<Coupon>) task.getResult());
			}
		}
	}
}
