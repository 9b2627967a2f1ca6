/*
 * Renders a user's coupons as RecyclerView rows, and shows a "no usable coupon" notice instead of
 * details when the first entry has id -1. The adapter keeps the list it was given and edits it in
 * place: changeValue replaces its contents and addAll appends, each followed by a full
 * notifyDataSetChanged. onBindViewHolder switches between the notice and the detail group, then
 * fills in the type badge, title, validity window, amount, store limit, minimum charge and remark.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MyCouponsAdapter extends RecyclerView.Adapter<MyCouponsAdapter.MyViewHolder> {


    private Context mContext;

    /**
     * Same list object the caller passed in, so changes made through changeValue and addAll are
     * visible to the caller too. getItemCount accepts null, but changeValue, addAll and
     * onBindViewHolder need it non-null.
     */
    private ArrayList<MyCouponBean> mDataSet;

    public MyCouponsAdapter(Context context, ArrayList<MyCouponBean> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    /**
     * Clearing and refilling keeps the same list instance. Passing the adapter's own list leaves
     * it empty, because clear runs before addAll reads from it.
     */
    public void changeValue(ArrayList<MyCouponBean> objs) {
        mDataSet.clear();
        mDataSet.addAll(objs);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<MyCouponBean> objs) {
        mDataSet.addAll(objs);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_coupons_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyCouponBean bean = mDataSet.get(position);
        // A row shows the notice only when it is the first entry and its id is -1. An entry with
        // id -1 at any other position is drawn as an ordinary coupon.
        if(position == 0 && bean.getId() == -1) {
            holder.nonuseView.setVisibility(View.VISIBLE);
            holder.useView.setVisibility(View.GONE);
        } else {
            holder.nonuseView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.VISIBLE);
            // Calling equals on the literal means a null type gives neither match rather than an
            // exception. Any other type leaves the cash and postage views as the recycled holder
            // last had them.
            if("TYPE_CASH".equals(bean.getType())) {
                holder.cashCoupon.setVisibility(View.VISIBLE);
                holder.postageCoupon.setVisibility(View.GONE);
                holder.moneyView.setText(bean.getMoney() + "");
            } else if("TYPE_POSTAGE".equals(bean.getType())) {
                holder.cashCoupon.setVisibility(View.GONE);
                holder.postageCoupon.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(bean.getName());
            // Begin and end are treated as epoch milliseconds and formatted in the device's
            // default time zone. For example, begin 0 shown in UTC gives "1970-01-01 00:00",
            // joined to the end date with 至.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String begin = sdf.format(new Date(bean.getBeginTime()));
            String end = sdf.format(new Date(bean.getEndTime()));
            holder.validityView.setText(begin + "至" + end);
            // The amount is turned into text by string concatenation, so a money value of 10.5
            // shows as "10.5".
            holder.moneyView.setText(bean.getMoney() + "");
            if(bean.isSingleStore()) {
                holder.singlestoreView.setVisibility(View.VISIBLE);
                // For a store-limited coupon the text is 限 followed by the store name.
                holder.singlestoreView.setText("限" + bean.getStoreName());
            } else {
                holder.singlestoreView.setVisibility(View.GONE);
            }
            if(bean.isHasMinimumCharge()) {
                holder.minimumChargeView.setVisibility(View.VISIBLE);
                // For example, a minimum charge of 50 shows as "满50元可用".
                holder.minimumChargeView.setText("满" + bean.getMinimumCharge() + "元可用");
            } else {
                holder.minimumChargeView.setVisibility(View.GONE);
            }

            // The remark is hidden when it is null or empty.
            if (!TextUtils.isEmpty(bean.getRemark())) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(bean.getRemark());
            } else {
                holder.descView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * No bounds check, so an invalid pos throws the list's IndexOutOfBoundsException.
     */
    public MyCouponBean getItem(int pos) {
        return mDataSet.get(pos);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout useView;
        public TextView nonuseView;
        public LinearLayout cashCoupon;
        public ImageView postageCoupon;
        public TextView titleView;
        public TextView moneyView;
        public TextView descView;
        public TextView validityView;
        public TextView minimumChargeView;
        public TextView singlestoreView;

        public MyViewHolder(View view) {
            super(view);
            nonuseView = view.findViewById(R.id.coupon_item_nonuse);
            useView = view.findViewById(R.id.coupon_item_detail_grp);
            cashCoupon = view.findViewById(R.id.cashCoupon);
            postageCoupon = view.findViewById(R.id.postageCoupon);
            titleView = view.findViewById(R.id.coupon_item_title);
            validityView = view.findViewById(R.id.coupon_item_validity);
            moneyView = view.findViewById(R.id.coupon_money);
            descView = view.findViewById(R.id.coupon_item_desc);
            minimumChargeView = view.findViewById(R.id.coupon_item_minimumcharge);
            singlestoreView = view.findViewById(R.id.coupon_item_singlestore);
        }
    }
}
