/*
 * Shows theme types from a content provider in a list and a two-column grid of goods for the
 * selected type, loaded from the server one page at a time. onActivityCreated starts the cursor
 * loader and a first refresh. onLoadFinished either fetches a fresh type list or refreshes the
 * grid. onRefresh resets paging and starts a TypeGoodsTask for the selected type; onMoreAsked
 * starts another from the saved anchor. The price and sales headers set the shared sort and isAsc
 * fields, which each task reads on its background thread.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.DividerGridItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GoodGetTypeTask;
import com.telvatix.common.http.task.SearchGoodsTask;
import com.telvatix.entity.Goods;
import com.telvatix.entity.ThemeType;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.GlideRoundTransform;
import com.telvatix.wb.db.WBProviders;
import com.telvatix.wisdombookstore.adapter.SearchSingleProductGridAdapter;
import com.telvatix.wisdombookstore.adapter.ThemeTypeAdapter;
import com.google.zxing.CaptureActivity;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ThemeTypeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
	private ThemeTypeAdapter mThemeTypeAdapter;
	private String mName;
	private TextView price_tv;
	private TextView sales_tv;
	/**
	 * 0 means this header is not the active sort, 1 ascending, 2 descending; the same value is the
	 * level of the header's arrow drawable.
	 */
	private int price_level;
	private int sales_level;
	/**
	 * Null means no sort is sent to the server, and isAsc is then ignored.
	 */
	private ConstDefine.SortType sort;
	private boolean isAsc;
	private ListView themeTypeListView;
	/**
	 * mAdapter is built over this list, and grid item clicks index it directly by position.
	 */
	private ArrayList<Goods> mGoods = new ArrayList<Goods>();
	private SuperRecyclerView mRecycler;
	private SearchSingleProductGridAdapter mAdapter;// 商品网格的数据适配器
	/**
	 * Server paging anchor: null asks for the first page, otherwise the page after the last one
	 * loaded.
	 */
	private String anchor = null;
	private boolean hasMore = false;
	private ImageView mIv_ad;
	/**
	 * Passed unchanged to every goods search; null when the arguments lack it.
	 */
	private String mStoreid;
	private String mTitle;

	public ThemeTypeFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bookstore_sort_search,
				container, false);
		ImageButton scanIb = (ImageButton) v
				.findViewById(R.id.search_title_scan);
		ImageButton rightIb = (ImageButton) v
				.findViewById(R.id.search_title_right);
		AppCompatTextView bookTitleTv = v.findViewById(R.id.title);
		mName = getArguments() == null ? null : getArguments().getString(
				"name");
		mStoreid = getArguments() == null ? null :getArguments().getString("storeid");
		mTitle = getArguments() == null ? null:getArguments().getString("title");
		// A null name marks the top-level screen, where the left button scans; with a name the
		// left button goes back, scanning moves to the right button and the title names the
		// current goods.
		if (mName == null) {
			scanIb.setImageResource(R.drawable.ic_scan_qrcode_selector);
		} else {
			scanIb.setImageResource(R.drawable.titlebar_back_pressed);
			rightIb.setImageResource(R.drawable.ic_scan_qrcode_selector);
			rightIb.setVisibility(View.VISIBLE);
			bookTitleTv.setVisibility(View.VISIBLE);
			bookTitleTv.setText("当前展示为"+mTitle+"商品");
		}
		// mName is read at click time, so one listener covers both layouts.
		scanIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mName == null) {
					startActivity(new Intent(getActivity(),
							CaptureActivity.class));
				} else {
					getActivity().finish();
				}
			}
		});
		rightIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CaptureActivity.class));
			}
		});
		price_tv = v.findViewById(R.id.price_tv);
		sales_tv = v.findViewById(R.id.sales_tv);
		price_tv.setOnClickListener(this);
		sales_tv.setOnClickListener(this);
		themeTypeListView = v.findViewById(R.id.theme_type_list);
		mThemeTypeAdapter = new ThemeTypeAdapter(getContext(), null);
		themeTypeListView.setAdapter(mThemeTypeAdapter);
		themeTypeListView.setOnItemClickListener(this);
		mRecycler = (SuperRecyclerView) v
				.findViewById(R.id.special_topic_type_grid);
		GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
		mRecycler.setLayoutManager(glm);
		mAdapter = new SearchSingleProductGridAdapter(getActivity(), mGoods,
				false);
		mRecycler.addItemDecoration(new DividerGridItemDecoration(getActivity()));
		mRecycler.setRefreshListener(this);
		// Paging stays off until a successful page reports more data.
		mRecycler.setHasMore(false);
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, 
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), 
				new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Assumes the touched position matches mGoods, which holds only while the
						// adapter and mGoods share the same items.
						Goods good = mGoods.get(position);
						startActivity(new Intent (getActivity(), GoodsBuyActivity.class)
								.putExtra("id", good.getServerId())
								.putExtra("storeId", good.getStoreId()));
					}
				}));
		v.findViewById(R.id.bookstore_search_tv).setOnClickListener(this);
		mIv_ad = v.findViewById(R.id.iv_ad);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sort state is reset on each activity creation, so a recreated screen starts unsorted
		// with both arrows at level 0.
		sales_level = 0;
		price_level = 0;
		sort = null;
		isAsc = false;
		// Loader id 0 reaches onCreateLoader; results arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		Glide.with(getActivity())
				.load(R.drawable.zhekoutu)
				.apply(new RequestOptions()
						.transform(new GlideRoundTransform(getActivity(),2)))
				.into(mIv_ad);

		String bookStoreName = mName;
		// The type at position 0 is selected unless the name equals the bestseller label, which
		// selects position 1.
		int selectPos = 0;
		if (bookStoreName != null && bookStoreName.equals("畅销书籍")) {
			selectPos = 1;
		}
		mThemeTypeAdapter.setSelectPos(selectPos);
		mRecycler.setRefreshing(true);
		// onLoadFinished may call onRefresh again, which cancels this request if it is still
		// running.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		// The index-2 drawable is the arrow whose level shows the sort direction.
		final Drawable dw_price = price_tv.getCompoundDrawables()[2]; //取0\1\2\3，分别对应左\上\右\下
		final Drawable dw_sales = sales_tv.getCompoundDrawables()[2]; //取0\1\2\3，分别对应左\上\右\下
		switch (v.getId()) {
		case R.id.price_tv:
			// Repeated clicks cycle 0 to 1 (ascending), 2 (descending), then 3 wraps back to 1;
			// the other header drops to 0 so only one arrow is lit.
			price_level ++;
			if(price_level >2){
				price_level = 1;
			}
			dw_price.setLevel(price_level);
			sales_level = 0;
			dw_sales.setLevel(sales_level);
			price_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.stroke_color));
			sales_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.word_light_gray));
			sort = ConstDefine.SortType.SORT_PRICE;
			if(price_level==1){
				isAsc = true;
			}else{
				isAsc = false;
			}
			// Changing the sort reloads from the first page for the same type.
			mRecycler.setRefreshing(true);
			onRefresh();

			break;
		case R.id.sales_tv:
			sales_level ++;
			if(sales_level >2){
				sales_level = 1;
			}
			dw_sales.setLevel(sales_level);
			price_level = 0;
			dw_price.setLevel(price_level);
			sales_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.stroke_color));
            price_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.word_light_gray));
			sort = ConstDefine.SortType.SORT_SALES;
			if(sales_level==1){
				isAsc = true;
			}else{
				isAsc = false;
			}
			mRecycler.setRefreshing(true);
			onRefresh();
			break;
		case R.id.bookstore_search_tv:
			startActivity(new Intent(getActivity(), SearchFragmentActivity.class));
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Must be cleared before the new task is built, because TypeGoodsTask copies anchor when
		// it is constructed.
		anchor = null;
		mRecycler.setHasMore(false);
		mRecycler.hideMoreProgress();
		mAdapter.clear();
		// An unfinished earlier request is cancelled before the new one starts, since both would
		// append to the same adapter.
		if(typeTask != null){
			if(typeTask.getStatus() != AsyncTask.Status.FINISHED){
				typeTask.cancel(true);
			}
		}
		ThemeType current = mThemeTypeAdapter.getItem(mThemeTypeAdapter.getSelectPos());
		// No request is made when nothing exists at the selected position.
		if( null!= current){
			typeTask = new TypeGoodsTask(getActivity());
			typeTask.execute(current.getServerId());
		}
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads every theme type row with the provider's default order.
		return new CursorLoader(getActivity(),
				WBProviders.THEME_TYPE_CONTENT_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mThemeTypeAdapter.swapCursor(data);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// -1 when no time was ever stored, so the age check below is then always over one hour.
		long updateTime = sp.getLong("ThemeTypeLastUpdate", -1);
		// Refetch when the list is empty or more than 3,600,000 ms (one hour) old; in that branch
		// the grid is refreshed only when the loader delivers again.
		if (mThemeTypeAdapter.getCount() <= 0
				|| System.currentTimeMillis() - updateTime > 60 * 60 * 1000) {
			new GetThemeTypeList().execute();
		} else {
			onRefresh();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mThemeTypeAdapter.swapCursor(null);
		
	}
	
	/**
	 * Fetches the theme type list through GoodGetTypeTask and only reports errors; it hands
	 * nothing back to the adapter.
	 */
	private class GetThemeTypeList extends AsyncTask<String, Void, HttpMsg> {

		@Override
		protected HttpMsg doInBackground(String... params) {
			GoodGetTypeTask task = new GoodGetTypeTask(getActivity());
			int ret = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = ret;
			// On failure the task result is the error message; on success it is left unused here.
			if(ret != ReturnCode.success){
				msg.msg = (String) task.getResult();
			}
			return msg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg result) {
			if (result.retcode != ReturnCode.success) {
				// The fragment may have been detached while the request ran, so errors are shown
				// only while an activity exists.
				if(getActivity() != null){
					ActivityUtil.checkReturnCode(getActivity(),
							result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The single tracked goods request, replaced by onRefresh and onMoreAsked.
	 */
	private TypeGoodsTask typeTask = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the selected type does nothing; another type reloads from the first page and
		// keeps the current sort.
		if(mThemeTypeAdapter.getSelectPos() != position){
			mThemeTypeAdapter.setSelectPos(position);
			mRecycler.setRefreshing(true);
			onRefresh();
		}
	}
	
	/**
	 * Fetches one page of goods for the type id passed to execute and appends it to the grid on
	 * success.
	 */
	private class TypeGoodsTask extends WeakAsyncTask<String, Void, HttpMsg, Activity>{
		private ArrayList<Goods> sDatas;
		private HttpMsg httpmsg;
		/**
		 * A snapshot taken at construction, so later anchor updates do not change a request
		 * already made.
		 */
		private final String mAnchor = anchor;
		private String sAnchor;
		private boolean sHasMore;
		
		public TypeGoodsTask(Activity ac) {
			super(ac);
		}

		@Override
		protected HttpMsg doInBackground(Activity reference, String... params) {
			// params[0] is the type's server id; sort and isAsc are read now, not at construction.
			SearchGoodsTask task = new SearchGoodsTask(mTarget.get(), null, params[0], mAnchor,mStoreid);
			if(sort != null){
				task.setSort(sort);
				task.setAsc(isAsc);
			}	
			int ret = task.execute();
			httpmsg = new HttpMsg();
			httpmsg.retcode = ret;
			if(ret != ReturnCode.success){
				httpmsg.msg = (String)task.getResult();
			}else{
				// Paging results are kept in task fields and copied to the fragment only in
				// onPostExecute, on the main thread.
				sDatas = (ArrayList<Goods>)task.getResult();
				sAnchor = task.getAnchor();
				sHasMore = task.isHasMore();
			}
			return httpmsg;
		}
		
		@Override
		protected void onPostExecute(Activity reference, HttpMsg result) {
			// The spinner stops whether the request succeeded or not.
			mRecycler.setRefreshing(false);
			if(result.retcode == ReturnCode.success){
				anchor = sAnchor;
				hasMore = sHasMore;
				mRecycler.setHasMore(hasMore);
				// Pages are appended; only onRefresh clears the list.
				mAdapter.addAll(sDatas);
				// The adapter is attached once, on the first successful load.
				if(mRecycler.getAdapter() == null){
					mRecycler.setAdapter(mAdapter);
				}
			}else{
				// Errors are reported only while the weakly held activity still exists.
				if(mTarget.get() != null){
					ActivityUtil.checkReturnCode(mTarget.get(), result.retcode, result.msg);
				}
			}
			super.onPostExecute(reference, result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task stops the spinner here.
			mRecycler.setRefreshing(false);
		}
	}

	@Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // If a request is still unfinished it is cancelled and no page is requested on this call.
        if(typeTask != null){
        	if(typeTask.getStatus() != AsyncTask.Status.FINISHED){
        		typeTask.cancel(true);
        		return;
        	}
        }
        // Loads the next page from the anchor saved by the last successful load, for the currently
        // selected type.
        if(hasMore){
        	ThemeType current = mThemeTypeAdapter.getItem(mThemeTypeAdapter.getSelectPos());
        	typeTask = new TypeGoodsTask(getActivity());
        	typeTask.execute(current.getServerId());
        }
    }
	
}
