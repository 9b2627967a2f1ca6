/*
 * Shows a list of coupons in a RecyclerView and lets the user claim one. onBindViewHolder fills
 * each row from its Coupon: the cash or postage badge, the validity range, the store limit, the
 * minimum charge, the remark and the claim state. Tapping the claim label starts a
 * GetCouponObtainTask. That task shows a cancelable progress dialog and runs CouponObtainTask off
 * the main thread. It then reports any failure code through ActivityUtil, sets the matching
 * coupon's hasGet flag and redraws the list.
 */
package com.telvatix.wisdombookstore.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CouponObtainTask;
import com.telvatix.entity.Coupon;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import com.telvatix.common.http.ReturnCode;

public class WelfareAdapter2 extends RecyclerView.Adapter<WelfareAdapter2.MyViewHolder> {

  private Context mContext;
  /**
   * The constructor keeps the caller's list object itself, so changeValue and addAll also change
   * the caller's list. getItemCount treats a null list as empty.
   */
  private ArrayList<Coupon> mDataSet;

  public WelfareAdapter2(Context context, ArrayList<Coupon> dataSet) {
    mContext = context;
    mDataSet = dataSet;
  }

  /**
   * Replaces the contents in place and then redraws every row, because notifyDataSetChanged
   * carries no per-item changes.
   */
  public void changeValue(ArrayList<Coupon> dataSet) {
    mDataSet.clear();
    mDataSet.addAll(dataSet);
    notifyDataSetChanged();
  }
  
  public void addAll(ArrayList<Coupon> dataSet) {
    mDataSet.addAll(dataSet);
    notifyDataSetChanged();
  }

