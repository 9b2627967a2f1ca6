/*
 * Search screen that switches between a panel of hot and history keyword tags and a tabbed pager
 * of result lists. On create it loads both tag lists from their DAOs, binds them to flow layouts
 * and starts a background task that, on success, re-reads the hot list from its DAO. Every search
 * path (keyboard action, OK button, tag tap) ends in handleSearch, which records the keyword in
 * history, shows the result panel and passes the keyword to whichever result fragments already
 * exist. Clearing the edit text brings the tag panel back. The keyword field is shared with the
 * pager adapter, which hands it to fragments as it builds them.
 */
package com.telvatix.wisdombookstore;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.HotSearchGetListTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.customview.PagerSlidingTabStrip;
import com.telvatix.wb.db.HotSearchDao;
import com.telvatix.wb.db.SearchHistoryDao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class SearchFragmentActivity extends FragmentActivity implements View.OnClickListener,
		EditTextWithClear.ClearCompleteListener, TextView.OnEditorActionListener {

	private LinearLayout searchGrp;
	private LinearLayout searchResultGrp;

	private EditTextWithClear searchEdit;
	private HotSearchDao hotDao;
	private SearchHistoryDao historyDao;
	private DisplayMetrics dm;

	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;

	private MyPagerAdapter mViewPagerAdapter;

	private SearchSingleProductFragment searchGoodsFragment;
	private SearchThemeFragment searchThemeFragment;

	private TagFlowLayout hotFlowLayout, historyFlowLayout;
	private TagAdapter<String> hotAdapter;
	private TagAdapter<String> historyAdapter;
	private ArrayList<String> hotDatas = new ArrayList<String>();
	private ArrayList<String> historyDatas = new ArrayList<String>();
	private LayoutInflater mInflater;
	private TextView hotEmptyView, historyEmptyView;

	/**
	 * Last non-empty keyword searched; it is null until the first search, so a fragment built
	 * before then receives a null keyword.
	 */
	private String keyword;
	/**
	 * True shows the tag panel and false shows the result panel; changeUIState must be called
	 * after each change for the views to follow it.
	 */
	private boolean isSearchLayoutFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_layout);

		this.findViewById(R.id.search_back).setOnClickListener(this);
		this.findViewById(R.id.search_ok).setOnClickListener(this);
		this.searchEdit = this.findViewById(R.id.search_edit);
		this.searchEdit.setOnEditorActionListener(this);
		this.searchEdit.setOnClearCompleteListener(this);

		this.searchGrp = this.findViewById(R.id.search_history_layout);
		this.searchResultGrp = this.findViewById(R.id.search_result_layout);

		// The flag starts as true, so the tag panel is visible and the results are hidden until a
		// search runs.
		changeUIState();

		this.findViewById(R.id.search_history_clear).setOnClickListener(this);

		// 搜索历史和热门搜索
		initSearchGrp();

		// 分类搜索
		initSearchResultGrp();
	}

	@Override
	public void didClearComplete() {
		// Acts only while results are showing, so clearing text on the tag panel changes nothing.
		if (!isSearchLayoutFlag) {
			isSearchLayoutFlag = true;
			changeUIState();
		}
	}

	/**
	 * Reacts to the IME search action or an Enter key. The event can be null for IME actions, so
	 * it is checked before getKeyCode. Returning true consumes the event.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 点击“搜索”回车按键时触发
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// 调用搜索
			handleSearch(v.getText().toString());
			return true;
		}
		return false;
	}

	private void changeUIState() {
		if (isSearchLayoutFlag) {
			this.searchGrp.setVisibility(View.VISIBLE);
			this.searchResultGrp.setVisibility(View.GONE);
		} else {
			this.searchGrp.setVisibility(View.GONE);
			this.searchResultGrp.setVisibility(View.VISIBLE);
		}
	}

	private void initSearchGrp() {

		mInflater = getLayoutInflater();

		// search flow layout
		this.hotFlowLayout = this.findViewById(R.id.search_hot_flowlayout);
		this.historyFlowLayout = this.findViewById(R.id.search_history_flowlayout);
		this.hotEmptyView = this.findViewById(R.id.search_hot_flowlayout_empty);
		this.historyEmptyView = this.findViewById(R.id.search_history_flowlayout_empty);

		this.hotDao = new HotSearchDao(this);
		this.historyDao = new SearchHistoryDao(this);

		// 从数据库获取
		this.hotDatas = this.hotDao.queryHotSearchs(this.hotDatas);
		// Each query is given the existing list, and its return value replaces the field; the
		// adapters below are built from the returned lists.
		this.historyDatas = this.historyDao.queryHisSearchs(this.historyDatas);

		// Inflates a new TextView from flow_layout_tv for each tag. The view is not attached
		// (false) because the flow layout adds it itself.
		this.hotAdapter = new TagAdapter<String>(this.hotDatas) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.flow_layout_tv,
						hotFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		};

		this.historyAdapter = new TagAdapter<String>(this.historyDatas) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) mInflater.inflate(R.layout.flow_layout_tv,
						historyFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		};

		this.hotFlowLayout.setAdapter(this.hotAdapter);
		this.historyFlowLayout.setAdapter(this.historyAdapter);

		// Shows each list's empty view when the list has no rows.
		changeHotLayoutEmptyState();
		changeHistoryLayoutEmptyState();

		this.hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// 进行搜索
				String k = hotDatas.get(position);
				searchEdit.setText(k);
				handleSearch(k);
				return true;
			}
		});

		this.historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// 进行搜索
				String k = historyDatas.get(position);
				searchEdit.setText(k);
				handleSearch(k);
				return true;
			}
		});

		// 开启后台任务更新Hot Search
		new GetHotSearchTask().execute();
	}

	/**
	 * Shows the hot empty view only when hotDatas has no entries, and hides it otherwise.
	 */
	private void changeHotLayoutEmptyState() {
		if (this.hotDatas.isEmpty()) {
			this.hotEmptyView.setVisibility(View.VISIBLE);
		} else {
			this.hotEmptyView.setVisibility(View.GONE);
		}
	}

	private void changeHistoryLayoutEmptyState() {
		if (this.historyDatas.isEmpty()) {
			this.historyEmptyView.setVisibility(View.VISIBLE);
		} else {
			this.historyEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The display metrics are cached here because setTabsValue uses them to convert dp and sp
	 * sizes, so this must run before that call.
	 */
	private void initSearchResultGrp() {
		this.dm = getResources().getDisplayMetrics();
		this.mViewPager = this.findViewById(R.id.search_sort_pager);

		// Bind the tabs to the ViewPager
		this.tabs = this.findViewById(R.id.search_sort_tabs);

		// The adapter is set on the pager before the tab strip is bound, because the strip reads
		// the page count and titles from the pager.
		this.mViewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		this.mViewPager.setAdapter(this.mViewPagerAdapter);
		// 绑定
		this.tabs.setViewPager(this.mViewPager);
		setTabsValue();
	}

	/**
	 * Converts sizes with the cached metrics, for example a 4dp indicator at density 2.0 becomes
	 * 8px. The text size uses the sp unit, so it also follows the user's font scale.
	 */
	private void setTabsValue() {
		// Set the PagerSlidingTabStrip Shoud Expand.
		this.tabs.setShouldExpand(true);

		// Set the Divider Color of the PagerSlidingTabStrip.
		this.tabs.setDividerColor(Color.TRANSPARENT);

		// Set the Height of the Underline of the PagerSlidingTabStrip.
		this.tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, this.dm));

		// Set the Height of the Indicator of the PagerSlidingTabStrip.
		this.tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.dm));

		// Set the Text Size of the PagerSlidingTabStrip.
		this.tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, this.dm));

		// Set the Indicator Color of the PagerSlidingTabStrip.
		this.tabs.setIndicatorColorResource(R.color.stroke_color);

		// Set the Tab Text Color of the PagerSlidingTabStrip.
		this.tabs.setTextColorResource(R.drawable.tabitem_color_selector);

		// Set the SelectedTabTextColor of the PagerSlidingTabStrip.
		this.tabs.setSelectedTextColorResource(R.color.stroke_color);
	}

	/**
	 * Two pages, in title order: index 0 builds the product list and index 1 builds the theme
	 * list.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final int[] titles = { R.string.str_sproduct, R.string.str_theme };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(this.titles[position]);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this when it has no fragment for the position. The new
			// fragment is kept in an activity field so that handleSearch can call doSearch on it
			// later.
			switch (position) {
				case 0: {
					searchGoodsFragment = SearchSingleProductFragment.newInstance(position,
							SearchFragmentActivity.this.keyword);
					return searchGoodsFragment;
				}
				case 1: {
					searchThemeFragment = SearchThemeFragment.newInstance(position,
							SearchFragmentActivity.this.keyword);
					return searchThemeFragment;
				}
			}
			// Not reached for indexes 0 and 1, which are the only ones getCount allows.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down touch that reaches the activity hides the soft keyboard if some view has focus
		// and is attached to a window. HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly
		// open.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager inputMethodMgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				inputMethodMgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_back:
				// 返回
				finish();
				break;
			case R.id.search_ok:
				// 点击搜索
				handleSearch(this.searchEdit.getText().toString());
				break;
			// Deletes every history row, then reloads the list so the tags disappear and the empty
			// view shows.
			case R.id.search_history_clear:
				// 点击清除历史
				this.historyDao.deleteAll();
				// 刷新
				refreshHistory();
				break;
		}
	}

	private void handleSearch(String k) {
		// A null or empty keyword only shows a toast; history, panel state and fragments stay as
		// they are.
		if (TextUtils.isEmpty(k)) {
			Toast.makeText(this, R.string.str_search_filter_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the fragments are called, so pages built later by getItem also receive
		// this keyword. Only fragments that already exist are searched directly, theme list first.
		this.keyword = k;

		// 添加到search history db中
		this.historyDao.put(k);
		// 刷新历史搜索显示
		refreshHistory();
		// 改变界面显示状态
		this.isSearchLayoutFlag = false;
		changeUIState();

		// 执行搜索
		if (this.searchThemeFragment != null) {
			this.searchThemeFragment.doSearch(this.keyword);
		}

		if (this.searchGoodsFragment != null) {
			this.searchGoodsFragment.doSearch(this.keyword);
		}
	}

	/**
	 * Clears the list, re-queries history and asks the adapter to rebuild its tag views, then
	 * updates the empty view.
	 */
	private void refreshHistory() {
		this.historyDatas.clear();
		this.historyDatas = this.historyDao.queryHisSearchs(this.historyDatas);
		this.historyAdapter.notifyDataChanged();
		changeHistoryLayoutEmptyState();
	}

	/**
	 * doInBackground runs the network request off the UI thread, and onPostExecute updates the
	 * list on the UI thread.
	 */
	private class GetHotSearchTask extends AsyncTask<String, Void, HttpMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			HotSearchGetListTask locationListTask = new HotSearchGetListTask(
					SearchFragmentActivity.this);
			int ret = locationListTask.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = ret;
			// On failure the task's result is read as an error message string; on success nothing
			// is copied from it here.
			if (ret != ReturnCode.success) {
				msg.msg = (String) locationListTask.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			// On failure the hot tags already shown stay unchanged.
			if (msg.retcode == ReturnCode.success) {
				SearchFragmentActivity.this.hotDatas.clear();
				SearchFragmentActivity.this.hotDatas = SearchFragmentActivity.this.hotDao
						.queryHotSearchs(SearchFragmentActivity.this.hotDatas);
				SearchFragmentActivity.this.hotAdapter.notifyDataChanged();
				changeHotLayoutEmptyState();
			}
		}
	}
}
