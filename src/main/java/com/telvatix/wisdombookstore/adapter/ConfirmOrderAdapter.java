/*
 * Shows a confirm-order screen as a flat list of ConfirmOrderItem entries whose own type picks the
 * row: 0 a store header, 1 an ordered item, 2 a per-store bottom row. The bottom row also gets
 * that store's coupon list from a map keyed by store id. onActivityResult receives results by
 * request code, each carrying the list position of the item to change. It writes the returned
 * receipt, shipping and payment, or coupon choice into that item, then redraws rows, recomputes
 * freight or updates the pay view.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.confirmOrder.BottomViewHolder;
import com.telvatix.confirmOrder.ChildViewHolder;
import com.telvatix.confirmOrder.ParentViewHolder;
import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 *         确认订单的 adapter
 */

public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; each item's getType decides its view holder. BottomViewHolder
     * receives the whole list too.
     */
    private LinkedList<ConfirmOrderItem> mDataSet;
    /**
     * Coupons per store, keyed by numeric store id; a store with no entry passes null to its
     * bottom row.
     */
    private HashMap<Integer, ArrayList<MyCouponBean>> mCouponMap;
    /**
     * Serves as Context for the holders and also receives updatePayView after a coupon change.
     */
    private ConfirmOrderActivity2 mContext;

    public ConfirmOrderAdapter(ConfirmOrderActivity2 context, LinkedList<ConfirmOrderItem> dataSet,
                               HashMap<Integer, ArrayList<MyCouponBean>> couponMap) {
        this.mContext = context;
        this.mDataSet = dataSet;
        this.mCouponMap = couponMap;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it change what is shown after a
     * notify call.
     */
    public LinkedList<ConfirmOrderItem> getDataSet() {
        return mDataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, 1 or 2 yields null.
        switch (viewType) {
            case 0:
                return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false));
            case 1:
                return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_list_item, parent, false));
            case 2:
                return new BottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.confirmorder_bottom_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ((ParentViewHolder) holder).bindView(mContext, false, mDataSet.get(position), position);
                break;
            case 1:
                ((ChildViewHolder) holder).bindView(mContext, mDataSet.get(position), position);
                break;
            case 2:
                // The store id is held as a string and must parse as an integer, or
                // Integer.valueOf throws NumberFormatException.
                int storeId = Integer.valueOf(mDataSet.get(position).getStoreId());
                ArrayList<MyCouponBean> couponBeans = mCouponMap.get(storeId);
                ((BottomViewHolder) holder).bindView(mContext, mDataSet.get(position), position, couponBeans, mDataSet);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getType();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConfirmOrderItem confirmOrderItem;
        // Code 2 carries receipt details for the item at the "position" extra. A missing position
        // reads as -1 and the result is dropped, as in the other branches.
        if (requestCode == 2) {
            int position = data.getIntExtra("position", -1);
            if (position < 0) {
                return;
            }
            confirmOrderItem = mDataSet.get(position);
            int receiptType = data.getIntExtra("receiptType", 0);
            String receiptTitle = data.getStringExtra("receiptTitle");
            String receiptTax = data.getStringExtra("receiptTax");
            String receiptMail = data.getStringExtra("receiptMail");
            String receiptPhone = data.getStringExtra("receiptPhone");
            confirmOrderItem.setReceiptType(receiptType);
            confirmOrderItem.setReceiptTitle(receiptTitle);
            confirmOrderItem.setReceiptTax(receiptTax);
            confirmOrderItem.setReceiptMail(receiptMail);
            confirmOrderItem.setReceiptPhone(receiptPhone);
            // Only this item changed, so only its row is redrawn.
            notifyItemChanged(position);
        } else if (requestCode == 3) {
            int position = data.getIntExtra("position", -1);
            if (position < 0) {
                return;
            }
            confirmOrderItem = mDataSet.get(position);
            ConstDefine.ShippingMethod shippingMethod = (ConstDefine.ShippingMethod) data.getSerializableExtra("shipping_method");
            ConstDefine.PaymentType paymentType = (ConstDefine.PaymentType) data.getSerializableExtra("payment_type");
            confirmOrderItem.setShippingMethod(shippingMethod);
            // Local shipping turns instant check on; every other method turns it off.
            if (shippingMethod == ConstDefine.ShippingMethod.METHOD_LOCAL) {
                confirmOrderItem.setInstantCheck(true);
            } else {
                confirmOrderItem.setInstantCheck(false);
            }
            // After this, freight is recalculated by a GetFreightTask created on the activity's
            // static instance. No notify call is made in this branch.
            confirmOrderItem.setPaymentType(paymentType);
            //计算运费
            ConfirmOrderActivity2.confirmOrderActivity2.new GetFreightTask().execute();

        } else if (requestCode == 5) {
            int position = data.getIntExtra("position", -1);
            if (position < 0) {
                return;
            }
            confirmOrderItem = mDataSet.get(position);
            // 选中的优惠券
            MyCouponBean couponBean = data.getParcelableExtra("selectCoupon");
            // 优惠券折扣价
            float discountPrice = confirmOrderItem.getDiscountPrice();
            // 是否使用优惠券
            boolean useCoupon = confirmOrderItem.isUseCoupon();
            // 优惠券折扣价
            discountPrice = (float) couponBean.getDiscountPrice();
            // Coupon id -1 means no coupon: the id becomes -1, the name null and the discount 0.
            // Any other coupon copies its id, name, discount and type and sets useCoupon. For
            // example, a coupon with discount 5.0 sets the item's discount to 5.0f.
            if (couponBean.getId() == -1) {
                confirmOrderItem.setCouponId(-1);
                confirmOrderItem.setCouponName(null);
                confirmOrderItem.setDiscountPrice(0f);
            } else {
                confirmOrderItem.setCouponId(couponBean.getId());
                confirmOrderItem.setCouponName(couponBean.getName());
                confirmOrderItem.setDiscountPrice(discountPrice);
                confirmOrderItem.setCouponType(couponBean.getType());
                confirmOrderItem.setUseCoupon(true);
            }

            // Totals depend on the discount, so the pay view is updated and every row redrawn,
            // bottom rows included.
            mContext.updatePayView();
            notifyDataSetChanged();
        }
    }

}
