/*
 * Holds the views of one goods row in an after-sale list and fills them from an AfterSales record
 * with the goods name, price, quantity and thumbnail. The constructor looks up the four views
 * once, then bindView refreshes them each time the row is bound.
 */
package com.telvatix.aftersale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.AfterSales;
import com.telvatix.wisdombookstore.AfterSaleActivity;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ImageView itemLogo;
    public TextView itemName;
    public TextView itemPrice;
    public TextView itemNum;

    public ChildViewHolder(View view) {
        super(view);
        itemLogo = view.findViewById(R.id.order_item_bookimage);
        itemName = view.findViewById(R.id.order_item_book_name);
        itemPrice = view.findViewById(R.id.order_item_book_price);
        itemNum = view.findViewById(R.id.order_item_book_num);
    }

    public void bindView(AfterSaleActivity mContext, AfterSales itemData, int position) {
        itemName.setText(itemData.getGoodsName());
        // The "0.00" pattern always gives two decimals, so a price of 12.5 shows as ¥12.50.
        itemPrice.setText("¥" + new DecimalFormat("0.00").format(itemData.getGoodsPrice()));
        itemNum.setText("×" + itemData.getItemNum());
        // The same default drawable shows while loading, on a failed load and when the URL is
        // null; dontAnimate keeps recycled rows from fading in.
        Glide.with(mContext).load(itemData.getThumbUrl()).apply(new RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.ic_load_goods_logo_default)
                .error(R.drawable.ic_load_goods_logo_default)
                .fallback(R.drawable.ic_load_goods_logo_default))
                .into(itemLogo);

    }
}
