/*
 * Shows a flat list of OrderItem rows in a RecyclerView, where each item's own type field picks
 * one of three row kinds: a store header, an order line or a bottom footer. getItemViewType reads
 * that type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * casts the holder back and hands it the item and its position. Tapping an order line row opens
 * the order detail screen for the item's serial number.
 */
package com.telvatix.wisdombookstore.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.OrderItem;
import com.telvatix.shoppingOrder.OrderCancelBottomViewHolder;
import com.telvatix.shoppingOrder.OrderCancelChildViewHolder;
import com.telvatix.shoppingOrder.OrderCancelParentViewHolder;
import com.telvatix.wisdombookstore.OrderDetailActivity;
import com.telvatix.wisdombookstore.R;

import java.util.List;

public class CancelOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<OrderItem> mDataSet;

    public CancelOrderListAdapter(Activity context, List<OrderItem> dataSet){
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 0, 1 or 2, so every OrderItem type must be one of
        // these three.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false);
                viewHolder = new OrderCancelParentViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_orders_list_item, parent, false);
                // Order lines get a light grey background to set them apart from the header and
                // footer rows.
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                viewHolder = new OrderCancelChildViewHolder(parent.getContext(), view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_bottom_item, parent, false);
                viewHolder = new OrderCancelBottomViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Must switch on the same type as onCreateViewHolder, because each case casts the holder
        // to the class created for that type.
        switch (getItemViewType(position)) {
            case 0:
                OrderCancelParentViewHolder parentHolder = (OrderCancelParentViewHolder) holder;
                parentHolder.bindView(mContext, false, mDataSet.get(position), position);
                break;
            case 1:
                OrderCancelChildViewHolder childViewHolder = (OrderCancelChildViewHolder) holder;
                childViewHolder.bindView(mContext, mDataSet.get(position), position);
                childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound, so the list must be
                        // rebound after it changes for a tap to open the right order.
                        OrderItem orderItem = mDataSet.get(position);
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderNo", orderItem.getSn());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 2:
                OrderCancelBottomViewHolder bottomViewHolder = (OrderCancelBottomViewHolder) holder;
                bottomViewHolder.bindView(mContext, mDataSet.get(position), position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Values 0, 1 and 2 select the header, order line and footer rows built in
        // onCreateViewHolder.
        return mDataSet.get(position).getType();
    }
}
