/*
 * Header row of an order group. It shows a divider, an optional selection checkbox, the store
 * name, and a status label whose text and colour come from the order status. bindView takes each
 * value from the OrderItem and the isPickUp flag. The checkbox writes its state back into the
 * item's selected flag when clicked.
 */
package com.telvatix.shoppingOrder;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.R;

public class OrderCancelParentViewHolder extends RecyclerView.ViewHolder {
    public CheckBox storeSelect;
    public TextView storeName;
    public TextView storeEdit;
    public View storeDivider;//分隔栏

    public OrderCancelParentViewHolder(View itemView) {
        super(itemView);

        storeSelect = itemView.findViewById(R.id.chk_store_select);
        storeName = itemView.findViewById(R.id.tv_store_name);
        storeEdit = itemView.findViewById(R.id.tv_store_edit);
        storeDivider = itemView.findViewById(R.id.cart_divider);
    }

    public void bindView(Activity context, boolean isPickUp, final OrderItem itemData, int position) {
        // The first row has nothing above it, so its divider is hidden. Every later header shows
        // one.
        if (position == 0) {
            storeDivider.setVisibility(View.GONE);
        } else {
            storeDivider.setVisibility(View.VISIBLE);
        }

        // The selection checkbox appears only in pick-up mode.
        if (isPickUp) {
            storeSelect.setVisibility(View.VISIBLE);
        } else {
            storeSelect.setVisibility(View.GONE);
        }

        storeName.setText(itemData.getStoreName());
        // The cast requires storeName's parent to be a RelativeLayout. The start margin from
        // ActivityUtil.dip2px(context, 6) is written into the existing params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) storeName.getLayoutParams();
        layoutParams.setMarginStart(ActivityUtil.dip2px(context, 6));
        if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_PAY) {
            // An unpaid cash-on-delivery order shows the pay-after-receipt label. Other unpaid
            // orders show the wait-for-payment label.
            if (itemData.getPaymentType() == ConstDefine.PaymentType.cod) {
                storeEdit.setText(R.string.str_pay_after_receive);
            } else {
                storeEdit.setText(R.string.str_orders_tab_wait_pay);
            }
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.stroke_color));
        } else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP) {
            storeEdit.setText(R.string.str_orders_tab_wait_ship);
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.word_green));
        } else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_SHIPPING) {
            storeEdit.setText(R.string.str_orders_tab_wait_receive);
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.word_green));
        } else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
            storeEdit.setText(R.string.str_order_success);
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.word_green));
        } else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_CANCEL) {
            storeEdit.setText(R.string.str_order_failed);
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.stroke_color));
        } else if (itemData.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_CONFIRM) {
            storeEdit.setText(R.string.str_order_wait_confirm);
            storeEdit.setTextColor(ContextCompat.getColor(context, R.color.word_gray));
        }

        // The checked state is read from the item on every bind, because a recycled checkbox keeps
        // the previous row's state. setChecked does not fire the click listener.
        storeSelect.setChecked(itemData.getSelected());
        storeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled the box, so flipping the model flag keeps the item
                // and the box equal.
                itemData.setSelected(!itemData.getSelected());
            }
        });
    }

}
