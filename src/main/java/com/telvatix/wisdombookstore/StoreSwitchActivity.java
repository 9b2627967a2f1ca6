/*
 * Lets the user pick a store from a server-fetched list, optionally filtered by a keyword, and
 * returns the chosen store to the caller as an activity result. The delayed first load,
 * pull-to-refresh, the search button, the keyboard search action and clearing the search box each
 * start a new background task that fetches stores for a keyword. When the task finishes, it stops
 * the refresh spinner on the main thread and either replaces the adapter's data or passes the
 * error to a shared handler.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GetStoreListTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.entity.Store;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.StoreAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class StoreSwitchActivity extends FragmentActivity implements OnMoreListener , 
SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener, EditTextWithClear.ClearCompleteListener {
	/**
	 * Backing list handed to the adapter once; it starts empty, and later results reach the
	 * adapter through changeValue.
	 */
	private LinkedList<Store> list=new LinkedList<Store>();
	private StoreAdapter mAdapter;
	private SuperRecyclerView mRecycler;
	private EditTextWithClear searchEdit;
	/**
	 * Comes from the caller's "current" extra and is handed to the adapter; it is null if the
	 * extra is absent.
	 */
	private String currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_switch_layout);
		currentId=getIntent().getStringExtra("current");
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_ok).setOnClickListener(this);
		searchEdit=findViewById(R.id.search_edit);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setOnClearCompleteListener(this);
		
		mRecycler = findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(linearLayoutManager);
		mRecycler.addItemDecoration(new RecycleViewDivider(this));
		mAdapter=new StoreAdapter(this, list, currentId);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,
				new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
		    @Override
		    public void onItemClick(View view, int position) {
		    	// The tapped store goes back under the "store" extra with RESULT_OK, and the
		    	// screen closes.
		    	Store store=mAdapter.getItem(position);
		    	Intent intent=new Intent();
		    	intent.putExtra("store", store);
		    	setResult(RESULT_OK, intent);
		    	finish();
		    }
		}));
		// Posting the first load 100 ms later shows the spinner and then calls onRefresh, which
		// fetches with an empty keyword.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }
        }, 100);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either the IME search action or an Enter key press runs the search and consumes the
		// event; other actions return false and are left to default handling.
		if (actionId==EditorInfo.IME_ACTION_SEARCH
				||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
			handleSearch(v.getText().toString());
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumes hides the soft keyboard, but only when some
		// view has focus and a window token.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus()!=null&&this.getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void didClearComplete() {
		// Clearing the box reloads with an empty keyword, but unlike onRefresh the spinner is not
		// shown.
		handleSearch("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;

		case R.id.search_ok:
			handleSearch(searchEdit.getText().toString());
			break;
			
		default:
			break;
		}
		
	}
	
	private void handleSearch(String text){
		// Earlier tasks are not cancelled, so whichever task finishes last sets the list.
		GetStoreTask task=new GetStoreTask();
		task.execute(text);
	}

	@Override
	public void onMoreAsked(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onRefresh() {
		GetStoreTask task=new GetStoreTask();
		task.execute("");
	}
	
	private class GetStoreTask extends AsyncTask<String, Void, HttpMsg>{
		/**
		 * Written only on success in doInBackground and read in onPostExecute, which runs after it
		 * on the main thread.
		 */
		private LinkedList<Store> data;
		

		@Override
		protected HttpMsg doInBackground(String... params) {
			GetStoreListTask task=new GetStoreListTask(StoreSwitchActivity.this, params[0], 200);
			int retVal=task.execute();
			HttpMsg retMsg=new HttpMsg();
			retMsg.retcode=retVal;
			// getResult holds a message string on failure and the store list on success, so the
			// cast chosen depends on retVal.
			if (retVal!=ReturnCode.success) {
				retMsg.msg=(String)task.getResult();
			}else{
				data=(LinkedList<Store>)task.getResult();
			}
			return retMsg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg result) {
			// The spinner stops in both outcomes; on failure the adapter keeps its previous items.
			mRecycler.getSwipeToRefresh().setRefreshing(false);
			if (result.retcode!=ReturnCode.success) {
				ActivityUtil.checkReturnCode(StoreSwitchActivity.this, result.retcode, result.msg);
			}else{
				mAdapter.changeValue(data);
			}
		}
		
	}
	
}
