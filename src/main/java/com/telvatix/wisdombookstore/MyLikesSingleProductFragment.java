/*
 * Shows the user's liked goods in a two-column grid with pull-to-refresh and paged loading, and
 * opens the buy screen for a tapped item. The first load starts once the host activity is created.
 * Each refresh resets the anchor, clears the grid and raises a generation counter. Every
 * SearchGoodsAsyncTask copies the anchor and generation when it is created and applies its page
 * only if no refresh has happened since. A failed reply is dropped without changing the grid or
 * the paging state.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.DividerGridItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.MyLikesGoodsListGetTask;
import com.telvatix.entity.Goods;
import com.telvatix.wisdombookstore.adapter.SearchSingleProductGridAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class MyLikesSingleProductFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
            	OnMoreListener
{
    /**
     * Argument key under which newInstance stores the pager position.
     */
    private static final String ARG_POSITION = "position";
    private SuperRecyclerView mRecycler;
    private SearchSingleProductGridAdapter mAdapter;
    private ArrayList<Goods> datas = new ArrayList<Goods>();
    private String anchor = null;
    private boolean hasMore = false;
    /**
     * Bumped by every refresh; a task whose copy no longer matches has its reply dropped.
     */
    private int refreshGen = 0;

    public MyLikesSingleProductFragment() {

    }

    public static MyLikesSingleProductFragment newInstance(int position) {
        MyLikesSingleProductFragment fragment = new MyLikesSingleProductFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_product_fragment, container, false);
        
        mRecycler = view.findViewById(R.id.single_product_grid);
		// Two columns per row.
		GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
		mRecycler.setLayoutManager(mLayoutManager);
		// The adapter wraps datas, so the adapter's positions index straight into datas in the
		// click handler below.
		mAdapter = new SearchSingleProductGridAdapter(getActivity(), datas, true, false);
		mRecycler.setAdapter(mAdapter);
		mRecycler.addItemDecoration(new DividerGridItemDecoration(getContext()));
		mRecycler.setRefreshListener(this);
		mRecycler.setupMoreListener(this, 1);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
						      android.R.color.holo_green_light, android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), 
	        new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
	            @Override
	            public void onItemClick(View view, int postion) {
	                Goods product = datas.get(postion);
	                // Passes the item's server id and store id to GoodsBuyActivity.
	                startActivity(new Intent(getActivity(), GoodsBuyActivity.class)
	  			                              .putExtra("id", product.getServerId())
	  			                              .putExtra("storeId", product.getStoreId()));
               }
            }));
       
        return view;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the host activity exists.
		onRefresh();
	}

	public void clearData() {
		mAdapter.clear();
	}
    
	@Override
	public void onRefresh() 
	{
		// Resetting the anchor and clearing the grid at once means old items vanish before the
		// first page comes back.
		anchor = null;
		refreshGen++;
		clearData();
        new SearchGoodsAsyncTask().execute();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) 
	{
		// hasMore comes from the last applied page; it starts false, so nothing loads before the
		// first page succeeds.
		if(hasMore)
            new SearchGoodsAsyncTask().execute();
	}
	
	private class SearchGoodsAsyncTask extends AsyncTask<String, Void, HttpMsg>
	{
		private ArrayList<Goods> sDatas;
		/**
		 * Anchor and generation are captured on the main thread when the task is created.
		 */
		private final String reqAnchor = anchor;
		private final int gen = refreshGen;
		private String sAnchor;
		private boolean sHasMore;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected HttpMsg doInBackground(String... keywords) 
		{
			MyLikesGoodsListGetTask task = new MyLikesGoodsListGetTask(getActivity(), reqAnchor);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if(retcode == ReturnCode.success)
			{
				// The page is held in task fields and applied only in onPostExecute on the main
				// thread.
				sDatas = (ArrayList<Goods>)task.getResult();
				sAnchor = task.getAnchor();
				sHasMore = task.isHasMore();
			}
			else
			{
				msg.msg = (String)task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			// E.g. a load-more made at generation 1 is dropped if the user refreshes (making it 2)
			// before it returns.
			if(gen != refreshGen) return;
			// On failure the anchor, hasMore and the grid are left unchanged and no message is
			// shown.
			if(result.retcode == ReturnCode.success)
			{
				anchor = sAnchor;
				hasMore = sHasMore;
				mRecycler.setHasMore(hasMore);
				mAdapter.addAll(sDatas);
			}
		}
	}
}
