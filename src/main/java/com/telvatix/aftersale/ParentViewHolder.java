/*
 * Holds the header row of one store group in the after-sale list, with the store name, a refund
 * state label, a selection checkbox and a divider. bindView sets each of these from the row's
 * position, the edit flag and the AfterSales record.
 */
package com.telvatix.aftersale;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.AfterSales;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.AfterSaleActivity;
import com.telvatix.wisdombookstore.R;

public class ParentViewHolder extends RecyclerView.ViewHolder {
    public CheckBox storeSelect;
    public TextView storeName;
    public TextView storeEdit;
    public View storeDivider;

    public ParentViewHolder(View itemView) {
        super(itemView);
        storeSelect = itemView.findViewById(R.id.chk_store_select);
        storeName = itemView.findViewById(R.id.tv_store_name);
        storeEdit = itemView.findViewById(R.id.tv_store_edit);
        storeDivider = itemView.findViewById(R.id.cart_divider);
    }

    public void bindView(AfterSaleActivity context, boolean isEdit, AfterSales parentData, int position) {
        // The divider is hidden only on the first row, so the list does not open with a line while
        // later groups stay separated.
        if (position == 0) {
            storeDivider.setVisibility(View.GONE);
        } else {
            storeDivider.setVisibility(View.VISIBLE);
        }

        // Both branches set visibility because a recycled holder may keep the state of its
        // previous row.
        if (isEdit) {
            storeSelect.setVisibility(View.VISIBLE);
        } else {
            storeSelect.setVisibility(View.GONE);
        }

        storeName.setText(parentData.getStoreName());
        // The cast requires storeName to sit inside a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) storeName.getLayoutParams();
        layoutParams1.setMarginStart(ActivityUtil.dip2px(context, 6.0F));

        // storeEdit shows the refund state text in orange rather than an edit action.
        storeEdit.setTextColor(ContextCompat.getColor(context, R.color.word_orange));
        storeEdit.setText(parentData.getRefundOrder_state_text());
    }
}
