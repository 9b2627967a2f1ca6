/*
 * Shows the payment-success screen for the order numbers and total passed in the launching Intent.
 * Three buttons route the user: back just closes, view-detail opens the first order, and home
 * opens MainActivity. Those last two, plus the countdown label, call ActivtyTaskManager.clear()
 * before finishing. When the caller sets isTime, a three-second CountDownTimer shows the label and
 * fires the same clear-and-finish path when it ends. onDestroy cancels that timer.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.util.ActivtyTaskManager;

import java.util.ArrayList;

public class OrderPaySuccessActivity extends Activity implements OnClickListener {

	private ArrayList<String> snlist;
	private float totalMoney;
	private boolean isTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_pay_success);
		// The view-detail button reads index 0, so this list needs at least one order number by
		// then.
		snlist = getIntent().getStringArrayListExtra("snlist");
		totalMoney = getIntent().getFloatExtra("total", 0);
		findViewById(R.id.order_pay_suc_back).setOnClickListener(this);
		findViewById(R.id.order_pay_suc_viewdetail).setOnClickListener(this);
		findViewById(R.id.order_pay_suc_backhp).setOnClickListener(this);
		isTime=getIntent().getBooleanExtra("isTime",false);
		AppCompatTextView actv_time=findViewById(R.id.actv_time);
		actv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivtyTaskManager.clear();
				finish();
			}
		});
		if (isTime){
			actv_time.setVisibility(View.VISIBLE);
			if (mTimer==null) {
				// The timer runs 3000 ms with 1000 ms ticks. onTick gets the remaining
				// milliseconds, and integer division truncates them, so 2999 shows "2s".
				mTimer = new CountDownTimer(3 * 1000, 1000) {
					@Override
					public void onTick(long l) {
						actv_time.setText("立即继续购书 " + l / 1000 + "s");
					}

					@Override
					public void onFinish() {
						ActivtyTaskManager.clear();
						finish();
					}
				}.start();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.order_pay_suc_back:
			finish();
			break;
		case R.id.order_pay_suc_viewdetail:
			Intent intent = new Intent(this, OrderDetailActivity.class);
			// Only the first order number is opened, even when several orders were paid.
			intent.putExtra("orderNo", snlist.get(0));
			startActivity(intent);
			ActivtyTaskManager.clear();
			finish();
			break;
		case R.id.order_pay_suc_backhp:
			startActivity(new Intent(this, MainActivity.class).putExtra("index", 0));
			ActivtyTaskManager.clear();
			finish();
			break;
		}
	}
	private CountDownTimer mTimer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from calling clear() and finish() after the screen is already
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer=null;
		}
	}

}
