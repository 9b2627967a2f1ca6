/*
 * Shows after-sale orders as one flat list in which each entry's getType() picks its row: a store
 * header, a product row, or a bottom row with amount and actions. The same type drives both view
 * creation and binding, so the holder cast in onBindViewHolder matches the holder that was
 * created. The list is held by reference, so the owner changes it and then notifies this adapter.
 */
package com.telvatix.wisdombookstore.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.aftersale.BottomViewHolder;
import com.telvatix.aftersale.ChildViewHolder;
import com.telvatix.aftersale.ParentViewHolder;
import com.telvatix.entity.AfterSales;
import com.telvatix.wisdombookstore.AfterSaleActivity;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

/**
 * 售后列表：每个售后单为 门店行 + 商品行 + 金额/操作行
 */
public class AfterSaleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AfterSaleActivity mContext;
    /**
     * This is the caller's own list, not a copy.
     */
    private final LinkedList<AfterSales> mDataSet;

    public AfterSaleListAdapter(AfterSaleActivity context, LinkedList<AfterSales> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than parent or child falls through to the bottom row, so an unexpected
        // type still gets a view.
        switch (viewType) {
            case AfterSales.ITEM_TYPE_PARENT:
                return new ParentViewHolder(inflater.inflate(R.layout.store_item, parent, false));
            case AfterSales.ITEM_TYPE_CHILD:
                return new ChildViewHolder(inflater.inflate(R.layout.my_orders_list_item, parent, false));
            default:
                return new BottomViewHolder(inflater.inflate(R.layout.item_after_sale_list_bottom, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AfterSales item = mDataSet.get(position);
        switch (getItemViewType(position)) {
            case AfterSales.ITEM_TYPE_PARENT:
                ((ParentViewHolder) holder).bindView(mContext, false, item, position);
                break;
            case AfterSales.ITEM_TYPE_CHILD:
                ((ChildViewHolder) holder).bindView(mContext, item, position);
                break;
            default:
                ((BottomViewHolder) holder).bindView(mContext, item, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the other callbacks are never asked for a position.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // LinkedList.get walks the list from one end, so each lookup costs time in proportion to
        // the position.
        return mDataSet.get(position).getType();
    }
}
