/*
 * Holds the views of one goods row in the confirm-order list and fills them from a
 * ConfirmOrderItem. bindView sets the name, the sale price to two decimals, the quantity and the
 * struck-through market price. It also switches the gift tag, presale text and rob label on or off
 * and loads the thumbnail with Glide, using a default image while loading, on error and for a null
 * URL. Every branch sets both visible and hidden states, so a recycled row never keeps the
 * previous item's look.
 */
package com.telvatix.confirmOrder;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public TextView item_rob_txt;
    public ImageView itemLogo;//商品图标
    public TextView itemName;//商品名称
    public TextView itemPrice;//商品价格
    public TextView itemNum;//商品数量
    public TextView item_tv_product_stock;//市场价
    public TextView item_tv_goods_number;//商品数量
    public ImageView confirm_order_tag_gift_zone;//赠品标签图标
    private AppCompatTextView item_presell_goods_txt;//预售产品文字标签
    private AppCompatImageView item_presell_tag_sell;//预售产品图标
    public TextView item_tv_presell_txt;

    public ChildViewHolder(View itemView) {
        super(itemView);

        // The cast requires the layout to supply an AppCompatTextView here; any other TextView
        // type throws ClassCastException when the holder is built.
        item_rob_txt = (AppCompatTextView) itemView.findViewById(R.id.item_rob_txt);
        itemLogo = itemView.findViewById(R.id.order_item_bookimage);
        itemName = itemView.findViewById(R.id.order_item_book_name);
        itemPrice = itemView.findViewById(R.id.order_item_book_price);
        itemNum = itemView.findViewById(R.id.order_item_book_num);
        item_tv_product_stock = itemView.findViewById(R.id.item_tv_product_stock);
        item_tv_goods_number = itemView.findViewById(R.id.item_tv_goods_number);
        confirm_order_tag_gift_zone = itemView.findViewById(R.id.order_detail_tag_gift_zone);
        item_presell_goods_txt = itemView.findViewById(R.id.item_presell_goods_txt);
        item_presell_tag_sell = itemView.findViewById(R.id.item_presell_tag_sell);
        item_tv_presell_txt = itemView.findViewById(R.id.item_tv_presell_txt);
    }

    /**
     * context scopes the Glide image load to the activity's lifecycle.
     */
    public void bindView(final ConfirmOrderActivity2 context, ConfirmOrderItem confirmOrderItem, int parentPos) {
        itemName.setText(confirmOrderItem.getGoodsName());//商品名称
        // The pattern "0.00" always gives two decimals, so a price of 12.5 shows as "¥12.50" and 3
        // as "¥3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        itemPrice.setText("¥" + decimalFormat.format(confirmOrderItem.getGoodsPrice()));//商品售价
        itemNum.setText("×" + confirmOrderItem.getItemNum());//商品数量
        item_tv_goods_number.setText("×" + confirmOrderItem.getItemNum());//商品数量
        // The gift tag shows only when iscardarea_goods is 1 and isTag is true; the other cases
        // hide it.
        if (confirmOrderItem.getIscardarea_goods() == 1) {
            if (confirmOrderItem.isTag) {
                confirm_order_tag_gift_zone.setVisibility(View.VISIBLE);
            } else {
                confirm_order_tag_gift_zone.setVisibility(View.GONE);
            }
        } else {
            confirm_order_tag_gift_zone.setVisibility(View.GONE);
        }

        // Takes the presale date as given, so a date of X reads "预售 预计X发货". Non-presale rows clear
        // the text.
        if (confirmOrderItem.getIs_presell() == 1) {//是预售商品
            item_tv_presell_txt.setText("预售" + " " + "预计" + confirmOrderItem.getPreshipping_time() + "发货");
        } else {
            item_tv_presell_txt.setText("");
        }

        // The market price is shown as returned by getMktprice, without the two-decimal format
        // applied to the sale price.
        item_tv_product_stock.setText("¥" + confirmOrderItem.getMktprice());//市场价
        // Sets the paint's flags to strike-through on every bind, so the market price is always
        // crossed out.
        item_tv_product_stock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // rob_id must be non-null here. An empty id hides the rob label and shows the price in
        // brown; any other value shows the label and a red price.
        if (confirmOrderItem.rob_id.isEmpty()) {
            item_rob_txt.setVisibility(View.GONE);
            itemPrice.setTextColor(Color.parseColor("#ad714c"));
        } else {
            item_rob_txt.setVisibility(View.VISIBLE);
            itemPrice.setTextColor(Color.parseColor("#FC0202"));
        }

        //设置图片加载策略
        Glide.with(context)
                .load(confirmOrderItem.getThumbUrl())
                .apply(new RequestOptions().dontAnimate()
                    .placeholder(R.drawable.ic_load_goods_logo_default)
                    .error(R.drawable.ic_load_goods_logo_default)
                    .fallback(R.drawable.ic_load_goods_logo_default))
                .into(itemLogo);

    }
}
