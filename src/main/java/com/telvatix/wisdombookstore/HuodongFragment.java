/*
 * Shows one page of an activity zone's goods as a two-column grid that pages through results from
 * the server. Pull-to-refresh, the first load and load-more all go through
 * doGetHuodongZoneGoodsTask, which starts a background request tied to the current anchor. On
 * success the response updates the anchor and the hasMore flag, and its goods are added to the
 * shared list. The horizontal tag comes from the fragment arguments, while the vertical tag is set
 * later through setVtagId; both are read only when a request runs.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.HuodongZoneGoodsTask;
import com.telvatix.entity.Goods;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.GoodsAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.telvatix.common.http.ReturnCode;

public class HuodongFragment extends Fragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
	private String htagId;
	private String vtagId;
	/**
	 * Paging cursor from the server. Null means the next request fetches the first page, and each
	 * accepted response replaces it.
	 */
	private String anchor = null;
	private String storeId;
	private String actId;
	private SuperRecyclerView mRecycler;
	private GoodsAdapter mAdapter;
	/**
	 * Set from each accepted response and cleared by onMoreAsked before it starts a load, so only
	 * one load-more request runs per response.
	 */
	private boolean hasMore;
	/**
	 * Backing list handed to GoodsAdapter. It is cleared when a first-page result arrives, before
	 * the new goods are added.
	 */
	private ArrayList<Goods> list = new ArrayList<Goods>();
	private String icoUrl;

	/**
	 * Packs the ids into arguments so they survive fragment recreation; onCreate reads them back
	 * under the same keys. The vertical tag is not among them.
	 */
	public static HuodongFragment newInstance(String storeId, String actId, String icoUrl, String hId) {
		HuodongFragment fragment = new HuodongFragment();
		Bundle args = new Bundle();
		args.putString("htagId", hId);
		args.putString("storeId", storeId);
		args.putString("actId", actId);
		args.putString("icoUrl", icoUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.htagId = getArguments().getString("htagId");
		this.storeId = getArguments().getString("storeId");
		this.actId = getArguments().getString("actId");
		this.icoUrl = getArguments().getString("icoUrl");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_page, container, false);
		mRecycler = v.findViewById(R.id.recyclerView);
		mRecycler.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
		mRecycler.addItemDecoration(new RecycleViewDivider(inflater.getContext()));

		mAdapter = new GoodsAdapter(getContext(), list, ConstDefine.GoodsViewType.TYPE_ACTIVITY);
		mAdapter.setIcoUrl(icoUrl);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);

		// Load-more is requested as scrolling nears the end of the list, with a threshold of 1
		// item.
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);

		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(),
				new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Goods goods = mAdapter.getItem(position);
						startActivity(new Intent(getContext(), GoodsBuyActivity.class)
								.putExtra("id", goods.getServerId()).putExtra("storeId", goods.getStoreId()));
					}
				}));
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load is posted 100 ms after the view exists and shows the refresh spinner
		// while it runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRecycler.setRefreshing(true);
				onRefresh();
			}
		}, 100);
	}

	public void setVtagId(String vtagId) {
		this.vtagId = vtagId;
	}

	@Override
	public void onRefresh() {
		doGetHuodongZoneGoodsTask(true);
	}

	@Override
	public void onMoreAsked(int i, int i1, int i2) {
		if (hasMore) {
			hasMore = false;
			mRecycler.showMoreProgress();
			doGetHuodongZoneGoodsTask(false);
		}
	}

	/**
	 * A refresh drops the anchor so the request fetches the first page; a load-more keeps the
	 * anchor to continue after the last page.
	 */
	public void doGetHuodongZoneGoodsTask(boolean isRefresh) {
		if (isRefresh) {
			anchor = null;
			mRecycler.setRefreshing(true);
		}
		new getHuodongZoneGoodsTask().execute();
	}

	private class getHuodongZoneGoodsTask extends AsyncTask<Void, Void, HttpMsg> {
		private HuodongZoneGoodsTask task;
		/**
		 * Captures the anchor on the UI thread when the task is created, so its result can be
		 * matched against the state it was requested for.
		 */
		private final String mAnchor = anchor;

		@Override
		protected HttpMsg doInBackground(Void... voids) {
			// Both tags are sent only if non-empty, vertical first. For example, the all entry has
			// an empty id, which leaves only the horizontal tag.
			List<String> tags = new ArrayList<String>();
			if (!TextUtils.isEmpty(vtagId)) {
				tags.add(vtagId);
			}
			if (!TextUtils.isEmpty(htagId)) {
				tags.add(htagId);
			}
			int retcode = (task = new HuodongZoneGoodsTask(getContext(), storeId, mAnchor, actId, tags)).execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			// For any code other than 1, the task's result is taken as the error text passed to
			// checkReturnCode.
			if (retcode != 1) {
				msg.msg = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			mRecycler.setRefreshing(false);
			if (msg.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
			} else {
				// This is a reference comparison. If the anchor changed after this task started,
				// for example because a refresh reset it to null during a load-more, the result is
				// discarded.
				if (mAnchor != anchor) {
					return;
				}
				// A null anchor marks a first-page request, so earlier goods are dropped before
				// the new ones are added.
				if (mAnchor == null) {
					list.clear();
				}
				anchor = task.getAnchor();
				hasMore = task.isHasMore();
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll((ArrayList) task.getResult());
			}
		}
	}
}
