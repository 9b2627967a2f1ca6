/*
 * Shows the themes of one theme type as a paged list, titled with the type name that the local
 * store returns for the id passed in the intent. onCreate wires up the list and calls onRefresh,
 * which clears the list and starts a background fetch. Scrolling near the end calls onMoreAsked,
 * which fetches the next page only while the server has reported more. Each fetch carries the
 * paging anchor and the refresh generation captured when it was created. Its result is dropped if
 * a newer refresh has started since.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.ThemeGetListTask;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wb.db.ThemeTypeDao;
import com.telvatix.wisdombookstore.adapter.SearchThemeListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ThemeTypeDetailActivity extends Activity implements View.OnClickListener, 
	SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	/**
	 * Backing list handed to the adapter; the item click handler reads it by adapter position.
	 */
	private ArrayList<ThemeInfo> datas = new ArrayList<ThemeInfo>();
	private SearchThemeListAdapter mAdapter;
	private SuperRecyclerView mRecycler;
	private boolean hasMore;
	/**
	 * Paging cursor from the server; null asks for the first page. Only a successful fetch
	 * replaces it.
	 */
	private String anchor = null;
	/**
	 * Bumped on every refresh so that fetches started earlier can recognise themselves as stale.
	 */
	private int refreshGen = 0;
	private String themeTypeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_type_detail);
		themeTypeId = this.getIntent().getStringExtra("themeTypeId");
		ThemeTypeDao dao = new ThemeTypeDao(this);
		String name = dao.getNameById(themeTypeId);
		TextView title = this.findViewById(R.id.theme_tdetail_title);
		title.setText(name);
		this.findViewById(R.id.theme_tdetail_back).setOnClickListener(this);
		mRecycler =  this.findViewById(R.id.theme_tdetail_list);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(llm);
		mAdapter = new SearchThemeListAdapter(this, datas, false);
		mRecycler.setAdapter(mAdapter);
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
						// The position indexes datas directly, and the theme's server id opens its
						// detail screen.
						ThemeInfo info = datas.get(position);
						ThemeTypeDetailActivity.this.startActivity(new Intent(
								ThemeTypeDetailActivity.this, ThemeDetailActivity.class).
									putExtra("id", info.getServerId()));
					}
				}));
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case  R.id.theme_tdetail_back:
			this.finish();
			break;
		}
		
	}
	
	private class GetThemeDetailTask extends AsyncTask<Void, Void, HttpMsg>{

		private ArrayList<ThemeInfo> sDatas;
		/**
		 * Field initializers run when the task is constructed on the main thread, so each task
		 * keeps the anchor and generation current at that moment, and a page fetch asks for the
		 * page after the last one that arrived.
		 */
		private final String reqAnchor = anchor;
		private final int gen = refreshGen;
		private String sAnchor;
		private boolean sHasMore;

		@Override
		protected HttpMsg doInBackground(Void... params) {
			ThemeGetListTask task = new ThemeGetListTask(ThemeTypeDetailActivity.this, themeTypeId, null, reqAnchor);
			int ret = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = ret;
			if(ret == ReturnCode.success){
				sAnchor = task.getAnchor();
				sHasMore = task.isHasMore();
				// Results wait in task fields and are applied to the activity only in
				// onPostExecute, on the main thread.
				sDatas = (ArrayList<ThemeInfo>) task.getResult();
			}else{
				msg.msg = (String) task.getResult();
			}
			return msg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg result) {
			// A fetch made at generation 1 that finishes after a pull to refresh has raised
			// refreshGen to 2 is ignored; otherwise its rows would be appended to the new list.
			if(gen != refreshGen){
				return;
			}
			if(result.retcode != ReturnCode.success){
				// Only this failure path stops the refresh spinner here.
				mRecycler.getSwipeToRefresh().setRefreshing(false);
				ActivityUtil.checkReturnCode(ThemeTypeDetailActivity.this, result.retcode, result.msg);
			}else{
				// The anchor and hasMore advance only on success, so a failed page is asked for
				// again with the same anchor.
				anchor = sAnchor;
				hasMore = sHasMore;
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll(sDatas);
			}
		}
	}

	@Override
	public void onRefresh() {
		// This must run before the task is constructed, because the task copies anchor and
		// refreshGen in its field initializers.
		anchor = null;
		refreshGen++;
		mAdapter.clear();
		GetThemeDetailTask task = new GetThemeDetailTask();
		task.execute();
		
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition) {
		// Once the last page has been reached, scrolling to the end starts no request.
		if(hasMore){
			new GetThemeDetailTask().execute();
		}
	}
}
