/*
 * Shows a list of Goods as recommendation cards with price, name and a thumbnail loaded through
 * Glide. The adapter owns the ArrayList given to its constructor: changeValue empties and refills
 * that same list and then redraws everything, and getItem reads from it by adapter position, so a
 * click handler elsewhere can map a position back to its Goods.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.Goods;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class GexintuijianAdapter extends RecyclerView.Adapter<GexintuijianAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Goods> mDataSet;

    public GexintuijianAdapter(Context context, ArrayList<Goods> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    /**
     * 刷新数据
     */
    public void changeValue(ArrayList<Goods> dataSet) {
        // Refills the existing list instead of replacing the reference, so the constructor's list
        // stays the one the adapter reads; the list passed in here is only read.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        // Full redraw, since no per-item change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder 创建Instance的地方
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_tuijian_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        //binding data to view holder, notice the position of view holder in adapter
        // viewHolder.xyz -> xml 里面的元件
        // mDataSet.get(pos) -> JSON data list object
        Goods goods = mDataSet.get(position);
        // A space separates sign and price, e.g. price 12.5 shows "¥ 12.5".
        viewHolder.priceView.setText("¥ " + goods.getPrice());
        viewHolder.nameView.setText(goods.getName());

        // Image download
        Glide.with(mContext).load(goods.getThumbUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.friends_sends_pictures_no)  // loading (animation)
                        .error(R.drawable.friends_sends_pictures_no)        // load error
                        .fallback(R.drawable.friends_sends_pictures_no))    // URL is null or blank
                .into(viewHolder.iconView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, though changeValue and getItem still need a non-null list.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView;
        private TextView nameView;
        private ImageView iconView;

        public MyViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.sp_grid_item_price);
            nameView = itemView.findViewById(R.id.sp_grid_item_name);
            iconView = itemView.findViewById(R.id.sp_grid_item_image);
        }
    }

    /**
     * 取得 position 位置的 goods
     */
    public Goods getItem(int pos) {
        // pos must lie in 0..getItemCount()-1, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return mDataSet.get(pos);
    }
}
