/*
 * Binds one ordered goods row in the orders list: name, price, quantity, crossed-out list price,
 * gift-zone tag, presale note, rob label, thumbnail, and a comment button that opens
 * CommentGoodActivity. The constructor looks up the views once, and bindView fills them from an
 * OrderItem each time the row is bound. Every toggled view except the comment button is set in
 * both branches, so a recycled row keeps nothing from the row it showed before. The comment
 * button's visibility is computed twice, and the second rule, which applies only to completed
 * orders, decides the final state.
 */
package com.telvatix.shoppingOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.CommentGoodActivity;
import com.telvatix.wisdombookstore.OrdersListFragment;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ImageView itemLogo;
    public TextView itemName;
    public TextView itemPrice;
    public TextView itemNum;
    public Button comment_good_item_comment_btn;

    public TextView item_rob_txt;
    public TextView item_tv_product_stock;
    public TextView item_tv_goods_number;

    private ImageView my_order_tag_gift_zone;//赠品专区标签

    /**
     * Used to start CommentGoodActivity and to drive Glide. bindView's fragment argument is not
     * read for either.
     */
    private final Context mContext;

    public TextView item_tv_presell_txt;

    public ChildViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;

        item_rob_txt = (AppCompatTextView) itemView.findViewById(R.id.item_rob_txt);
        item_tv_product_stock = itemView.findViewById(R.id.item_tv_product_stock);
        item_tv_goods_number = itemView.findViewById(R.id.item_tv_goods_number);

        itemLogo = itemView.findViewById(R.id.order_item_bookimage);
        itemName = itemView.findViewById(R.id.order_item_book_name);
        itemPrice = itemView.findViewById(R.id.order_item_book_price);
        itemNum = itemView.findViewById(R.id.order_item_book_num);
        comment_good_item_comment_btn = itemView.findViewById(R.id.comment_good_item_comment_btn);
        my_order_tag_gift_zone = itemView.findViewById(R.id.order_detail_tag_gift_zone);
        item_tv_presell_txt = itemView.findViewById(R.id.item_tv_presell_txt);
    }

    public void bindView(OrdersListFragment context, final OrderItem itemData, final int position) {
        itemName.setText(itemData.getGoodsName());
        // Always two decimals, so 12.5 prints as "¥12.50" and 3 prints as "¥3.00".
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        itemPrice.setText("¥" + df.format(itemData.getGoodsPrice()));
        itemNum.setText("×" + itemData.getItemNum());

        // First pass: the button is visible only for an uncommented item (commented == 0) on a
        // completed order. INVISIBLE keeps the button's space in the row.
        comment_good_item_comment_btn.setVisibility(itemData.getCommented() == 0 &&
                itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE
                ? View.VISIBLE : View.INVISIBLE);
        comment_good_item_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry the order, goods, thumbnail, name, rob id and the row position.
                // The position is the value captured when the row was bound.
                Intent intent = new Intent(mContext, CommentGoodActivity.class);
                intent.putExtra("orderId", itemData.getOrderId());
                intent.putExtra("goodId", itemData.getGoodsId());
                intent.putExtra("goodImage", itemData.getThumbUrl());
                intent.putExtra("goodName", itemData.getGoodsName());
                intent.putExtra("position",position);
                intent.putExtra("rob_id",itemData.getRob_id());
                intent.putExtra("intent_from","OrdersListFragment");
                mContext.startActivity(intent);
            }
        });

        String BNumberStr = "×" + itemData.getItemNum();
        item_tv_goods_number.setText(BNumberStr);

        // The gift-zone tag shows only when the flag is exactly 1.
        if(itemData.getIscardarea_goods() == 1){
            my_order_tag_gift_zone.setVisibility(View.VISIBLE);
        }else{
            my_order_tag_gift_zone.setVisibility(View.GONE);
        }

        if("1".equals(itemData.getIs_presell())){
            item_tv_presell_txt.setVisibility(View.VISIBLE);
            String presell_shipping_txt = "预售　预计"+itemData.getPreshipping_time()+"发货";
            item_tv_presell_txt.setText(presell_shipping_txt);
        }else{
            item_tv_presell_txt.setVisibility(View.GONE);
        }

        item_tv_product_stock.setText("¥"+itemData.getMktprice());
        // setFlags replaces the paint's whole flag set with strike-through alone, so the list
        // price is drawn crossed out.
        item_tv_product_stock.getPaint().setFlags (Paint. STRIKE_THRU_TEXT_FLAG );

        // An empty rob id gives the normal price colour and hides the rob label. A non-empty id
        // switches the price to the other colour and shows the label. The id must be non-null
        // here.
        if(itemData.getRob_id().isEmpty()){
            itemPrice.setTextColor(Color.parseColor("#ad714c"));
            item_rob_txt.setVisibility(View.GONE);
        } else {
            itemPrice.setTextColor(Color.parseColor("#FC0202"));
            item_rob_txt.setVisibility(View.VISIBLE);
        }

        /**
         * @describe: 不允许积分订单进行评论
         */
        if(itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
            // Sale category 2 is a points order, so its button is GONE whatever the commented
            // value. Other completed orders repeat the first rule. Orders that are not complete
            // keep the first pass's INVISIBLE.
            if(itemData.getSale_category() == 2 ) {
                //积分订单
                comment_good_item_comment_btn.setVisibility(View.GONE);
            } else {
                comment_good_item_comment_btn.setVisibility(itemData.getCommented() == 0
                        ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // The same default image is used while loading, on error, and as the fallback for a null
        // URL. dontAnimate skips the fade-in.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(R.drawable.ic_load_goods_logo_default)
                .error(R.drawable.ic_load_goods_logo_default)
                .fallback(R.drawable.ic_load_goods_logo_default);
        Glide.with(mContext).load(itemData.getThumbUrl()).apply(options).into(itemLogo);
    }

}
