/*
 * Lists themes that match a keyword for the current store, with pull-to-refresh and anchor-based
 * paging. It has the same structure as the goods search: the keyword comes from the arguments and
 * doSearch can replace it. onRefresh resets the anchor, clears the list and restarts GetThemeTask.
 * onMoreAsked fetches the next page while hasMore is set. The task loads the store id from
 * UserPreferences, fetches in the background and, on the UI thread, appends results and saves the
 * paging state or reports the error.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.ThemeListTask;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.SearchThemeListAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class SearchThemeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

	// the fragment initialization parameters
	private static final String ARG_KEYWORD = "keyword";

	private SuperRecyclerView mRecycler;
	private SearchThemeListAdapter mAdapter;

	private ArrayList<ThemeInfo> datas = new ArrayList<ThemeInfo>();

	private GetThemeTask task;
	/**
	 * Null requests the first page; it is updated from each successful response.
	 */
	private String anchor = null;
	/**
	 * Starts false, so no further pages are requested before the first response.
	 */
	private boolean hasMore;

	private String keyword;

	public SearchThemeFragment() {
		// Required empty public constructor
	}

	/**
	 * Only the keyword is stored in the arguments; index is not put into the bundle.
	 */
	public static SearchThemeFragment newInstance(int index, String k) {
		SearchThemeFragment fragment = new SearchThemeFragment();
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
		View v = inflater.inflate(R.layout.theme_fragment, container, false);
		this.mRecycler = v.findViewById(R.id.theme_list);

		// 设置布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		this.mRecycler.setLayoutManager(layoutManager);
		this.mAdapter = new SearchThemeListAdapter(getActivity(), this.datas, false);
		this.mRecycler.setAdapter(this.mAdapter);

		this.mRecycler.setRefreshListener(this);
		// 1 is the item threshold SuperRecyclerView uses before asking for more.
		this.mRecycler.setupMoreListener(this, 1);
		this.mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// 给item添加click监听方法
		this.mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(
				getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Opens the theme detail screen, passing the theme's server id as "id".
				ThemeInfo theme = datas.get(position);
				startActivity(new Intent(getActivity(), ThemeDetailActivity.class).putExtra("id",
						theme.getServerId()));
			}
		}));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts the first load 100 ms later on the main thread, turning the spinner on first.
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
		// 停止任务
		if (this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING) {
			// Cancelling stops onPostExecute from running after the fragment is destroyed.
			this.task.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		this.mAdapter.clear();
	}

	public void doSearch(String k) {
		// mRecycler must already be created, so this works only after onCreateView.
		this.mRecycler.getSwipeToRefresh().setRefreshing(true);
		this.keyword = k;
		this.onRefresh();
	}

	@Override
	public void onRefresh() {
		// The anchor is reset first because the new task reads anchor in the background to fetch
		// the first page.
		this.anchor = null;
		clearData();
		if (this.task != null && this.task.getStatus() == AsyncTask.Status.RUNNING) {
			this.task.cancel(true);
		}
		this.task = new GetThemeTask();
		this.task.execute();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// 获取更多
		if (this.hasMore) {
			// Reuses the anchor from the last success without cancelling any running task.
			this.task = new GetThemeTask();
			this.task.execute();
		}
	}

	private class GetThemeTask extends AsyncTask<Void, Void, HttpMsg> {

		private ArrayList<ThemeInfo> sDatas;
		private String sAnchor;
		private boolean sHasMore;

		@Override
		protected HttpMsg doInBackground(Void... params) {
			// The preferences are reloaded on each fetch so the current store id is read before
			// the request.
			UserPreferences.load(getActivity());
			String storeId = UserPreferences.getCurrentStoreId();
			ThemeListTask themeListTask = new ThemeListTask(getActivity(), storeId, keyword, anchor);
			int ret = themeListTask.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = ret;
			// On success the next anchor, the more flag and the theme list are kept for
			// onPostExecute; on failure the result is read as a message.
			if (ret == ReturnCode.success) {
				this.sAnchor = themeListTask.getAnchor();
				this.sHasMore = themeListTask.isHasMore();
				this.sDatas = (ArrayList<ThemeInfo>) themeListTask.getResult();
			} else {
				msg.msg = (String) themeListTask.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			Log.i("SearchTheme", "------------------Search Theme------"+keyword);
			// The spinner is cleared on both outcomes; on success the results are appended after
			// the previous page.
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (msg.retcode == ReturnCode.success) {
				anchor = this.sAnchor;
				hasMore = this.sHasMore;
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll(this.sDatas);
			} else {
				// Errors are reported only while the fragment still has an activity.
				if (getActivity() != null) {
					ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
				}
			}
		}
	}
}
