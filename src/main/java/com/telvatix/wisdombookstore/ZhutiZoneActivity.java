/*
 * Shows the goods of one topic in a grid below the topic's cover image, with swipe refresh and
 * anchor paging triggered at the scroll view's bottom. The Topic arrives as a parcelable extra and
 * supplies the title, image, optional ad link, store id and topic id. Each GetTopicGoodsTask
 * captures the anchor when created, and a response is applied only if the anchor is unchanged.
 * After each applied page the grid uses one column when at most one item is shown and two
 * otherwise.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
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
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.TopicGoodsListTask;
import com.telvatix.customview.BorderScrollView;
import com.telvatix.entity.Goods;
import com.telvatix.entity.Topic;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.GoodsAdapter;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ZhutiZoneActivity extends AppCompatActivity implements
		SwipeRefreshLayout.OnRefreshListener, BorderScrollView.OnBorderListener {

	private RecyclerView mRecycler;
	private ArrayList<Goods> list = new ArrayList<Goods>();
	private GoodsAdapter mAdapter;

	private String anchor = null;
	private boolean hasMore;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Required: onCreate dereferences it right away, so the activity cannot start without the
	 * "topic" extra.
	 */
	private Topic mTopic;

	public static void startZhuTiZone(Activity startActivity, String title,
			String storeId, String actId, String icoUrl, String imageUrl) {
		Intent intent = new Intent(startActivity, HuodongZoneActivity.class);
		intent.putExtra("title", title).putExtra("storeId", storeId);
		intent.putExtra("actId", actId).putExtra("icoUrl", icoUrl);
		intent.putExtra("imageUrl", imageUrl);
		startActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhekou_zone);

		mTopic = (Topic) getIntent().getParcelableExtra("topic");

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhutiZoneActivity.this.finish();
			}
		});

		TextView titleName = findViewById(R.id.title_name);
		titleName.setText(mTopic.getName());

		ImageView iv = findViewById(R.id.zhekou_zone_iv);
		// Placeholder while the cover loads; zhekoutu is shown if loading fails.
		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.ic_launcher_background);
		options.error(R.drawable.zhekoutu);
		Glide.with(this).load(mTopic.getFaceUrl()).apply(options).into(iv);

		// The cover opens the ad page only when the topic enables ads and the ad type is not
		// TYPE_OTHER; otherwise the image has no click action.
		if (mTopic.isShowAdv()
				&& mTopic.getAdvType() != ConstDefine.AdvType.TYPE_OTHER) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", mTopic.getName());
					bundle.putString("adUrl", mTopic.getAdvUrl());
					startActivity(new Intent(ZhutiZoneActivity.this,
							ZhutiAdDetailActivity.class).putExtras(bundle));
				}
			});
		}

		BorderScrollView scrollView = findViewById(R.id.borderscrollview);
		scrollView.setOnBorderListener(this);

		swipeLayout = findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// Scheme colors for animation
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mRecycler = findViewById(R.id.recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		mRecycler.setLayoutManager(layoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		// Default item type, unlike the sales view used in the discount zone.
		mAdapter = new GoodsAdapter(this, list);
		mRecycler.setAdapter(mAdapter);
		mRecycler
				.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(
						this,
						new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
							@Override
							public void onItemClick(View v, int index) {
								Goods goods = mAdapter.getItem(index);
								// The purchase screen gets the topic's store id, not the current
								// store.
								GoodsBuyActivity.start(ZhutiZoneActivity.this,
										goods.getServerId(), mTopic.getStoreId());
							}
						}));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				swipeLayout.setRefreshing(true);
				// Initial load 100 ms after onCreate, with the spinner shown first.
				onRefresh();
			}
		}, 100);
	}

	public void onRefresh() {
		doGetTopicGoodsTask(true);
	}

	@Override
	public void onTop() {
	}

	@Override
	public void onBottom() {
		if (hasMore) {
			// Cleared before the request to suppress repeated bottom events; a successful response
			// restores it, while after a failure it stays false until a refresh succeeds.
			hasMore = false;
			doGetTopicGoodsTask(false);
		}
	}

	private void doGetTopicGoodsTask(boolean isUp) {
		if (isUp) {
			anchor = null;
		}
		new GetTopicGoodsTask().execute();
	}

	private class GetTopicGoodsTask extends AsyncTask<Void, Void, HttpMsg> {

		private TopicGoodsListTask task;
		/**
		 * Captured on the main thread at construction; null requests the first page.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... param0) {

			// Store id and topic server id select the goods list, and mAnchor the page.
			task = new TopicGoodsListTask(ZhutiZoneActivity.this,
					mTopic.getStoreId(), mTopic.getServerId(), mAnchor);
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
				ActivityUtil.checkReturnCode(ZhutiZoneActivity.this,
						retmsg.retcode, retmsg.msg);
			else {
				// Responses overtaken by a later refresh are dropped; anchor is compared by
				// reference.
				if (mAnchor != anchor)
					return;
				if (mAnchor == null)
					list.clear();
				// Next cursor and flag are stored only for responses that pass the check above.
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mAdapter.addAll((ArrayList<Goods>) task.getResult());
				// A single result is shown full width
				GridLayoutManager layoutManager = (GridLayoutManager) mRecycler.getLayoutManager();
				// Example: a first page with 1 item gives span 1; once addAll brings the count to
				// 2 or more, the span returns to 2. An empty result also gives span 1.
				layoutManager.setSpanCount(mAdapter.getItemCount() <= 1 ? 1 : 2);
			}
		}
	}
}
