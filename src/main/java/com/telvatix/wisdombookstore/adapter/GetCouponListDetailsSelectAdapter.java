/*
 * Lists the coupons offered for a goods item, one pop_get_coupon_list_select row per
 * GetCouponGoodsDetailBeanModel, and passes the coupon id of a tapped row to
 * CouponGoodsDetailDialog.requestDataCouponStatus. Binding runs in three stages on each recycled
 * row: the type sets the headline and quota label, the text fields are filled from the bean, then
 * two status blocks restyle the row. The first block reacts to the get_status text, the second to
 * could_get and has_getnum, and because it runs later it can override the button and badge the
 * first one set.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.util.CouponGoodsDetailDialog;
import com.telvatix.wisdombookstore.R;
import com.peltavio.newui.model.GetCouponGoodsDetailBeanModel;

import java.util.List;

public class GetCouponListDetailsSelectAdapter extends RecyclerView.Adapter<GetCouponListDetailsSelectAdapter.MyViewHolder> {

    private List<GetCouponGoodsDetailBeanModel> list;
    private Context context;

    public GetCouponListDetailsSelectAdapter(List<GetCouponGoodsDetailBeanModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pop_get_coupon_list_select, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        final GetCouponGoodsDetailBeanModel bean = list.get(i);
        // Cleared on every bind so recycled rows only show the exchange label for TYPE_QUOTA
        // coupons.
        holder.txt_coupon_exchange.setVisibility(View.GONE);
        if (bean.getType().equals("TYPE_POSTAGE")) {
            holder.txt_coupon_select.setText("包邮");
        } else if (bean.getType().equals("TYPE_DISCOUNT")) {
            // Discount money is shown with the discount suffix ("8.5" gives "8.5折"); the three
            // money-off types show it after the yuan sign; postage coupons show free-shipping text
            // with no amount.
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
        // Shows how many times the coupon has been claimed, e.g. has_getnum 2 gives "已领取2次".
        holder.txt_already_receive.setText("已领取"+bean.getHas_getnum()+"次");
        holder.txt_limit_threshold.setText(bean.getThreshold()+"\n"+bean.getCoupon_remark());
        // Default button text is the raw status; the not-yet-claimed branch below replaces it with
        // "立即领取".
        holder.txt_coupon_immediately.setText(bean.getGet_status());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a String by concatenation before the static call; the tap
                // changes nothing on the row itself.
                CouponGoodsDetailDialog.requestDataCouponStatus(bean.getCouponid()+"");
            }
        });

        // Unclaimed coupons get the red background, black validity text, orange threshold text and
        // no badge; expired ones ("已失效") get the gift background, pale text, no button and the
        // lost-effectiveness badge. Any other status leaves these views as the recycled row last
        // had them.
        if (bean.getGet_status().equals("未领取")){
            holder.txt_coupon_immediately.setVisibility(View.VISIBLE);
            holder.txt_coupon_immediately.setText("立即领取");
            holder.img_bg_coupon_red.setBackground(context.getResources().getDrawable(R.drawable.backgound_coupon_red));
            holder.txt_indate_coupon.setTextColor(Color.parseColor("#000000"));
            holder.txt_limit_threshold.setTextColor(Color.parseColor("#FF8015"));
            holder.img_already_receive_use.setVisibility(View.GONE);
        }else if (bean.getGet_status().equals("已失效")){
            holder.img_bg_coupon_red.setBackground(context.getResources().getDrawable(R.drawable.gift_drawable));
            holder.txt_indate_coupon.setTextColor(Color.parseColor("#cbcbcb"));
            holder.txt_limit_threshold.setTextColor(Color.parseColor("#ffbaa1"));
            holder.txt_coupon_immediately.setVisibility(View.GONE);
            holder.img_already_receive_use.setVisibility(View.VISIBLE);
            holder.img_already_receive_use.setImageResource(R.mipmap.coupon_lost_effectiveness);
        }

        // has_getnum must parse as an integer here. Worked case: could_get true and has_getnum "2"
        // shows the claim button and the already-received badge even if the status above was
        // "已失效"; could_get false hides the button and shows the same badge; could_get true with
        // has_getnum "0" matches neither branch, so the first block decides.
        if (bean.isCould_get() && Integer.valueOf(bean.getHas_getnum())>=1){
            holder.txt_coupon_immediately.setVisibility(View.VISIBLE);
            holder.txt_coupon_immediately.setText("立即领取");
            holder.img_already_receive_use.setVisibility(View.VISIBLE);
            holder.img_already_receive_use.setImageResource(R.mipmap.already_receive);
        }else if (!bean.isCould_get()){
            holder.txt_coupon_immediately.setVisibility(View.GONE);
            holder.img_already_receive_use.setVisibility(View.VISIBLE);
            holder.img_already_receive_use.setImageResource(R.mipmap.already_receive);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txt_coupon_select;
        TextView txt_already_receive;
        TextView txt_limit_threshold;
        TextView txt_coupon_immediately;
        TextView txt_indate_coupon;
        AppCompatTextView img_bg_coupon_red;
        TextView txt_coupon_name;
        ImageView img_already_receive_use;
        ImageView img_bg_coupon_white;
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
            img_already_receive_use = itemView.findViewById(R.id.img_already_receive_use);
            txt_coupon_exchange = itemView.findViewById(R.id.txt_coupon_exchange);
        }
    }

}
