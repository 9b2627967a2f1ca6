/*
 * Lists the coupons passed in by the caller and returns the tapped one together with the caller's
 * order position. The two header buttons open the overdue coupons screen and the welfare center
 * screen instead.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvatix.entity.MyCouponBean;
import com.telvatix.wisdombookstore.adapter.MyCouponsAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

/**
 * 选择订单可用的优惠券
 */
public class OrderCouponsActivity extends Activity implements
        View.OnClickListener {

    private MyCouponsAdapter mAdapter;
    private SuperRecyclerView mRecycler;
    /**
     * Replaced by the intent's couponList; an empty list is used when that extra is absent.
     */
    private ArrayList<MyCouponBean> list = new ArrayList<>();
    /**
     * Index of the order the caller is choosing for, sent back with the choice; 0 if the key is
     * missing.
     */
    private int orderPos;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupons);

        findViewById(R.id.coupons_view_overdue).setOnClickListener(this);
        findViewById(R.id.coupons_welfare).setOnClickListener(this);

        TextView tv = this.findViewById(R.id.titleView);
        tv.setText(getString(R.string.str_usable_coupon));

        // The launching intent must carry extras, because the bundle is read without a null check.
        Bundle bundle = this.getIntent().getExtras();
        orderPos = bundle.getInt("position");
        list = bundle.getParcelableArrayList("couponList");
        if (list == null) {
            list = new ArrayList<>();
        }
        mRecycler = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        mRecycler.addItemDecoration(new RecycleViewDivider(this));
        mAdapter = new MyCouponsAdapter(this,list);
        mRecycler.setAdapter(mAdapter);

        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this, new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Returns the tapped coupon as selectCoupon and the order index as position, so a
                // caller with several orders knows which one it applies to, then closes.
                MyCouponBean mcb = mAdapter.getItem(position);
                setResult(RESULT_OK,new Intent().putExtra("selectCoupon",mcb).putExtra("position", orderPos));
                finish();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void btnBack(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupons_view_overdue:
                startActivity(new Intent(this, OverdueCouponsActivity.class));
                break;
            case R.id.coupons_welfare:
                // Finishing after opening the welfare screen means backing out of it skips this
                // list; no result is set, so the caller sees RESULT_CANCELED.
                startActivity(new Intent(this, WelfareCenterActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

}
