/*
 * Binds a store header row of the confirm-order list. The divider is hidden only at position 0,
 * and the selection checkbox follows isShowSelect. The edit and coupon links are always hidden,
 * and the store name is set with a fixed start margin.
 */
package com.telvatix.confirmOrder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;
import com.telvatix.wisdombookstore.R;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    public CheckBox storeSelect;
    public TextView storeName;
    public TextView storeEdit;
    public View storeDivider;
    public TextView storeCoupon;


    public ParentViewHolder(View itemView) {
        super(itemView);

        storeSelect = itemView.findViewById(R.id.chk_store_select);
        storeName = itemView.findViewById(R.id.tv_store_name);
        storeEdit = itemView.findViewById(R.id.tv_store_edit);
        storeDivider = itemView.findViewById(R.id.cart_divider);
        storeCoupon = itemView.findViewById(R.id.tv_get_coupon);
    }

    /**
     * position is the row's adapter position; only 0, the top row, drops the divider above the
     * header.
     */
    public void bindView(ConfirmOrderActivity2 context, boolean isShowSelect, ConfirmOrderItem confirmOrderItem, int position) {
        if (position == 0) {
            storeDivider.setVisibility(View.GONE);
        } else {
            storeDivider.setVisibility(View.VISIBLE);
        }

        if (isShowSelect) {
            storeSelect.setVisibility(View.VISIBLE);
        } else {
            storeSelect.setVisibility(View.GONE);
        }

        // Both links are hidden on every bind, so nothing in confirmOrderItem can make them
        // appear.
        storeEdit.setVisibility(View.GONE);
        storeCoupon.setVisibility(View.GONE);
        storeName.setText(confirmOrderItem.getStoreName());//店铺名称
        // The cast requires storeName to sit in a RelativeLayout, otherwise ClassCastException.
        // The margin is 6dp converted to pixels for this context.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) storeName.getLayoutParams();
        layoutParams.setMarginStart(ActivityUtil.dip2px(context, 6.0F));
    }
}
