/*
 * Shows a store's discount goods in a two-column grid below a header image, with swipe refresh and
 * paging driven by the scroll view reaching its bottom. Title, store id and initial image URL come
 * from the intent that the satrt helpers build. A refresh clears the anchor; a bottom event
 * fetches the next page only while hasMore is set. Each GetZhekouZoneTask captures the anchor at
 * creation and ignores its response if the anchor changed meanwhile. A successful page replaces or
 * extends the list and reloads the header from the server's sales image.
 */
package com.telvatix.wisdombookstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.ZhekouzhuanquTask;
import com.telvatix.customview.BorderScrollView;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.GoodsAdapter;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ZhekouZoneActivity extends AppCompatActivity implements
		SwipeRefreshLayout.OnRefreshListener, BorderScrollView.OnBorderListener {

	private RecyclerView mRecycler;
	private ArrayList<Goods> list = new ArrayList<Goods>();
	private GoodsAdapter mAdapter;

	/**
	 * Taken from the intent; sent with every request and passed on to GoodsBuyActivity when an
	 * item is tapped.
	 */
	private String storeId;

	private String anchor = null;
	private boolean hasMore;
	private ImageView iv;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Uses the store id UserPreferences holds at the moment of the call.
	 */
	public static void satrt(Context context, String title, String imageUrl) {
		context.startActivity(new Intent(context, ZhekouZoneActivity.class)
				.putExtra("title", title).putExtra("storeId",UserPreferences.getCurrentStoreId()).putExtra("imageUrl", imageUrl));
	}

	public static void satrt(Context context, String title, String storeid, String imageUrl) {
		context.startActivity(new Intent(context, ZhekouZoneActivity.class)
				.putExtra("title", title)
				.putExtra("storeId", storeid)
				.putExtra("imageUrl", imageUrl));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhekou_zone);
		
		Intent intent = getIntent();

		storeId = intent.getStringExtra("storeId");
		String title = intent.getStringExtra("title");
		
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZhekouZoneActivity.this.finish();
			}
		});
		
		TextView titleName = findViewById(R.id.title_name);
		titleName.setText(title);

		iv = findViewById(R.id.zhekou_zone_iv);
		// Initial header from the intent; each successful load replaces it with task.salesImg.
		Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(iv);

		BorderScrollView scrollView = findViewById(R.id.borderscrollview);
		scrollView.setOnBorderListener(this);
		
		swipeLayout = findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		
		mRecycler = findViewById(R.id.recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mRecycler.setLayoutManager(layoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		// Sales-type item views with the promotion price badge.
		mAdapter = new GoodsAdapter(this, list, ConstDefine.GoodsViewType.TYPE_SALES);
		mAdapter.setNewResId(R.drawable.promotion_price);
		mRecycler.setAdapter(mAdapter);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this , new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener(){
			@Override
			public void onItemClick(View v, int index) {
				// The index from the touch listener is the adapter position of the tapped item.
				Goods goods = mAdapter.getItem(index);
				startActivity(new Intent(ZhekouZoneActivity.this,GoodsBuyActivity.class).putExtra("id", goods.getServerId()).putExtra("storeId", storeId));
			}
		}));
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				swipeLayout.setRefreshing(true);
				onRefresh();
			}
		}, 100);
	}

	public void onRefresh() {
		doGetZhekouZoneTask(true);
	}

	/**
	 * Nothing happens at the top border; refresh comes only from the swipe gesture.
	 */
	@Override
	public void onTop() {
	}
	
	@Override
	public void onBottom() {
		if (hasMore) {
			// Cleared before requesting, so further bottom events during the load start no
			// duplicate request; a successful response sets it again, while after a failure it
			// stays false until a refresh succeeds.
			hasMore = false;
			doGetZhekouZoneTask(false);
		}
	}
	
	private void doGetZhekouZoneTask(boolean isUp) {
		// true starts from the first page; false continues from the saved anchor.
		if (isUp) {
			anchor = null;
		}
		new GetZhekouZoneTask().execute();
	}

	private class GetZhekouZoneTask extends AsyncTask<Void, Void, HttpMsg> {

		private ZhekouzhuanquTask task;
		/**
		 * Captured at construction on the main thread and sent as the page cursor.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... param0) {

			UserPreferences.load(ZhekouZoneActivity.this);

			task = new ZhekouzhuanquTask(ZhekouZoneActivity.this, storeId,
					mAnchor);
			// Synchronous request on the worker thread; on failure getResult is the error message.
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode != ReturnCode.success)
				msg.msg = (String) task.getResult();

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg retmsg) {

			swipeLayout.setRefreshing(false);
			if (retmsg.retcode != ReturnCode.success)
				ActivityUtil.checkReturnCode(ZhekouZoneActivity.this,
						retmsg.retcode, retmsg.msg);
			else {
				// A response whose captured anchor is no longer the current one (compared by
				// reference), such as a page load overtaken by a refresh, is ignored.
				if (mAnchor != anchor)
					return;
				// First page: old goods are removed before the new ones are appended.
				if (mAnchor == null)
					list.clear();
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mAdapter.addAll((ArrayList<Goods>) task.getResult());
				// Header image is reloaded from the URL the response supplies.
				Glide.with(ZhekouZoneActivity.this)
						.load(task.salesImg).into(iv);
			}
		}
	}
}
