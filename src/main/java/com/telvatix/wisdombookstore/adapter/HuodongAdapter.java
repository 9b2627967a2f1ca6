/*
 * Binds up to six grid cells for a promotion block and pads an odd-sized short list with a
 * trailing "more" tile drawn from moreImg. changeValue sets the tile and badge image URLs together
 * with the goods; the constructor leaves both null. getItemCount decides how many cells exist.
 * onBindViewHolder uses the list's parity and the last position to choose between the "more" tile
 * and a normal goods cell that carries the iconImg badge.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvatix.entity.Goods;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

/**
 * 通用产品adapter优惠活动
 *
 */
public class HuodongAdapter extends RecyclerView.Adapter<HuodongAdapter.MyViewHolder> {

	private ArrayList<Goods> mDataSet;
    private Context mContext;
    /**
     * Badge image URL for goods cells and image URL for the "more" tile; only changeValue sets
     * them.
     */
    private String iconImg,moreImg;

    public HuodongAdapter(Context context, ArrayList<Goods> dataSet) {
        mContext = context;
        mDataSet = dataSet;

    }

    public void changeValue(String more,String icon,ArrayList<Goods> dataSet) {
        this.moreImg = more;
        this.iconImg = icon;
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    /**
     * 添加多个数据
     * @param dataSet
     */
    public void addAll(ArrayList<Goods> dataSet) {
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载新品与特惠界面
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zhekou_grid_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // 数量为奇数时最后一格显示"更多"图片
        if((mDataSet.size() %2 == 1) && (position == getItemCount()-1)){
            holder.nameView.setText(null);
            holder.priceView.setText(null);
            holder.mktpriceView.setText(null);
            holder.newView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.pricell.setVisibility(View.GONE);
            Glide.with(mContext).load(moreImg).into(holder.imgView);

        }else{
            // Makes visible again the views that an earlier "more" bind of this recycled holder
            // hid.
            holder.pricell.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);

            final Goods item = mDataSet.get(position);
            holder.nameView.setText(item.getName());
            holder.priceView.setText("¥" + item.getPrice());
            // Only exact string equality hides the original price; otherwise it is shown struck
            // through, whichever of the two is larger.
            if(item.getPrice().equals(item.getMktprice())){
                holder.mktpriceView.setVisibility(View.GONE);
            } else {
                //显示原价
                holder.mktpriceView.setVisibility(View.VISIBLE);
                holder.mktpriceView.setText("¥" + item.getMktprice());
                holder.mktpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // 异步加载商品图片
            Glide.with(mContext).load(item.getThumbUrl()).into(holder.imgView);
            // The badge becomes visible only when the bitmap arrives; a failed load leaves
            // whatever visibility the holder already had.
            Glide.with(mContext).asBitmap().load(iconImg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.newView.setVisibility(View.VISIBLE);
                    holder.newView.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mDataSet == null)
            return 0;
        else
            if (mDataSet.size() < 5) {
                if (mDataSet.size() % 2 != 0)
                    return 1 + mDataSet.size();
                else
                    return mDataSet.size();
        } else return 6;

    }

    /**
     * 获取指定位置的商品
     * @param position
     * @return
     */
    public Goods getItem(int position) {
        return mDataSet.get(position);
    }

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView imgView,newView;//图片、新品标签
		private TextView nameView;// 产品名称
		private TextView priceView,mktpriceView;// 产品价格,原价
        private LinearLayout pricell;
		public MyViewHolder(View v) {
			super(v);
			imgView = v.findViewById(R.id.sp_grid_item_image);
            newView = v.findViewById(R.id.sp_grid_item_new);
            newView.setVisibility(View.VISIBLE);
			nameView = v.findViewById(R.id.sp_grid_item_name);
			priceView = v.findViewById(R.id.sp_grid_item_price);
            mktpriceView = v.findViewById(R.id.sp_grid_item_mktprice);
            pricell = v.findViewById(R.id.sp_grid_item_pricell);
		}
	}

}
