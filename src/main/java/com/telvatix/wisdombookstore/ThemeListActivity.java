/*
 * Lists themes in a recycler with pull-to-refresh and load-more, and opens ThemeDetailActivity for
 * the tapped item. Refresh and load-more both run GetThemListTask, which fetches one page starting
 * from the shared anchor. A null anchor means the first page, which replaces the list; later pages
 * are appended. Each successful task stores the next anchor and the hasMore flag for the following
 * request.
 */
package com.telvatix.wisdombookstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.ThemeListTask;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.ThemeAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ThemeListActivity extends FragmentActivity implements
		OnMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private SuperRecyclerView mRecycler;
	private ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();

	/**
	 * Paging cursor from the last accepted response; null requests the first page.
	 */
	private String anchor = null;
	private boolean hasMore;


	private ThemeAdapter mAdapter;

    private String mId;

    /**
     * Starts the list for the given id, which is passed to ThemeListTask, with null sent as an
     * empty string.
     */
    public static void start(Context context,String id){
        Intent intent = new Intent(context,ThemeListActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_arrivals);

        mId = getIntent().getStringExtra("id");

        ((TextView)findViewById(R.id.titleView)).setText("发现阅读");


        mRecycler = findViewById(R.id.recyclerView);

		LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(layoutmanager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		mAdapter = new ThemeAdapter(this, list);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setupMoreListener(this,1);

		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);


		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
			@Override public void onItemClick(View view, int position) {
				ThemeInfo info = mAdapter.getItem(position);
				startActivity(new Intent(ThemeListActivity.this,ThemeDetailActivity.class).putExtra("id",info.getServerId()));
			}
		}));

		// The first load is posted 100 ms later; it shows the spinner and calls onRefresh as if
		// the user had pulled.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				mRecycler.getSwipeToRefresh().setRefreshing(true);
				onRefresh();
			}
		}, 100);

	}

	public void btnBack(View view){
		this.finish();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// Load-more requests are ignored once the server has reported that there are no more
		// pages.
		if (hasMore) {
			new GetThemListTask().execute();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the anchor makes the next task fetch the first page and clear the list.
		anchor = null;
		new GetThemListTask().execute();
	}

	private class GetThemListTask extends AsyncTask<Void, Void, HttpMsg> {
		private ThemeListTask task;
		/**
		 * Anchor captured when the task is created, which is the page this task asks for.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... arg0) {

			UserPreferences.load(ThemeListActivity.this);

            String id = mId == null ? "" : mId;

			task = new ThemeListTask(ThemeListActivity.this,
					id,null,
					mAnchor);

			int stat = task.execute();
			HttpMsg httpMsg = new HttpMsg();
			httpMsg.retcode = stat;
			if (stat != ReturnCode.success) {
				httpMsg.msg = (String) task.getResult();
			}

			return httpMsg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {

            mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (result.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(ThemeListActivity.this,
						result.retcode, result.msg);

			} else {

				// Reference check: if anchor changed after this task was created, because another
				// task finished first or a refresh reset it, this result is dropped. Example: a
				// load-more started with anchor A is discarded if a refresh set anchor to null in
				// the meantime.
				if (mAnchor != anchor) {
					return;
				}
				if (mAnchor == null) {
					list.clear();
				}

				// The next anchor and hasMore are taken from this response before its items are
				// appended.
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll((ArrayList) task.getResult());
			}
		}
	}
}
