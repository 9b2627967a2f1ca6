/*
 * Lists the user's expired coupons with pull-to-refresh and paging. A refresh resets the anchor to
 * null and loads the first page. Scrolling near the end requests the next page only while the last
 * successful response reported more. Each GetExpCouponListTask captures the anchor it started from
 * and fetches coupons with status "STATUS_EXPIRE" in the background. On the main thread it drops
 * its result if the anchor has changed since; otherwise it clears the list for a first page, then
 * appends the page and stores the new anchor and hasMore.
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
import com.telvatix.common.http.task.MyCouponsTask;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.ExpCouponsAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 抵用券过期列表界面
 * 
 */
public class OverdueCouponsActivity extends Activity implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
	
	private SuperRecyclerView mRecycler;
	private ExpCouponsAdapter mAdapter;
	private ArrayList<MyCouponBean> list = new ArrayList<MyCouponBean>();
	
	private boolean hasMore;							//分页参数
	private String anchor = null;						//分页参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupons_overdue);
		
		mRecycler = findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(linearLayoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		mAdapter = new ExpCouponsAdapter(this, list);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
        		android.R.color.holo_green_light, android.R.color.holo_red_light);
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }
        },100);
	}
	
	public void btnBack(View view) {
		this.finish();
	}
	
	@Override
	public void onRefresh() {
		anchor = null;
		new GetExpCouponListTask().execute();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		// hasMore starts false and is set only from a successful response, so no later page is
		// requested before the first one arrives.
		if (hasMore) new GetExpCouponListTask().execute();
	}
	
	private class GetExpCouponListTask extends AsyncTask<Void, Void, HttpMsg> {
		
		private MyCouponsTask task;
		/**
		 * Captured at construction on the main thread; it is both the start anchor sent with the
		 * request and the key for spotting a stale result.
		 */
		private final String mAnchor = anchor;
		
		@Override
		protected HttpMsg doInBackground(Void... params) {
			
			UserPreferences.load(OverdueCouponsActivity.this);
			
			task = new MyCouponsTask(OverdueCouponsActivity.this, "STATUS_EXPIRE", mAnchor);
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
			// The spinner stops on every outcome, including a result that is then dropped as
			// stale.
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (msg.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(OverdueCouponsActivity.this, msg.retcode, msg.msg);
			} else {
				
				// Reference comparison with the current field: a refresh that reset anchor to
				// null, or another page that advanced it, makes this result stale and it is
				// discarded.
				if (mAnchor != anchor)
					return;
				if (mAnchor == null)
					list.clear();
				
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll((ArrayList<MyCouponBean>) task.getResult());
			}
		}
	}
}
