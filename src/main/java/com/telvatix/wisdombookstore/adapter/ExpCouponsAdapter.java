/*
 * Shows coupon beans in a RecyclerView, each row laid out as a cash or a postage coupon with its
 * name, store limit, validity range, amount and minimum-spend text. The adapter keeps the list it
 * is given, and changeValue and addAll change that same list in place before refreshing the whole
 * view.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.MyCouponBean;
import com.telvatix.wisdombookstore.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *         已过期的优惠券适配器
 */

public class ExpCouponsAdapter extends RecyclerView.Adapter<ExpCouponsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<MyCouponBean> mDataSet;

    public ExpCouponsAdapter(Context context, ArrayList<MyCouponBean> data) {
        this.mContext = context;
        // The caller's list is stored as is, so changes made through changeValue or addAll are
        // also seen by the caller, and the other way round.
        this.mDataSet = data;
    }

    public void changeValue(ArrayList<MyCouponBean> dataSet) {
        // Passing this adapter's own list empties it, because clear runs before addAll reads from
        // it.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        this.notifyDataSetChanged();
    }

    public void addAll(ArrayList<MyCouponBean> dataSet) {
        // Every row is refreshed, not only the appended range.
        mDataSet.addAll(dataSet);
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_expir_coupons_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyCouponBean couponBean = mDataSet.get(position);
        //券类型
        if ("TYPE_CASH".equals(couponBean.getType())) {
            holder.cashCoupon.setVisibility(View.VISIBLE);
            holder.postageCoupon.setVisibility(View.GONE);
            holder.moneyView.setText(couponBean.getMoney() + "");
        } else if ("TYPE_POSTAGE".equals(couponBean.getType())) {
            holder.cashCoupon.setVisibility(View.GONE);
            holder.postageCoupon.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(couponBean.getName());
        if (couponBean.isSingleStore()) {
            holder.descView.setText("限" + couponBean.getStoreName());
        } else {
            holder.descView.setText("不限书店");
        }

        // Begin and end are epoch milliseconds, formatted in the default time zone as a four-digit
        // year and a two-digit month and day, joined by dots.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String start = format.format(new Date(couponBean.getBeginTime()));
        String end = format.format(new Date(couponBean.getEndTime()));
        holder.validityView.setText("有效期: " + start + " - " + end);
        holder.moneyView.setText(couponBean.getMoney() + "");
        // With a minimum charge the text states the spend needed, otherwise that there is no
        // threshold.
        if (couponBean.isHasMinimumCharge()) {
            holder.minimumChargeView.setText("满" + couponBean.getMinimumCharge() + "元可用");
        } else {
            holder.minimumChargeView.setText("无门槛");
        }
    }

    /**
     * Finds each child view once per inflated row, so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView postageCoupon;
        public TextView titleView;
        public TextView descView;
        public TextView validityView;
        public TextView moneyView;
        public TextView minimumChargeView;
        public LinearLayout cashCoupon;

        public MyViewHolder(View view) {
            super(view);
            cashCoupon = view.findViewById(R.id.cashCoupon);
            postageCoupon = view.findViewById(R.id.postageCoupon);
            titleView = view.findViewById(R.id.coupon_item_title);
            descView = view.findViewById(R.id.coupon_item_desc);
            validityView = view.findViewById(R.id.coupon_item_validity);
            moneyView = view.findViewById(R.id.coupon_money);
            minimumChargeView = view.findViewById(R.id.coupon_minimumCharge);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mDataSet == null) {
            return 0;
        }
        return mDataSet.size();
    }

    public MyCouponBean getItem(int position) {
        // Out-of-range positions throw from ArrayList.get.
        return mDataSet.get(position);
    }
}
