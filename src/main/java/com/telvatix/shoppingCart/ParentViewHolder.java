/*
 * Binds a store header row in the cart list: store name, an edit/done label chosen by the item's
 * status, and a selection checkbox. A checkbox click flips the store's selection, passes it to the
 * group through ParentClickListener and recomputes the total.
 */
package com.telvatix.shoppingCart;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.CartItem;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ShoppingCartListener;

public class ParentViewHolder extends RecyclerView.ViewHolder {
    public CheckBox storeSelect;
    public TextView storeEdit;
    public TextView storeName;
    private TextView storeCoupon;
    /**
     * Indexed by status: 0 shows "编辑" in grey, 1 shows "完成" in green; any other status throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] edit = {"编辑", "完成"};
    private String[] editColor = {"#616161", "#37ac66"};
    public View storeDivider;

    public ParentViewHolder(View itemView) {
        super(itemView);
        storeSelect = itemView.findViewById(R.id.chk_store_select);
        storeEdit = itemView.findViewById(R.id.tv_store_edit);
        storeName = itemView.findViewById(R.id.tv_store_name);
        storeCoupon = itemView.findViewById(R.id.tv_get_coupon);
        storeDivider = itemView.findViewById(R.id.cart_divider);
    }

    public void bindView(final ShoppingCartListener sclst, final CartItem itemData, final int position, final ParentClickListener parentClickListener) {
        // Only the first header hides its divider, so no line appears above the top store.
        if (position == 0) {
            storeDivider.setVisibility(View.GONE);
        } else {
            storeDivider.setVisibility(View.VISIBLE);
        }
        storeName.setText(itemData.getBusiName());
        storeEdit.setText(edit[itemData.getStatus()]);
        storeEdit.setTextColor(Color.parseColor(editColor[itemData.getStatus()]));
        storeSelect.setChecked(itemData.getSelected());

        storeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is passed on so every item in the group can follow the store
                // checkbox before the total is recomputed.
                itemData.setSelected(itemData.getSelected() ? false : true);
                parentClickListener.changeAllSelected(itemData.getGroup(), itemData.getSelected());
                sclst.updateSum();
            }
        });
    }
}
