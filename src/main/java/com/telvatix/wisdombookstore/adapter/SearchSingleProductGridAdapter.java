/*
 * Shows goods in a grid with the price passed through keepTwo, an optional struck-through market
 * price, an optional liked time, the name, a thumbnail and a "new" badge. Two flags set in the
 * constructor, and fixed for the adapter's life, decide whether the liked time and the market
 * price can appear. The list passed in is held and changed by addAll and clear, which send range
 * notifications so RecyclerView updates only the affected rows.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.Goods;
import com.telvatix.util.DateUtil;
import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.UtilsKt;

import java.util.ArrayList;

public class SearchSingleProductGridAdapter extends RecyclerView.Adapter<SearchSingleProductGridAdapter.MyViewHolder> {

    private ArrayList<Goods> datas;

    private Context context;

    /**
     * Stays false when the three-argument constructor is used.
     */
    private boolean showMarketPrice = false;
    private boolean showLikeTime = false;

    public SearchSingleProductGridAdapter(Context context, ArrayList<Goods> datas, boolean showLikeTime) {
        this.datas = datas;
        this.context = context;
        this.showLikeTime = showLikeTime;
    }

    public SearchSingleProductGridAdapter(Context context, ArrayList<Goods> datas, boolean showLikeTime, boolean showMarketPrice) {
        this.datas = datas;
        this.context = context;
        this.showLikeTime = showLikeTime;
        this.showMarketPrice = showMarketPrice;
    }

    @Override
    public int getItemCount() {
        // No null check, so datas must be non-null.
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_grid_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Goods goods = datas.get(position);
        String price = goods.getPrice();
        // The keepTwo result is both displayed and compared with the raw market price below.
        price = UtilsKt.keepTwo(price);
        String name = goods.getName();
        String icon = goods.getThumbUrl();

        if (showLikeTime) {
            long time = goods.getLikeTime();
            // The liked time is formatted by DateUtil.getDateString, with the str_like string
            // resource appended.
            String timeStr = DateUtil.getDateString(time) +context.getResources().getString(R.string.str_like);
            holder.liketimeView.setText(timeStr);
            holder.liketimeView.setVisibility(View.VISIBLE);
        } else {
            holder.liketimeView.setVisibility(View.GONE);
        }

        // This branch sets the text and strike-through. The final visibility is decided by the
        // check below, which overrides the VISIBLE or GONE state left here.
        if (showMarketPrice) {
            holder.opriceView.setText("¥ " + goods.getMktprice());
            holder.opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.opriceView.setVisibility(View.GONE);
        }

        holder.priceView.setText("¥ " + price);

        // The comparison is on text, so an equal amount written differently counts as different
        // and the market price stays visible.
        if (!showMarketPrice || price.equals(goods.getMktprice())) {
            holder.opriceView.setVisibility(View.GONE);
        } else {
            holder.opriceView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(name);
        Glide.with(context).load(icon).
                apply(new RequestOptions().dontAnimate()
                        .placeholder(R.drawable.friends_sends_pictures_no)
                        .error(R.drawable.friends_sends_pictures_no)
                        .fallback(R.drawable.friends_sends_pictures_no))
                .into(holder.iconView);
        // The badge is set in both branches so a recycled cell does not keep the previous item's
        // badge.
        if (goods.isNew()) {
            holder.newView.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.GONE);
        }

    }

    /**
     * A null or empty input returns without sending any notification. For example, with 20
     * existing items and 10 new ones, the new items go to positions 20 to 29 and
     * notifyItemRangeInserted(20, 10) is sent.
     */
    public void addAll(ArrayList<Goods> items) {
        if (items == null || items.size() == 0)
            return;
        int startPos = datas.size();
        datas.addAll(startPos, items);
        notifyItemRangeInserted(startPos, items.size());
    }

    /**
     * The count is read before clearing because the removal notification needs it. An already
     * empty list returns without notifying.
     */
    public void clear() {
        int count = datas.size();
        if (count <= 0) {
            return;
        }
        datas.clear();
        notifyItemRangeRemoved(0, count);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView;
        private TextView opriceView;
        private TextView nameView;
        private ImageView iconView;
        private ImageView newView;
        private TextView liketimeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.sp_grid_item_price);
            opriceView = itemView.findViewById(R.id.sp_grid_item_original_price);
            nameView = itemView.findViewById(R.id.sp_grid_item_name);
            iconView = itemView.findViewById(R.id.sp_grid_item_image);
            newView = itemView.findViewById(R.id.sp_grid_item_new);
            liketimeView = itemView.findViewById(R.id.sp_grid_item_liketime);
        }
    }
}
