/*
 * Fills each row of the dialog_sp_return_logisticsname layout with one logistics entry, showing
 * its name beside a checkbox that reflects its selected flag.
 */
package com.telvatix.wisdombookstore.adapter;

import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.base.LogisticsBean;

public class SpAdaapter extends BaseQuickAdapter<LogisticsBean.ListBean, BaseViewHolder> {
    public SpAdaapter() {
        super(R.layout.dialog_sp_return_logisticsname);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsBean.ListBean item) {
        AppCompatTextView view=helper.getView(R.id.actv_logisticsname);
        CheckBox checkBox=helper.getView(R.id.cb_shop);
        // The checkbox is set from the item on every bind, so a recycled row shows this item's
        // flag rather than the previous one's.
        checkBox.setChecked(item.isSelect());
        view.setText(item.getName());
    }
}
