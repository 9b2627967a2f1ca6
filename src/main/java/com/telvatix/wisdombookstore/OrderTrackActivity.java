/*
 * Shows shipment tracking for one order. The order number arrives as the "sn" intent extra, and a
 * background task fetches the express record for it. The result fills a header of shipping rows
 * and a list of logistics steps. A pull-to-refresh gesture and one automatic refresh, posted 100
 * ms after creation, each start a new GetDetailTask. That task writes the fetched record into the
 * activity's expressInfo field from its background method and reads it back in onPostExecute on
 * the main thread, where LogisticsAdapter draws the newest step in green and older ones in gray.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderTrackTask;
import com.telvatix.entity.ExpressInfo;
import com.telvatix.entity.LogisticsInfo;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 订单追踪
 */
public class OrderTrackActivity extends Activity implements View.OnClickListener, 
			SwipeRefreshLayout.OnRefreshListener{

	private SuperRecyclerView mRecycler;
	
	private String sn;								//订单号
	private ArrayList<LogisticsInfo> data = new ArrayList<LogisticsInfo>();	//数据
	private LogisticsAdapter mAdapter;
	
	private LinearLayout statusLinear;
	private LinearLayout trackCarrierLinear;
	private LinearLayout trackNoLinear;
	private LinearLayout trackPersonLinear;
	private LinearLayout trackTelLinear;
	private TextView statusView;
	private TextView trackCarrierView;
	private TextView trackNoView;
	private TextView trackTelView;
	private TextView trackPersonView;
	
	private ExpressInfo expressInfo;				//物流查询结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_track);
		
		// Null when the extra is absent; the value is handed as it is to OrderTrackTask on every
		// refresh.
		sn = getIntent().getStringExtra("sn");
		
		findViewById(R.id.order_track_back).setOnClickListener(this);
		
		//动态信息显示
		statusLinear = findViewById(R.id.order_track_status_grp);
		trackCarrierLinear = findViewById(R.id.order_track_carrier_grp);
		trackNoLinear = findViewById(R.id.order_track_no_grp);
		trackPersonLinear = findViewById(R.id.order_track_send_person_grp);
		trackTelLinear = findViewById(R.id.order_track_tel_grp);
		
		statusView = findViewById(R.id.order_track_status);
		trackCarrierView = findViewById(R.id.order_track_carrier);
		trackNoView = findViewById(R.id.order_track_no);
		trackTelView = findViewById(R.id.order_track_tel);
		trackPersonView = findViewById(R.id.order_track_person);
		
		mRecycler = findViewById(R.id.order_track_recycler);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		
		// adjust the animation time
        mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(200);
		
		// The adapter starts with the same empty list as the data field; after each successful
		// load both are pointed at the list from the new ExpressInfo through changeValue.
		mAdapter = new LogisticsAdapter(this, data);
		mRecycler.setAdapter(mAdapter);
		mRecycler.setRefreshListener(this);
		
		mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
        		android.R.color.holo_green_light, android.R.color.holo_red_light);
		// Shows the spinner and starts the first load 100 ms after creation, so the screen fills
		// without a pull gesture; setRefreshing(true) is set by hand because onRefresh is called
		// directly rather than by a pull.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycler.getSwipeToRefresh().setRefreshing(true);
                onRefresh();
            }
        },100);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_track_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Each call starts a separate task, so overlapping refreshes can run and the one finishing
		// last decides what is shown.
		new GetDetailTask().execute();
	}
	
	/**
	 * 获取详情
	 *
	 */
	private class GetDetailTask extends  AsyncTask<String, Void,  HttpMsg>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			// execute returns the return code; that code decides whether getResult is read as an
			// ExpressInfo or as an error message below.
			OrderTrackTask otTask = new OrderTrackTask(OrderTrackActivity.this, sn);
			int result = otTask.execute();
			HttpMsg msg = new HttpMsg();
			if (result == ReturnCode.success) {
				// Written on the worker thread and read in onPostExecute; a failed refresh leaves
				// the previous record in place.
				expressInfo = (ExpressInfo) otTask.getResult();
			} else {
				// On failure the result is taken as the error text passed with the code to
				// ActivityUtil.checkReturnCode.
				msg.msg = (String) otTask.getResult();
			}
			msg.retcode = result;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			if (msg.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(OrderTrackActivity.this, msg.retcode, msg.msg);
			} else {
				//判断配送方式
				if (expressInfo.getShippingMethod() != null && !expressInfo.getShippingMethod().isEmpty()) {
					// valueOf needs the string to equal an enum constant name exactly; any other
					// value throws IllegalArgumentException.
					ConstDefine.ShippingMethod method = ConstDefine.ShippingMethod.valueOf(expressInfo.getShippingMethod());
					String carrierTxt = expressInfo.getShippingName();
					String trackNoTtx = expressInfo.getShippingNo();
					
					// For local delivery the two shipping strings take other roles: the shipping
					// name fills the delivery-person row and the shipping number fills the phone
					// row, while every other method shows them as carrier and tracking number.
					// Both branches set all four groups, so a later refresh with a different
					// method hides the rows of the previous one.
					if (method == ConstDefine.ShippingMethod.METHOD_LOCAL) {
						trackCarrierLinear.setVisibility(View.GONE);
						trackNoLinear.setVisibility(View.GONE);
						trackPersonLinear.setVisibility(View.VISIBLE);
						trackTelLinear.setVisibility(View.VISIBLE);
						trackPersonView.setText(carrierTxt);
						trackTelView.setText(trackNoTtx);
					} else {
						trackCarrierLinear.setVisibility(View.VISIBLE);
						trackNoLinear.setVisibility(View.VISIBLE);
						trackPersonLinear.setVisibility(View.GONE);
						trackTelLinear.setVisibility(View.GONE);
						trackCarrierView.setText(carrierTxt);
						trackNoView.setText(trackNoTtx);
					}
				}
				
				// After this line the data field and the adapter refer to the same list object.
				data = expressInfo.getLogiInfos();
				mAdapter.changeValue(data);
				// Requires a non-null list from getLogiInfos; an empty one leaves the recycler
				// with no rows and shows a short notice.
				if (data.size() == 0) {
					Toast.makeText(OrderTrackActivity.this, "暂无物流信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Inner rather than static, so getResources in onBindViewHolder resolves to the activity's
	 * resources; it keeps its own list reference, which changeValue swaps.
	 */
	private class LogisticsAdapter extends RecyclerView.Adapter<MyViewHolder> {
		
        private ArrayList<LogisticsInfo> data;
        private Context mContext;
        private LayoutInflater mInflater;
        
        public LogisticsAdapter(Context context, ArrayList<LogisticsInfo> data) {
            this.mContext = context;
            this.data = data;
            this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Swaps the reference instead of copying items, then redraws every row, since the old and
         * new lists can differ in length.
         */
        private void changeValue(ArrayList<LogisticsInfo> data) {
			this.data = data;
            this.notifyDataSetChanged();
		}

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
        	// position comes from RecyclerView and lies in 0 to getItemCount() - 1.
        	LogisticsInfo logisticsInfo = data.get(position);
        	
        	// Both branches set the same four properties because holders are recycled; a row once
        	// bound as newest would otherwise keep its green styling when reused for an older
        	// step. The newest step also hides its top connector line by making it transparent.
        	if (logisticsInfo.isNewest()) {
        		holder.toplineView.setBackgroundColor(Color.TRANSPARENT);
        		holder.flagView.setImageResource(R.drawable.green_circle_indicator);
        		holder.textView.setTextColor(getResources().getColor(R.color.word_green));
        		holder.timeView.setTextColor(getResources().getColor(R.color.word_green));
        	} else {
        		holder.toplineView.setBackgroundColor(getResources().getColor(R.color.divider_line));
        		holder.flagView.setImageResource(R.drawable.gray_circle_indicator);
        		holder.textView.setTextColor(getResources().getColor(R.color.word_gray));
        		holder.timeView.setTextColor(getResources().getColor(R.color.word_gray));
        	}
        	
        	holder.textView.setText(logisticsInfo.getInfoText());
			holder.timeView.setText(logisticsInfo.getInfoTime());
        }
        
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses this one layout whatever the viewType; newest versus older shows only
            // through the colors set in onBindViewHolder.
            View holderView = mInflater.inflate(R.layout.order_track_item_newest, parent, false);
            return new MyViewHolder(holderView);
        }
    }
    
    /**
     * Static, so it holds no activity reference; it looks up its four child views once at
     * creation, so binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView timeView;
        private View toplineView;
        private ImageView flagView;
        
        public MyViewHolder(View view) {
            super(view);
            
            toplineView = view.findViewById(R.id.order_track_item_topline);
            textView = view.findViewById(R.id.order_track_item_text);
            timeView = view.findViewById(R.id.order_track_item_time);
            flagView = view.findViewById(R.id.order_track_item_flag);
        }
    }
}
