/*
 * Shows the user's orders as flat store-header, product and bottom rows, chosen by each entry's
 * getType() and bound through the shoppingOrder holders together with the owning fragment. Tapping
 * a product row opens OrderDetailActivity for that entry's order number. The bottom row also
 * receives the whole list and this adapter, so its actions can change the list and refresh the
 * display.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.OrderItem;
import com.telvatix.shoppingOrder.BottomViewHolder;
import com.telvatix.shoppingOrder.ChildViewHolder;
import com.telvatix.shoppingOrder.ParentViewHolder;
import com.telvatix.wisdombookstore.OrderDetailActivity;
import com.telvatix.wisdombookstore.OrdersListFragment;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

/**
 * 我的订单列表：每个订单为 门店行 + 商品行 + 合计/操作行
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OrdersListFragment mFragment;
    private final LinkedList<OrderItem> mDataSet;

    public OrderListAdapter(OrdersListFragment fragment, LinkedList<OrderItem> dataSet) {
        mFragment = fragment;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case OrderItem.ITEM_TYPE_PARENT:
                return new ParentViewHolder(inflater.inflate(R.layout.store_item, parent, false));
            case OrderItem.ITEM_TYPE_CHILD:
                // Unlike the other two holders, the product holder also receives the parent's
                // context.
                return new ChildViewHolder(parent.getContext(), inflater.inflate(R.layout.my_orders_list_item, parent, false));
            // Any type that is not recognised gets the bottom row.
            default:
                return new BottomViewHolder(inflater.inflate(R.layout.order_bottom_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture it. Each rebind replaces the
        // listener, so a recycled row opens the order of the entry it now shows.
        final OrderItem item = mDataSet.get(position);
        switch (getItemViewType(position)) {
            case OrderItem.ITEM_TYPE_PARENT:
                ((ParentViewHolder) holder).bindView(mFragment, false, item, position);
                break;
            case OrderItem.ITEM_TYPE_CHILD:
                ((ChildViewHolder) holder).bindView(mFragment, item, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), OrderDetailActivity.class);
                        // The order number comes from item.getSn() and is sent under the extra key
                        // "orderNo".
                        intent.putExtra("orderNo", item.getSn());
                        v.getContext().startActivity(intent);
                    }
                });
                break;
            default:
                ((BottomViewHolder) holder).bindView(mFragment, item, position, mDataSet, this);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getType();
    }
}
