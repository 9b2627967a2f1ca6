/*
 * Lists bookstores by name, address and distance, and flags the store whose server id matches the
 * id given at construction as the current one. The list passed in is kept and changed in place by
 * clear and addAll, which report exact ranges so the RecyclerView can animate removals and
 * insertions.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.Store;
import com.telvatix.wisdombookstore.R;

import java.util.List;

public class BookStoreListAdapter extends RecyclerView.Adapter<BookStoreListAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * Compared with each store's server id in onBindViewHolder to pick the row that shows the
     * current-store image.
     */
    private String currentStoreId;

    private List<Store> datas;

    public BookStoreListAdapter(Context context, List<Store> datas, String storeId){
        this.mContext = context;
        this.datas = datas;
        this.currentStoreId = storeId;
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(BookStoreListAdapter.MyViewHolder holder, int position) {
        // Holders are recycled, so both images are reset to hidden before this row's state is
        // applied; bookstoreImg is never shown again here.
        holder.bookstoreImg.setVisibility(View.GONE);
        holder.currentStoreImg1.setVisibility(View.GONE);
        Store store = datas.get(position);
        // equals is called on the store's id, so a store with a null server id throws
        // NullPointerException.
        if (store.getServerId().equals(currentStoreId)) {
            holder.currentStoreImg1.setVisibility(View.GONE);
            holder.currentStoreImg.setVisibility(View.VISIBLE);
        } else {
            holder.currentStoreImg.setVisibility(View.GONE);
            holder.currentStoreImg1.setVisibility(View.GONE);
        }

        holder.bookstoreAddress.setText(store.getAddress());

        // The distance string is parsed, so non-numeric text throws NumberFormatException; "0" or
        // "0.0" hides the label, while "1.5" shows "距离1.5km".
        if (Double.valueOf(store.getDistance()) != 0) {
            holder.bookstoreJuli.setText("距离" + store.getDistance() + "km");
            holder.bookstoreJuli.setVisibility(View.VISIBLE);
        } else {
            holder.bookstoreJuli.setVisibility(View.GONE);
        }

        holder.bookstoreName.setText(store.getName());

    }

    @Override
    public BookStoreListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookstore_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    public void clear() {
        // The size is read before clearing because the removal notice needs the old count, for
        // example 8 rows removed from position 0.
        int size = datas.size();
        if(size <= 0)
            return;
        datas.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * 增加部分数据
     * @param list
     */
    public void addAll(List<Store> list) {
        if(list == null || list.size() == 0)
            return;
        // New stores go at the end: with 10 existing and 5 added, positions 10 to 14 are reported
        // as inserted.
        int size = datas.size();
        datas.addAll(size, list);
        notifyItemRangeInserted(size, list.size());
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bookstoreName;
        private TextView bookstoreAddress;
        private TextView bookstoreJuli;
        private ImageView bookstoreImg;
        private ImageView currentStoreImg;
        private ImageView currentStoreImg1;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookstoreName = itemView.findViewById(R.id.bookstoreName);
            bookstoreAddress = itemView.findViewById(R.id.bookstoreAddress);
            bookstoreJuli = itemView.findViewById(R.id.bookstoreJuli);
            bookstoreImg = itemView.findViewById(R.id.bookstoreImg);
            currentStoreImg = itemView.findViewById(R.id.currentStoreImg);
            currentStoreImg1 = itemView.findViewById(R.id.currentStoreImg1);
        }
    }
}
