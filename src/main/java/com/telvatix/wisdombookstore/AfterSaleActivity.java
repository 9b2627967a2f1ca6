/*
 * Lists the user's after-sale records in a pull-to-refresh list that loads more pages on scroll. A
 * refresh clears the anchor and starts GetAfterSaleListList; a load-more request starts the same
 * task but keeps the stored anchor, so the next page is requested. On success the task stores the
 * new anchor and hasMore flag. onPostExecute then replaces the list on a refresh or appends on a
 * later page, and notifies the adapter. Tapping a row of view type 1 opens the detail screen with
 * that record's id and store id.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AfterSalesListTask;
import com.telvatix.entity.AfterSales;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.AfterSaleListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class AfterSaleActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,OnMoreListener,OnBackRefreshData{
	private SuperRecyclerView mRecycler;
	private AfterSaleListAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is changed only in onPostExecute on the main
	 * thread, followed by notifyDataSetChanged.
	 */
	private LinkedList<AfterSales> data = new LinkedList<AfterSales>();
	/**
	 * Set from the server response on each successful load. It is cleared before a page request
	 * starts, so repeated scroll callbacks start only one load.
	 */
	private boolean hasMore;
	/**
	 * Paging cursor, where null means the first page; it is read and written inside
	 * doInBackground.
	 */
	private String anchor = null;
	private OnBackRefreshData mOnBackRefreshData;

	public void setOnBackRefreshData(OnBackRefreshData onBackRefreshData) {
		this.mOnBackRefreshData = onBackRefreshData;
	}

	public OnBackRefreshData getOnBackRefreshData() {
		return mOnBackRefreshData;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setOnBackRefreshData(this);
		setContentView(R.layout.aftersale_layout);
		findViewById(R.id.btn_aftersale_back).setOnClickListener(this);
		mRecycler = findViewById(R.id.aftersale_recycler);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(200);
		mAdapter = new AfterSaleListAdapter(this, data);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				
				// Only rows of view type 1 open the detail screen, and the position is used
				// directly as an index into data.
				switch (mAdapter.getItemViewType(position)) {
					case 1:
						AfterSales as = data.get(position);
						startActivity(new Intent(AfterSaleActivity.this, AfterSaleDetailActivity.class)
								.putExtra("id", as.getId()).putExtra("storeId",as.getStoreId()));
						break;

					default:
						break;
				}
				
			}
		}));
		// Posted 100 ms later, so the refresh spinner and the first load start after onCreate has
		// returned.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mRecycler.setRefreshing(true);
				onRefresh();
			}
		}, 100);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_aftersale_back:
			finish();
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		// A null anchor requests the first page, and it also marks the result as a refresh that
		// replaces the whole list.
		anchor = null;
		new GetAfterSaleListList().execute();
	}
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		
		if(hasMore){
			hasMore = false;
			// If this page load fails, hasMore stays false, so paging stops until a refresh
			// succeeds.
			mRecycler.showMoreProgress();
			new GetAfterSaleListList().execute();
		}
	}
	private class GetAfterSaleListList extends AsyncTask<Void, Void, HttpMsg>{
		private LinkedList<AfterSales> page = new LinkedList<AfterSales>();
		private boolean refresh;
		
		@Override
		protected HttpMsg doInBackground(Void... params) {
			
			AfterSalesListTask task = new AfterSalesListTask(getApplicationContext(), page, anchor);
			// Read before execute runs; a null anchor at this point, as after onRefresh, marks
			// this load as a refresh.
			refresh = task.getAnchor() == null;
			int code = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = code;
			if(code == ReturnCode.success){
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
			}else{
				// On failure the task result is cast to String and carried as the error message.
				msg.msg = (String) task.getResult();
			}
			return msg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg result) {
			
			mRecycler.setRefreshing(false);
			if(result.retcode == ReturnCode.success){
				// A refresh clears the old rows first; a later page is appended after the rows
				// already shown.
				if(refresh) data.clear();
				data.addAll(page);
				mRecycler.setHasMore(hasMore);
				mAdapter.notifyDataSetChanged();
			}else{
				// On failure the list is left unchanged, and ActivityUtil handles the code and
				// message.
				ActivityUtil.checkReturnCode(AfterSaleActivity.this, result.retcode, result.msg);
			}
			super.onPostExecute(result);
		}
	}
	@Override
	public void onBackRefreshData() {
		// A back refresh reloads from the first page.
		onRefresh();
	}
}
