/*
 * Shows goods that match a keyword in a two-column grid, with pull-to-refresh and paged loading
 * that an anchor drives. The keyword comes from the arguments in onCreate, and doSearch can
 * replace it. onRefresh resets the anchor, clears the list, cancels any running task and starts a
 * new SearchGoodsAsyncTask. onMoreAsked starts another task with the current anchor while hasMore
 * is set. The task reads keyword and anchor in the background, then on the UI thread saves the
 * next anchor and hasMore and appends the results; failures go to ActivityUtil.checkReturnCode.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.DividerGridItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.SearchGoodsTask;
import com.telvatix.entity.Goods;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.SearchSingleProductGridAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class SearchSingleProductFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	// the fragment initialization parameters
	private static final String ARG_KEYWORD = "keyword";

	/**
	 * A null anchor asks for the first page; each successful response replaces it with the next
	 * page's anchor.
	 */
	private String anchor = null;
	/**
	 * Stays false until a response reports more results, so onMoreAsked does nothing before the
	 * first load.
	 */
	private boolean hasMore = false;
	private String keyword;
	private ArrayList<Goods> datas = new ArrayList<Goods>();

	private SuperRecyclerView mRecycler;
	private SearchSingleProductGridAdapter mAdapter;

	private SearchGoodsAsyncTask task;

	public SearchSingleProductFragment() {
		// Required empty public constructor
	}

	/**
	 * Puts the keyword, which may be null, into the arguments under ARG_KEYWORD so that onCreate
	 * can read it back.
	 */
	public static SearchSingleProductFragment newInstance(int sectionNumber, String k) {
		SearchSingleProductFragment fragment = new SearchSingleProductFragment();
		Bundle args = new Bundle();
		args.putString(ARG_KEYWORD, k);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.keyword = getArguments().getString(ARG_KEYWORD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.single_product_fragment, container, false);
		this.mRecycler = v.findViewById(R.id.single_product_grid);
		// 设置布局管理器
		GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
		this.mRecycler.setLayoutManager(manager);
		this.mAdapter = new SearchSingleProductGridAdapter(getActivity(), this.datas, false);
		this.mRecycler.setAdapter(this.mAdapter);

		this.mRecycler.addItemDecoration(new DividerGridItemDecoration(getContext()));
		this.mRecycler.setRefreshListener(this);
		// The 1 is the item threshold passed to SuperRecyclerView when it decides to call
		// onMoreAsked.
		this.mRecycler.setupMoreListener(this, 1);
		this.mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// 给item添加click监听方法
		this.mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(
				getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Opens the purchase screen with the goods' server id and store id as extras.
				Goods goods = datas.get(position);
				startActivity(new Intent(getActivity(), GoodsBuyActivity.class)
						.putExtra("id", goods.getServerId()).putExtra("storeId",
								goods.getStoreId()));
			}
		}));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs 100 ms later on the main thread, with the refresh spinner turned on
		// before onRefresh.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mRecycler.getSwipeToRefresh().setRefreshing(true);
				onRefresh();
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the request, and AsyncTask then skips onPostExecute, so no view
		// is touched after destruction.
		if (this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING) {
			this.task.cancel(true);
		}
		super.onDestroy();
	}

	public void clearData() {
		this.mAdapter.clear();
	}

	/**
	 * Needs the view to exist, because it touches mRecycler; the spinner is shown before the
	 * reload starts.
	 */
	public void doSearch(String k) {
		this.mRecycler.getSwipeToRefresh().setRefreshing(true);
		this.keyword = k;
		this.onRefresh();
	}

	@Override
	public void onRefresh() {
		// The anchor is reset before the task is created because the task reads anchor while it
		// runs; a cancelled older task then cannot append its page.
		this.anchor = null;
		clearData();
		if (this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING) {
			this.task.cancel(true);
		}
		this.task = new SearchGoodsAsyncTask();
		this.task.execute();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// 获取更多
		if (this.hasMore) {
			// Does not cancel a running task; it starts a new one from the anchor that the last
			// successful response left.
			this.task = new SearchGoodsAsyncTask();
			this.task.execute();
		}
	}

	private class SearchGoodsAsyncTask extends AsyncTask<String, Void, HttpMsg> {

		/**
		 * Background results are held here and moved into the fragment only in onPostExecute, on
		 * the UI thread.
		 */
		private ArrayList<Goods> sDatas;
		private String sAnchor;
		private boolean sHasMore;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			SearchGoodsTask searchGoodsTask = new SearchGoodsTask(getActivity(), keyword, null,
					anchor);
			int ret = searchGoodsTask.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = ret;
			if (ret != ReturnCode.success) {
				msg.msg = (String) searchGoodsTask.getResult();
			} else {
				// On success the result is read as the goods list, together with the next anchor
				// and the more-results flag.
				this.sDatas = (ArrayList<Goods>) searchGoodsTask.getResult();
				this.sAnchor = searchGoodsTask.getAnchor();
				this.sHasMore = searchGoodsTask.isHasMore();
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			// The spinner is stopped whether the request succeeded or failed.
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (msg.retcode == ReturnCode.success) {
				anchor = this.sAnchor;
				hasMore = this.sHasMore;
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll(this.sDatas);
			} else {
				// getActivity is null once the fragment is detached, so the error is reported only
				// while it is attached.
				if (getActivity() != null) {
					ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
				}
			}
		}
	}
}