  @Override
  public WelfareAdapter2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_coupons_list_item, viewGroup, false);
    return new MyViewHolder(layoutView);
  }

  @Override
  public void onBindViewHolder(WelfareAdapter2.MyViewHolder myViewHolder, int i) {
		// Holders are recycled, so each bind first resets the row to the detail group and hides
		// the nonuse view.
		myViewHolder.nonuseView.setVisibility(View.GONE);
		myViewHolder.useView.setVisibility(View.VISIBLE);
		
    final Coupon item = mDataSet.get(i);
    
    // Only these two type strings switch the badges, and only the cash badge carries the amount
    // text.
    if ("TYPE_CASH".equals(item.getType())) {
      myViewHolder.cashCoupon.setVisibility(View.VISIBLE);
      myViewHolder.postageCoupon.setVisibility(View.GONE);
      
      myViewHolder.moneyView.setText(item.getMoney() + "");
    } else if ("TYPE_POSTAGE".equals(item.getType())) {
      myViewHolder.cashCoupon.setVisibility(View.GONE);
      myViewHolder.postageCoupon.setVisibility(View.VISIBLE);
      
    }
  	myViewHolder.titleView.setText(item.getName());
  	
		// getBeginTime and getEndTime go into Date(long), so they are read as milliseconds since
		// the epoch and formatted in the device's default time zone. The two results are joined as
		// "begin至end", for example "2020-01-01 00:00至2020-01-31 23:59".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String beginTime = sdf.format(new Date(item.getBeginTime()));
		String endTime = sdf.format(new Date(item.getEndTime()));
		myViewHolder.validityView.setText(beginTime + "至" + endTime);
		
		myViewHolder.moneyView.setText(item.getMoney() + "");
  	
  	if (item.isSingleStore()) {
  		myViewHolder.singlestoreView.setVisibility(View.VISIBLE);
  		myViewHolder.singlestoreView.setText("限" + item.getStoreName());
  	} else {
  		myViewHolder.singlestoreView.setVisibility(View.GONE);
  	}
  	
  	if (item.isHasMinimumCharge()) {
  	  myViewHolder.minimumChargeView.setVisibility(View.VISIBLE);
  	  myViewHolder.minimumChargeView.setText("满" + item.getMinimumCharge() + "元可用");
  	} else {
  		myViewHolder.minimumChargeView.setVisibility(View.GONE);
  	}  	
  	
    if (!TextUtils.isEmpty(item.getRemark())) {
    	myViewHolder.descView.setVisibility(View.VISIBLE);
    	myViewHolder.descView.setText(item.getRemark());
    } else {
    	myViewHolder.descView.setVisibility(View.GONE);
    }
    
  	// While getCount is below amount, hasGet picks the label. If hasGet is set the button is
  	// hidden; otherwise it shows the claim text. Once getCount reaches amount, for example 50 of
  	// 50, the row shows the sold-out label and hides the button whatever hasGet says.
  	if (item.getGetCount() < item.getAmount()) {
	  	if (item.isHasGet()) {
				myViewHolder.statusView.setText("已领取");
				myViewHolder.getView.setVisibility(View.GONE);
			} else {
				myViewHolder.statusView.setText("未领取");
				myViewHolder.getView.setVisibility(View.VISIBLE);
				myViewHolder.getView.setText("立即领取");				
			}  		
  	} else {
			myViewHolder.statusView.setText("券领光了");
			myViewHolder.getView.setVisibility(View.GONE);  		
  	}
  	
  	// The listener is set again on every bind, so a recycled label sends the id of the coupon
  	// bound right now, captured through the final item.
  	myViewHolder.getView.setOnClickListener(new View.OnClickListener() {
  		@Override
  		public void onClick(View view) {
  			int id = item.getId();
  			GetCouponObtainTask getCouponObtainTask = new GetCouponObtainTask(id);
  			getCouponObtainTask.execute();
  		}
  	});
  }

	@Override
  public int getItemCount() {
    if (mDataSet == null) {
      return 0;
    }
    return mDataSet.size();
  }
	
	public Coupon getItem(int position) {
    return mDataSet.get(position);
	}
	
  class MyViewHolder extends RecyclerView.ViewHolder {
  	public TextView nonuseView;
  	public LinearLayout useView;
  	public LinearLayout cashCoupon;
  	public ImageView postageCoupon;
  	public TextView titleView;
  	public TextView validityView;
    public TextView moneyView;
  	public TextView descView;
  	public TextView singlestoreView;
  	public TextView minimumChargeView;
  	public TextView statusView;
  	public TextView getView;
    
    public MyViewHolder(View itemLayoutView) {
      super(itemLayoutView); 
      nonuseView = itemLayoutView.findViewById(R.id.coupon_item_nonuse);
      useView = itemLayoutView.findViewById(R.id.coupon_item_detail_grp);
      cashCoupon = itemLayoutView.findViewById(R.id.cashCoupon);
      postageCoupon = itemLayoutView.findViewById(R.id.postageCoupon);
      titleView = itemLayoutView.findViewById(R.id.coupon_item_title);
      validityView = itemLayoutView.findViewById(R.id.coupon_item_validity);
      moneyView = itemLayoutView.findViewById(R.id.coupon_money);
    	descView = itemLayoutView.findViewById(R.id.coupon_item_desc);
    	minimumChargeView = itemLayoutView.findViewById(R.id.coupon_item_minimumcharge);
    	singlestoreView = itemLayoutView.findViewById(R.id.coupon_item_singlestore);
      statusView = itemLayoutView.findViewById(R.id.coupon_status);
      // getView is the claim label that the click listener in onBindViewHolder is attached to.
      getView = itemLayoutView.findViewById(R.id.textView5);
    }
  }
  
  /**
   * Each click builds a new instance, because an AsyncTask can be executed only once. The id
   * chosen at creation names the coupon to claim and later to update.
   */
  private class GetCouponObtainTask extends AsyncTask<Void, Void, HttpMsg> {
  	private CouponObtainTask task;
  	private int id;
  	private ProgressDialog progressDialog;
  	
  	public GetCouponObtainTask(int id) {
  		super();
  		this.id = id;
  	}
  	
  	@Override
  	protected void onPreExecute() { 
  		super.onPreExecute();
  		
  		// The dialog is cancelable. Cancelling it calls cancel(true), so onCancelled runs in place
  		// of onPostExecute and dismisses the dialog there.
  		progressDialog = ProgressDialog.show(mContext, null, "正在领取", false, true);
  		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
  	}
  	
  	@Override
  	protected HttpMsg doInBackground(Void... params) {
			task = new CouponObtainTask(mContext, id);
			
			// execute returns a return code. Only on a non-success code is getResult cast to
			// String and used as the error message.
			int rt = task.execute();
			
			HttpMsg httpMsg = new HttpMsg();
			httpMsg.retcode = rt;
			
			if (rt != ReturnCode.success) {
				httpMsg.msg = (String) task.getResult();
			}
			
			return httpMsg;
  	}
  	
  	@Override
  	protected void onPostExecute(HttpMsg result) {
  		progressDialog.dismiss();
  		
  		// Non-success codes are shown through ActivityUtil.checkReturnCode, together with the
  		// server message.
  		if (result.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(mContext, result.retcode, result.msg);
			}
  		
  		// A linear search by id updates only the first match. hasGet becomes true on success and
  		// false on any other code, then every row is redrawn to show the new state.
  		for (Coupon item : mDataSet) {
  				if (id == item.getId()) {
          	item.setHasGet(result.retcode == ReturnCode.success ? true : false);
          	
          	break;
  				}
  			}
  			
			notifyDataSetChanged();
  	}
  	
  	@Override
  	protected void onCancelled() {
  		// Dismisses the dialog on cancellation, because onPostExecute does not run once the task
  		// is cancelled.
  		progressDialog.dismiss();
  		
  		super.onCancelled();
  	}
  }
}
