/*
 * Shows the coupons that apply to an order as a RecyclerView list, one
 * pop_get_coupon_confirm_order row per coupon, and reports row taps to a listener.
 * onBindViewHolder fills each recycled row from the CouponsBean at that position, picking the
 * headline text by coupon type and showing the check mark only for beans flagged as selected. The
 * adapter keeps no selection state of its own: the listener set through setOnclickGoods receives
 * the tapped bean and position, and whoever owns the list must change isSelect and notify the
 * adapter for the mark to move.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.model.GetCouponListByOrderBeanModel;

import java.util.List;

public class GetCouponConfirmOrderAdapter extends RecyclerView.Adapter<GetCouponConfirmOrderAdapter.MyViewHolder> {

    /**
     * Held by reference and never copied, so getItemCount and binding always reflect whatever the
     * caller has put in this list.
     */
    private List<GetCouponListByOrderBeanModel.CouponsBean> list;
    private Context context;

    public GetCouponConfirmOrderAdapter(List<GetCouponListByOrderBeanModel.CouponsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_get_coupon_confirm_order, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        final GetCouponListByOrderBeanModel.CouponsBean bean = list.get(i);
        // Reset on every bind because holders are recycled; only the TYPE_QUOTA branch turns it
        // back on, so a row last used for a quota coupon does not keep the label.
        holder.txt_coupon_exchange.setVisibility(View.GONE);
        if (bean.getType().equals("TYPE_POSTAGE")) {
            holder.txt_coupon_select.setText("包邮");
        } else if (bean.getType().equals("TYPE_DISCOUNT")) {
            // For a discount coupon money is a rating followed by the discount suffix, e.g. money
            // 8.5 gives "8.5折"; quota, full-reduction and cash coupons instead prefix the yuan
            // sign, e.g. "¥10".
            holder.txt_coupon_select.setText(bean.getMoney()+"折");
        } else if (bean.getType().equals("TYPE_QUOTA")) {
            holder.txt_coupon_exchange.setVisibility(View.VISIBLE);
            holder.txt_coupon_select.setText("¥"+bean.getMoney());
        } else if (bean.getType().equals("TYPE_FULLREDUCTION")) {
            holder.txt_coupon_select.setText("¥"+bean.getMoney());
        }else if (bean.getType().equals("TYPE_CASH")) {
            holder.txt_coupon_select.setText("¥"+bean.getMoney());
        }
        holder.txt_coupon_name.setText(bean.getName());
        holder.txt_indate_coupon.setText(bean.getValidity());
        // Threshold and remark share one view, split onto two lines.
        holder.txt_limit_threshold.setText(bean.getThreshold()+"\n"+bean.getCoupon_remark());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set; bean and i are the values captured when
                // this row was bound.
                if (onclickGoods != null){
                    onclickGoods.onclickGoods(bean,i);
                }
            }
        });

        // Both branches set visibility so a recycled row never keeps the mark from an earlier
        // selected coupon.
        if (bean.isSelect()){
            holder.img_makeing_use_coupon.setVisibility(View.VISIBLE);
        }else {
            holder.img_makeing_use_coupon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_coupon_select;
        TextView txt_already_receive;
        TextView txt_limit_threshold;
        TextView txt_coupon_immediately;
        TextView txt_indate_coupon;
        AppCompatTextView img_bg_coupon_red;
        TextView txt_coupon_name;
        ImageView img_makeing_use_coupon;
        TextView txt_coupon_exchange;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_coupon_select = itemView.findViewById(R.id.txt_coupon_select);
            txt_already_receive = itemView.findViewById(R.id.txt_already_receive);
            txt_limit_threshold = itemView.findViewById(R.id.txt_limit_threshold);
            txt_coupon_immediately = itemView.findViewById(R.id.txt_coupon_immediately);
            txt_indate_coupon = itemView.findViewById(R.id.txt_indate_coupon);
            img_bg_coupon_red = itemView.findViewById(R.id.img_bg_coupon_red);
            txt_coupon_name = itemView.findViewById(R.id.txt_coupon_name);
            img_makeing_use_coupon = itemView.findViewById(R.id.img_makeing_use_coupon);
            txt_coupon_exchange = itemView.findViewById(R.id.txt_coupon_exchange);
        }
    }

    /**
     * Public and also reachable through the getter and setter below; null means row taps are
     * ignored.
     */
    public OnclickGoodsImpl onclickGoods;

    public OnclickGoodsImpl getOnclickGoods() {
        return onclickGoods;
    }

    public void setOnclickGoods(OnclickGoodsImpl onclickGoods) {
        this.onclickGoods = onclickGoods;
    }

    public interface OnclickGoodsImpl {
        void onclickGoods(GetCouponListByOrderBeanModel.CouponsBean bean, int i);
    }

}
