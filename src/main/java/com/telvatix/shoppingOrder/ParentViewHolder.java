/*
 * Binds one store header row of an order list: a top divider, a selection checkbox, the store name
 * and a status label. The constructor looks up the four child views once. bindView is then called
 * for each position and sets every view from the OrderItem. When the checkbox is clicked, bindView
 * writes the new state back into the item, so the selection lives in the data rather than in the
 * recycled view.
 */
package com.telvatix.shoppingOrder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.OrdersListFragment;
import com.telvatix.wisdombookstore.R;

public class ParentViewHolder extends RecyclerView.ViewHolder {
    public CheckBox storeSelect;
    public View storeDivider;
    public TextView storeName;
    public TextView storeEdit;

    /**
     * findViewById returns null for an id missing from the row layout, and bindView would then
     * fail on first use of that field.
     */
    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
        storeSelect = itemView.findViewById(R.id.chk_store_select);
        storeName = itemView.findViewById(R.id.tv_store_name);
        storeEdit = itemView.findViewById(R.id.tv_store_edit);
        storeDivider = itemView.findViewById(R.id.cart_divider);
    }

    /**
     * The fragment is used only as a source of Context for the margin and the colors, so it must
     * be attached when binding. The displaySelect flag affects only the checkbox's visibility.
     */
    public void bindView(OrdersListFragment fragment, boolean displaySelect, OrderItem item, int position) {
        // Both branches are needed because holders are recycled; without the else, a row that once
        // sat at position 0 would keep its divider hidden at other positions.
        if (position == 0) {
            storeDivider.setVisibility(View.GONE);
        } else {
            storeDivider.setVisibility(View.VISIBLE);
        }

        if (displaySelect) {
            storeSelect.setVisibility(View.VISIBLE);
        } else {
            storeSelect.setVisibility(View.GONE);
        }

        storeName.setText(item.getStoreName());
        // The cast requires the store name's parent to be a RelativeLayout. The start margin
        // becomes whatever ActivityUtil.dip2px returns for 6 in this context.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) storeName.getLayoutParams();
        layoutParams.setMarginStart(ActivityUtil.dip2px(fragment.getContext(), 6));

        // 给Item的编辑框赋值文字
        if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_WAITING) {
            // The chain compares enums by identity and handles eight OrderStatusEnum values.
            // STATUS_RTNFAIL, STATUS_FAIL, STATUS_RTNREFUSE, STATUS_SUCCESS and a null status
            // match no branch, so the label keeps the text and color from its previous binding.
            storeEdit.setText("退款中");
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_PAY) {
            // An unpaid cash-on-delivery order gets the pay-on-receipt label. Any other payment
            // type, including online, gets the waiting-for-payment label.
            if (item.getPaymentType() == ConstDefine.PaymentType.cod) {
                storeEdit.setText(R.string.str_pay_after_receive);
            } else {
                storeEdit.setText(R.string.str_orders_tab_wait_pay);
            }
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP) {
            storeEdit.setText(R.string.str_orders_tab_wait_ship);
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_SHIPPING) {
            storeEdit.setText(R.string.str_orders_tab_wait_receive);
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_COMPLETE) {
            storeEdit.setText(R.string.str_order_success);
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_CANCEL) {
            storeEdit.setText(R.string.str_order_failed);
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_NOT_CONFIRM) {
            storeEdit.setText(R.string.str_order_wait_confirm);
            storeEdit.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.stroke_color));
        } else if (item.getOrderStatus() == ConstDefine.OrderStatusEnum.STATUS_UNKNOWN) {
            // Only the text is cleared here, so the color stays as set by the previous binding.
            storeEdit.setText("");
        }

        // 添加数据选择中内容
        storeSelect.setChecked(item.getSelected());
        // Each bind replaces the listener, so a recycled holder toggles only the item it currently
        // shows. The click flips the item's own flag instead of reading isChecked. The flag and
        // the box stay in step because setChecked just made them equal.
        storeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setSelected(!item.getSelected());
            }
        });
    }
}
