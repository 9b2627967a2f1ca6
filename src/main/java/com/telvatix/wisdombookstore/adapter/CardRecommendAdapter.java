/*
 * Shows membership cards in a grid cell with sale price, product name and picture, and optionally
 * the card price struck through as an original price. Whether that original price appears is fixed
 * per adapter by the constructor. The list passed in is kept and changed in place by addAll and
 * clear, which report exact item ranges to the RecyclerView.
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
import com.telvatix.entity.VipCard;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class CardRecommendAdapter extends RecyclerView.Adapter<CardRecommendAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<VipCard> datas;
    /**
     * When true each row shows the card price struck through; the two-argument constructor leaves
     * it false.
     */
    private boolean showMarketPrice;

    public CardRecommendAdapter(Context context, ArrayList<VipCard> datas){
        showMarketPrice = false;
        this.datas = datas;
        this.context = context;
    }

    public CardRecommendAdapter(Context context, ArrayList<VipCard> datas, boolean showMarketPrice){
        // The default false is set and then overwritten by the parameter, so the result equals the
        // argument.
        this.showMarketPrice = false;
        this.datas = datas;
        this.context = context;
        this.showMarketPrice = showMarketPrice;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(CardRecommendAdapter.MyViewHolder holder, int position) {
        VipCard card = datas.get(position);
        String price = card.getSalePrice();
        String name = card.getProductName();
        String iconUrl = card.getCardPicUrl();
        // The flag is the same for every row, so the hidden view is never needed again and the
        // true branch does not have to set it visible.
        if (showMarketPrice) {
            holder.opriceView.setText("¥ " + card.getCardPrice());
            // The strike-through marks the card price as the pre-discount price next to the sale
            // price.
            holder.opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.opriceView.setVisibility(View.GONE);
        }
        // Prices are shown with a currency prefix, for example a sale price "99" becomes "¥ 99".
        holder.priceView.setText("¥ " + price);
        holder.nameView.setText(name);
        // The same drawable is used while loading, on error and for a null URL; dontAnimate shows
        // the image without a fade.
        Glide.with(context).load(iconUrl).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.friends_sends_pictures_no).fallback(R.drawable.friends_sends_pictures_no)).into(holder.iconView);
    }

    @Override
    public CardRecommendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_grid_adapter, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 增加部分数据
     * @param list
     */
    public void addAll(ArrayList<VipCard> list) {
        // Null or empty input returns early so no empty insertion is reported.
        if(list == null || list.size() == 0)
            return;
        // New cards go at the end: with 6 existing and 4 added, positions 6 to 9 are reported as
        // inserted.
        int size = datas.size();
        datas.addAll(size, list);
        notifyItemRangeInserted(size, list.size());
    }

    public void clear() {
        // The size is read before clearing because the removal notice needs the old count.
        int size = datas.size();
        if(size <= 0)
            return;
        datas.clear();
        notifyItemRangeRemoved(0, size);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView priceView;
        private TextView opriceView;
        private TextView nameView;
        private TextView liketimeView;
        private ImageView iconView;
        private ImageView newView;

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
