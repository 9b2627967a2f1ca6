/*
 * Lists coupons the user can claim and sends a claim request when a coupon's button is tapped.
 * Binding picks the coupon's face (cash amount or postage icon) and its limit texts. It then sets
 * the background and button state from whether stock remains and whether the user already holds
 * the coupon. A tap disables the button and starts GetCouponObtainTask, which makes the request
 * off the UI thread. Back on the UI thread, the task reports any error, sets hasGet on the
 * matching coupon in mDataSet and refreshes the list, so the next bind shows the outcome.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CouponObtainTask;
import com.telvatix.entity.Coupon;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareAdapter.MyViewHolder> {

	class MyViewHolder extends RecyclerView.ViewHolder{
		public LinearLayout my_coupon_item_layout;
		public LinearLayout cashCoupon;
		public ImageView postageCoupon;
		public TextView moneyView;
		public TextView limitCountView;
		public TextView titleView;
		public TextView limitAmountView;
		public TextView limitStoreView;
		public TextView limitDateView;
		public Button getBtn;
		public MyViewHolder(View view){
			super(view);
			my_coupon_item_layout = view.findViewById(R.id.my_coupon_item_layout);
			cashCoupon = view.findViewById(R.id.cashCoupon);
			postageCoupon = view.findViewById(R.id.postageCoupon);
			moneyView = view.findViewById(R.id.welfare_item_discount_amount);
			limitCountView = view.findViewById(R.id.welfare_item_limit_count);
			titleView = view.findViewById(R.id.welfare_item_title);
			limitAmountView = view.findViewById(R.id.welfare_item_discount_condition);
			limitStoreView = view.findViewById(R.id.welfare_item_limit_store);
			limitDateView = view.findViewById(R.id.welfare_item_limit_date);
			getBtn = view.findViewById(R.id.welfare_item_get);
		}
	}
	
	private ArrayList<Coupon> mDataSet;
	private Context mContext;
	public WelfareAdapter(Context context, ArrayList<Coupon> dataSet){
		mContext = context;
		mDataSet = dataSet;
	}
	
	/**
	 * Replaces the contents of the list passed to the constructor in place; the adapter keeps that
	 * list by reference.
	 */
	public void changeValue(ArrayList<Coupon> dataSet){
		mDataSet.clear();
		mDataSet.addAll(dataSet);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends without checking for duplicates, so a coupon added twice is shown twice.
	 */
	public void addAll(ArrayList<Coupon> dataSet){
		mDataSet.addAll(dataSet);
		this.notifyDataSetChanged();
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_coupon_welfare_list_item,
                parent, false);
		return new MyViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		final Coupon item = mDataSet.get(position);
		// Type strings must match exactly; only the cash face shows getMoney() as the amount.
		if("TYPE_CASH".equals(item.getType())){
			holder.cashCoupon.setVisibility(View.VISIBLE);
			holder.postageCoupon.setVisibility(View.GONE);
			holder.moneyView.setText(item.getMoney() + "");
		}
		else if("TYPE_POSTAGE".equals(item.getType())){
			holder.cashCoupon.setVisibility(View.GONE);
			holder.postageCoupon.setVisibility(View.VISIBLE);
		}
		// Shows the total number issued, so an amount of 50 reads 限量50张.
		holder.limitCountView.setText("限量" + item.getAmount() + "张");
		holder.titleView.setText(item.getName());
		// Without a minimum charge the text is 无门槛, meaning no spending threshold.
		if(item.isHasMinimumCharge()){
			holder.limitAmountView.setText("满" + item.getMinimumCharge() + "元可用");
		}
		else{
			holder.limitAmountView.setText("无门槛");
		}
		
		if(item.isSingleStore()){
			holder.limitStoreView.setText("限" + item.getStoreName());
		}
		else{
			holder.limitStoreView.setText("不限书店");
		}
		
		// The listener is set again on every bind so it captures this position's coupon. It greys
		// and disables the button at once, before the request finishes, and the real state comes
		// back through the task's rebind.
		holder.getBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int couponId = item.getId();
				new GetCouponObtainTask(couponId).execute();
				holder.getBtn.setText("正在领取");
				holder.getBtn.setTextColor(mContext.getResources().getColor(R.color.word_gray));
				holder.getBtn.setClickable(false);
			}
		});
		// Stock remains only while getGetCount() is below getAmount(). With an amount of 100, 99
		// taken keeps the coloured background; at 100 taken the background turns grey, the button
		// reads 券领光了 and is disabled whatever hasGet says.
		if(item.getGetCount() < item.getAmount()){
			if("TYPE_CASH".equals(item.getType())){
				holder.my_coupon_item_layout
				.setBackgroundResource(R.drawable.coupon_red_bg);
			}
			else if("TYPE_POSTAGE".equals(item.getType())){
				holder.my_coupon_item_layout
				.setBackgroundResource(R.drawable.coupon_blue_bg);
			}
			// hasGet chooses between the claimed and claim-now states. This also makes a button
			// left disabled by a failed claim clickable again.
			if(item.isHasGet()){
				holder.getBtn.setText("已领取");
				holder.getBtn.setTextColor(mContext.getResources().getColor(R.color.word_gray));
				holder.getBtn.setClickable(false);
			}
			else{
				holder.getBtn.setText("立即领取");
				holder.getBtn.setTextColor(mContext.getResources().getColor(R.color.stroke_color));
				holder.getBtn.setClickable(true);
			}
		}
		else{
			holder.my_coupon_item_layout
			.setBackgroundResource(R.drawable.coupon_grey_bg);
			holder.getBtn.setText("券领光了");
			holder.getBtn.setTextColor(mContext.getResources().getColor(R.color.word_gray));
			holder.getBtn.setClickable(false);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDataSet == null ? 0 : mDataSet.size();
	}

	public Coupon getItem(int position) {
		return mDataSet.get(position);
	}
	
	/**
	 * Holds the coupon id so onPostExecute can find the same coupon in mDataSet once the request
	 * is done.
	 */
	private class GetCouponObtainTask extends AsyncTask<Void, Void, HttpMsg>{
		private int id;
	    private CouponObtainTask task;
	    
	    public GetCouponObtainTask(int id){
	    	this.id = id;
	    }
		@Override
		protected HttpMsg doInBackground(Void... params) {
			// CouponObtainTask.execute() is called directly and returns a code, so its work runs
			// on this background thread.
			int res = (task = new CouponObtainTask(mContext, id)).execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = res;
			// 1 means success; otherwise the task result holds the error message
			if(res != 1){
				msg.msg = (String)task.getResult();
			}
			return msg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg msg){
			if(msg.retcode != ReturnCode.success){
				ActivityUtil.checkReturnCode(mContext, msg.retcode, msg.msg);
			}
			// Searches by id rather than by position because the list may have changed while the
			// request ran. If the coupon is gone, nothing is marked, but the list still refreshes.
			for (Coupon item : mDataSet) {
				if(id == item.getId()){
					boolean hasGet = true;
					if(msg.retcode != ReturnCode.success){
						hasGet = false;
					}
					item.setHasGet(hasGet);
					break;
				}
			}
			// This rebind turns the 正在领取 button into 已领取 on success, or back into 立即领取 on failure
			// while stock remains.
			notifyDataSetChanged();
		}
	    
	}
	
	
}
