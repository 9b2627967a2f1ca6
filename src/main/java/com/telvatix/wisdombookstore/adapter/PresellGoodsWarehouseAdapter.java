/*
 * Lists presale goods as cards showing an image, name, price, struck-through market price and a
 * buy button. Tapping either the card or the button opens the buy screen for that item. Each
 * holder records the tag's and button's look from the inflated layout. Binding either applies the
 * sold-out look or restores those recorded defaults, so a recycled holder does not carry a
 * sold-out state into an available item. The store id is set separately and read when a click
 * happens, so calling setStoreId later still affects rows that are already bound.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.util.Glideutils;
import com.telvatix.wisdombookstore.GoodsBuyActivity;
import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.model.PresellActivityBeanModel;

import java.util.List;

public class PresellGoodsWarehouseAdapter extends RecyclerView.Adapter<PresellGoodsWarehouseAdapter.MyViewHolder> {

    /**
     * Read by the click listeners when they fire, not when the row is bound. It is null until
     * setStoreId is called.
     */
    private String storeId;
    private List<PresellActivityBeanModel.DatasBean> mList;
    Context mContext;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public PresellGoodsWarehouseAdapter(List<PresellActivityBeanModel.DatasBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesell_activity_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // mList must be non-null here even though getItemCount treats null as empty.
        PresellActivityBeanModel.DatasBean bean = mList.get(position);

        Glideutils.loadImg(bean.getThumbUrl(), holder.itemimg_book_picture);
        holder.item_shopping_name.setText(bean.getName());
        // The price and market price strings are shown exactly as the model holds them, with no
        // formatting.
        holder.item_sell_pay_price.setText(bean.getPrice());
        holder.item_sell_mktprice.setText(bean.getMktprice());
        // Sold out shows the tag and switches the button to 已售罄 with the sold-out image. Otherwise
        // the constructor's recorded defaults are restored.
        if (bean.isSold_out()) {
            holder.aciv_tag_presell_sell.setVisibility(View.VISIBLE);
            holder.item_sell_pay_buy.setText("已售罄");
            holder.item_sell_pay_buy.setBackgroundResource(R.mipmap.sell_out_button);
        } else {
            holder.aciv_tag_presell_sell.setVisibility(holder.defaultTagVisibility);
            holder.item_sell_pay_buy.setText(holder.defaultBuyText);
            holder.item_sell_pay_buy.setBackground(holder.defaultBuyBackground);
        }
        // A new listener is created on every bind and captures this row's bean. The card and the
        // button both call the same start, with the numeric id turned into a string by
        // concatenation.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsBuyActivity.start(mContext, bean.getId() + "", getStoreId(), bean.getPresell_id());
            }
        });
        holder.item_sell_pay_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsBuyActivity.start(mContext, bean.getId() + "", getStoreId(), bean.getPresell_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView itemimg_book_picture;
        AppCompatImageView aciv_tag_presell_sell;
        ConstraintLayout cl_presell;
        AppCompatTextView item_shopping_name;
        AppCompatTextView item_sell_pay_price;
        AppCompatButton item_sell_pay_buy;
        AppCompatTextView item_sell_mktprice;
        CardView itemcd_presell;
        /**
         * Captured in the constructor right after inflation, before any bind can change them, so
         * they hold the layout's own initial values.
         */
        int defaultTagVisibility;
        CharSequence defaultBuyText;
        Drawable defaultBuyBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cl_presell = itemView.findViewById(R.id.cl_presell);
            itemimg_book_picture = itemView.findViewById(R.id.itemimg_book_picture);
            aciv_tag_presell_sell = itemView.findViewById(R.id.aciv_tag_presell_sell);
            item_shopping_name = itemView.findViewById(R.id.item_shopping_name);
            item_sell_pay_price = itemView.findViewById(R.id.item_sell_pay_price);
            item_sell_mktprice = itemView.findViewById(R.id.item_sell_mktprice);
            // The strike-through is set once per holder because every row shows a market price and
            // the flag stays on the holder's paint across binds.
            item_sell_mktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            item_sell_pay_buy = itemView.findViewById(R.id.item_sell_pay_buy);
            itemcd_presell = itemView.findViewById(R.id.itemcd_presell);
            defaultTagVisibility = aciv_tag_presell_sell.getVisibility();
            defaultBuyText = item_sell_pay_buy.getText();
            defaultBuyBackground = item_sell_pay_buy.getBackground();
        }
    }
}
