/*
 * Shows the user's unused coupons as a paged list with pull-to-refresh and load-on-scroll, and
 * opens a coupon's detail screen when it is tapped. Paging uses an anchor cursor: null asks for
 * the first page, and each successful reply stores the anchor for the next page together with a
 * has-more flag. GetCouponListTask captures the anchor when it is created and, when it finishes,
 * drops its reply if the anchor has changed since then. That way a refresh that starts while a
 * later page is loading is not mixed with the older reply.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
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
import com.telvatix.common.http.task.MyCouponsTask;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.MyCouponsAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class MyCouponsActivity extends Activity implements View.OnClickListener, OnMoreListener,
															SwipeRefreshLayout.OnRefreshListener
{
	private SuperRecyclerView mRecycler;
	/**
	 * The same list instance backs the adapter; it is cleared only when a first page comes back.
	 */
	private ArrayList<MyCouponBean> list = new ArrayList<MyCouponBean>();
	private String anchor = null;
	private MyCouponsAdapter mAdapter;
	/**
	 * Set from each successful reply; onMoreAsked loads another page only while it is true.
	 */
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupons);
		findViewById(R.id.coupons_view_overdue).setOnClickListener(this);
		findViewById(R.id.coupons_welfare).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		mRecycler = findViewById(R.id.recyclerView);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(mLayoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		mAdapter = new MyCouponsAdapter(this, list);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
						android.R.color.holo_green_light, android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, 
			new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int postion) {
					MyCouponBean coupon = mAdapter.getItem(postion);
					startActivity(new Intent(MyCouponsActivity.this, CouponDetailActivity.class)
										.putExtra("coupon", coupon));
				}
			}));
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Every resume starts a full reload after 100 ms with the spinner shown, so changes made
		// on screens opened from here appear on return.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRecycler.getSwipeToRefresh().setRefreshing(true);
				onRefresh();
			}
		}, 100);
	}

	public void btnBack(View v) {
		finish();
	}

	public static void start(Context context) {
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.title_right:
			startActivity(new Intent(this, CouponExchangeActivity.class));
			break;
		case R.id.coupons_welfare:
			startActivity(new Intent(this, WelfareCenterActivity.class));
			break;
		case R.id.coupons_view_overdue:
			startActivity(new Intent(this, OverdueCouponsActivity.class));
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A null anchor makes the next task ask for the first page and clear the list.
		anchor = null;
		new GetCouponListTask().execute();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		if(hasMore)
			new GetCouponListTask().execute();
	}

	private class GetCouponListTask extends AsyncTask<Void, Void, HttpMsg>
	{
		private MyCouponsTask task;
		/**
		 * Captured on the main thread when the task is created, before any reply can change the
		 * shared anchor.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... params) {
			UserPreferences.load(MyCouponsActivity.this);
			// Asks only for coupons with status "STATUS_UNUSED", starting from the captured
			// anchor.
			task = new MyCouponsTask(MyCouponsActivity.this, "STATUS_UNUSED", mAnchor);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if(retcode != ReturnCode.success)
				msg.msg = (String)task.getResult();
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if(result.retcode != ReturnCode.success)
			{
				ActivityUtil.checkReturnCode(MyCouponsActivity.this, result.retcode, result.msg);
			}
			else
			{
				// Reference check: e.g. a page-2 task made with anchor "a1" is dropped if a
				// refresh has reset anchor to null in the meantime.
				if(mAnchor != anchor)
					return;
				if(mAnchor == null)
					list.clear();
				// Anchor and hasMore are updated only from a reply that is still current, and that
				// is what drives the next onMoreAsked.
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll((ArrayList<MyCouponBean>)task.getResult());
			}
		}
		
	}
}
