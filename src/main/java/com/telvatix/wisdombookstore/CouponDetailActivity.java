/*
 * Shows one coupon passed as the "coupon" extra, with its name, validity range, a cash or postage
 * block by type, minimum-charge condition, store limit and remark text.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatix.entity.MyCouponBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponDetailActivity extends Activity{

    private MyCouponBean mCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_detail);
        mCoupon = getIntent().getParcelableExtra("coupon");
        initViews(mCoupon);
    }

    private void initViews(MyCouponBean coupon) {
        TextView couponNameTv = findViewById(R.id.couponNameTv);
        TextView volidDateTv = findViewById(R.id.volidDateTv);
        TextView moneyTv = findViewById(R.id.moneyTv);
        TextView limitedMoneyTv = findViewById(R.id.limitedMoneyTv);
        TextView limitedStoreNameTv = findViewById(R.id.limitedStoreNameTv);
        TextView coupon_detail_use_rule = findViewById(R.id.coupon_detail_use_rule);

        LinearLayout cashCoupon = findViewById(R.id.cashCoupon);
        LinearLayout postageCoupon = findViewById(R.id.postageCoupon);

        couponNameTv.setText(coupon.getName());

        // Begin and end times are read as epoch milliseconds by Date(long) and shown as year,
        // month and day separated by dots, joined by " - ".
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        volidDateTv.setText(
            format.format(new Date(coupon.getBeginTime()))
            + " - "+
            format.format(new Date(coupon.getEndTime())));

        // Only "TYPE_CASH" shows the money amount, and "TYPE_POSTAGE" shows the postage block
        // instead; any other type leaves both blocks as the layout defines them.
        if("TYPE_CASH".equals(coupon.getType())) {
            cashCoupon.setVisibility(View.VISIBLE);
            postageCoupon.setVisibility(View.GONE);
            moneyTv.setText(coupon.getMoney()+"");
        } else if("TYPE_POSTAGE".equals(coupon.getType())) {
            cashCoupon.setVisibility(View.GONE);
            postageCoupon.setVisibility(View.VISIBLE);
        }

        // Example: a minimum charge of 50 shows "满50元可用"; a coupon without a minimum shows "无门槛".
        if(coupon.isHasMinimumCharge()) {
            limitedMoneyTv.setText("满"+coupon.getMinimumCharge()+"元可用");
        } else {
            limitedMoneyTv.setText("无门槛");
        }

        if(coupon.isSingleStore()) {
            limitedStoreNameTv.setText("限"+coupon.getStoreName());
        } else {
            limitedStoreNameTv.setText("不限书店");
        }
        coupon_detail_use_rule.setText(coupon.getRemark());
    }

    /**
     * Closes the screen; it is public and takes a View, the form Android requires for a handler
     * named in a layout's onClick attribute.
     */
    public void btnBack(View view) {
        finish();
    }


}
