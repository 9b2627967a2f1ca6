/*
 * Shows a store's topics in a two-column grid with swipe refresh and no paging. The store id comes
 * from the intent, falling back to the current store in UserPreferences when absent. Each refresh
 * fetches the whole topic list and replaces the adapter's content. Tapping a topic opens
 * ZhutiZoneActivity with that Topic as an extra.
 */
package com.telvatix.wisdombookstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.MutiItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.TopicListTask;
import com.telvatix.entity.Topic;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.TopicAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ZhutiListActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	private SuperRecyclerView mRecycler;
	private ArrayList<Topic> list = new ArrayList<Topic>();
	private TopicAdapter mAdapter;
	/**
	 * May be null when the activity is started without the extra; the task then uses the current
	 * store.
	 */
	private String mStoreid;

	public static void start(Context context, String storeid) {
		Intent intent = new Intent(context, ZhutiListActivity.class);
		intent.putExtra("storeid", storeid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_arrivals);
		
		mStoreid = getIntent().getStringExtra("storeid");
		
		((TextView) findViewById(R.id.titleView)).setText("主题广场");
		
		mRecycler = findViewById(R.id.recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mRecycler.setLayoutManager(layoutManager);
		// A 3 dp spacing converted to pixels for the item decoration.
		int margin = ActivityUtil.dip2px(this , 3.0F);
		mRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL , margin));
		mAdapter = new TopicAdapter(this , list);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this , new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int index) {
				Topic topic = mAdapter.getItem(index);
				// ZhutiZoneActivity reads this extra back with getParcelableExtra and needs it
				// present.
				startActivity(new Intent(ZhutiListActivity.this , ZhutiZoneActivity.class).putExtra("topic", topic));
			}
		}));
		
		// First load starts 100 ms after onCreate with the spinner already shown.
		Handler handler = new Handler();
		final Runnable r = new Runnable()
        {
                public void run() 
                {
                	mRecycler.getSwipeToRefresh().setRefreshing(true);
                	onRefresh();
        		}
        };
        handler.postDelayed(r, 100);
	}

	public void btnBack(View v){
		this.finish();
	}
	
	@Override
	public void onRefresh() {
		// No anchor is kept: every refresh requests the complete list.
		new GetTopicListTask().execute();
	}
	
	private class GetTopicListTask extends AsyncTask<Void, Void, HttpMsg> {

		/**
		 * Written on the worker thread and read in onPostExecute; it is set only when the request
		 * succeeds.
		 */
		private ArrayList<Topic> newlist;

		@Override
		protected HttpMsg doInBackground(Void... param0) {

			UserPreferences.load(ZhutiListActivity.this);
			// An explicit store from the intent wins over the saved current store.
			String storeid = (mStoreid == null ? UserPreferences.getCurrentStoreId() : mStoreid);
			TopicListTask task = new TopicListTask(ZhutiListActivity.this, storeid);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode == ReturnCode.success) {
				// On success getResult is the topic list; otherwise it is the error message
				// string.
				newlist = (ArrayList<Topic>) task.getResult();
			} else
				msg.msg = (String) task.getResult();

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg retmsg) {
			
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			
			if (retmsg.retcode != ReturnCode.success)
				ActivityUtil.checkReturnCode(ZhutiListActivity.this, retmsg.retcode, retmsg.msg);
			else {
				// The full list replaces whatever the adapter showed before.
				mAdapter.changeValue(newlist);
			}
		}
	}
}
