/*
 * Shows a list of Goods as rows of the new_arrivals_item layout, each with a thumbnail, name and
 * price. The list given to the constructor is held, not copied, so changeValue rewrites the
 * caller's list in place and then redraws every row. View holders look up their three child views
 * once when created, and each row is refilled by position as it is bound.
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

public class NewArrivalsAdapter extends RecyclerView.Adapter<NewArrivalsAdapter.MyViewHolder> {


    private Context mContext;

    private ArrayList<Goods> mDataSet;

    public NewArrivalsAdapter(Context context, ArrayList<Goods> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    /**
     * Clears first and copies second, so passing the adapter's own list leaves it empty;
     * notifyDataSetChanged rebinds all rows because no per-item change is reported.
     */
    public void changeValue(ArrayList<Goods> objs) {
        mDataSet.clear();
        mDataSet.addAll(objs);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row parent's layout params while RecyclerView does
        // the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_arrivals_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Goods goods = mDataSet.get(position);
        holder.nameView.setText(goods.getName());
        holder.priceView.setText("¥" + goods.getPrice());
        // Loading into a reused holder's ImageView replaces any earlier load for it, and one
        // drawable covers loading, failure and a null URL.
        Glide.with(mContext).load(goods.getThumbUrl()).
                apply(new RequestOptions().dontAnimate()
                        .placeholder(R.drawable.friends_sends_pictures_no)
                        .error(R.drawable.friends_sends_pictures_no)
                        .fallback(R.drawable.friends_sends_pictures_no))
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public Goods getItem(int pos) {
        return mDataSet.get(pos);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgView;
        private TextView nameView;
        private TextView priceView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.new_arrivals_item_image);
            nameView = itemView.findViewById(R.id.new_arrivals_item_name);
            priceView = itemView.findViewById(R.id.new_arrivals_item_price);
        }
    }
}
