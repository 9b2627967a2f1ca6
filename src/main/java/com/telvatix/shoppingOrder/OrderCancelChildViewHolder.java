/*
 * Binds one goods row for a cancelled order: name, price, quantity, thumbnail, and a comment
 * button that opens CommentGoodActivity. The constructor finds the views once, and bindView fills
 * them from an OrderItem on every bind.
 */
package com.telvatix.shoppingOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.OrderItem;
import com.telvatix.wisdombookstore.CommentGoodActivity;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;

public class OrderCancelChildViewHolder extends RecyclerView.ViewHolder {
    public ImageView itemLogo;
    public TextView itemName;
    public TextView itemPrice;
    public TextView itemNum;
    public Button comment_good_item_comment_btn;
    private final Context mContext;

    public OrderCancelChildViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        itemLogo = itemView.findViewById(R.id.order_item_bookimage);
        itemName = itemView.findViewById(R.id.order_item_book_name);
        itemPrice = itemView.findViewById(R.id.order_item_book_price);
        itemNum = itemView.findViewById(R.id.order_item_book_num);
        comment_good_item_comment_btn = itemView.findViewById(R.id.comment_good_item_comment_btn);
    }

    /**
     * The Activity argument is not read. mContext from the constructor starts the comment activity
     * and drives Glide.
     */
    public void bindView(Activity context, final OrderItem itemData, final int position) {
        itemName.setText(itemData.getGoodsName());
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        // Two fixed decimals, so 8 prints as "¥8.00".
        itemPrice.setText("¥" + df.format(itemData.getGoodsPrice()));
        itemNum.setText("×" + itemData.getItemNum());

        // The button is visible only when commented is above 0. Otherwise it is INVISIBLE, which
        // keeps its space in the row.
        comment_good_item_comment_btn.setVisibility(itemData.getCommented() > 0? View.VISIBLE : View.INVISIBLE);
        comment_good_item_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as ChildViewHolder's comment intent, but without rob_id. The
                // position is the value captured at bind time.
                Intent intent = new Intent(mContext, CommentGoodActivity.class);
                intent.putExtra("orderId", itemData.getOrderId());
                intent.putExtra("goodId", itemData.getGoodsId());
                intent.putExtra("goodImage", itemData.getThumbUrl());
                intent.putExtra("goodName", itemData.getGoodsName());
                intent.putExtra("position",position);
                intent.putExtra("intent_from","OrdersListFragment");
                mContext.startActivity(intent);
            }
        });

        // One default image covers loading, failure and a null URL, and no fade animation is
        // applied.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(R.drawable.ic_load_goods_logo_default)
                .error(R.drawable.ic_load_goods_logo_default)
                .fallback(R.drawable.ic_load_goods_logo_default);
        Glide.with(mContext).load(itemData.getThumbUrl()).apply(options).into(itemLogo);
    }

}
