/*
 * Binds a list of Goods into grid cells from zhekou_grid_item. Each cell shows the name, the
 * price, a struck-through market price when it is higher, a thumbnail and a corner badge. The list
 * passed in is held by reference, and changeValue and addAll change it in place before calling
 * notifyDataSetChanged. The view type chosen at construction decides, on every bind, how the badge
 * is filled: from the item's isNew flag, always shown, or from an image loaded from icoUrl.
 * newResId and icoUrl should be set before the list is bound, because onBindViewHolder reads them
 * on each bind.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvatix.entity.Goods;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

/**
 * 通用产品adapter新品、特惠、限时抢购活动
 *
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.MyViewHolder> {

	private ArrayList<Goods> mDataSet;
    private Context mContext;
    private ConstDefine.GoodsViewType mViewType;
    /**
     * Badge drawable resource id; 0 means keep whatever image the layout already has.
     */
    private int newResId=0;
    /**
     * Image URL for the TYPE_ACTIVITY badge, loaded again on each bind.
     */
    private String icoUrl;

    public GoodsAdapter(Context context, ArrayList<Goods> dataSet, ConstDefine.GoodsViewType type) {
        mContext = context;
        mDataSet = dataSet;
        mViewType = type;
    }

    public GoodsAdapter(Context context, ArrayList<Goods> dataSet) {
        this(context, dataSet, ConstDefine.GoodsViewType.TYPE_COMMON);
    }

    /**
     * Clears the held list and then refills it, so the argument must be a different list object;
     * passing the adapter's own list would leave it empty.
     */
    public void changeValue(ArrayList<Goods> dataSet) {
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
        final Goods item = mDataSet.get(position);

        holder.nameView.setText(item.getName());

        holder.priceView.setText("¥" + item.getPrice());

        // Both prices are strings parsed as floats here, so a non-numeric value throws
        // NumberFormatException. Example: price 30 and mktprice 45 make neither condition true, so
        // a struck "¥45" is shown; mktprice 25 hides it.
        if(Float.parseFloat(item.getMktprice()) < Float.parseFloat(item.getPrice()) || item.getPrice().equals(item.getMktprice())){
            holder.mktpriceView.setVisibility(View.GONE);
        } else {
            //显示原价
            holder.mktpriceView.setVisibility(View.VISIBLE);
            holder.mktpriceView.setText("¥" + item.getMktprice());
            // setFlags replaces the paint's flags with only the strike-through flag.
            holder.mktpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // 异步加载商品图片
        Glide.with(mContext).load(item.getThumbUrl()).into(holder.imgView);

        // TYPE_COMMON badges only new items, TYPE_SALES badges every item, and TYPE_ACTIVITY shows
        // the badge only once the icoUrl bitmap arrives.
        switch (mViewType){
            case TYPE_COMMON:
                if(item.isNew()){
                    holder.newView.setVisibility(View.VISIBLE);
                    if(newResId>0){
                        holder.newView.setImageResource(newResId);
                    }
                }else{
                    holder.newView.setVisibility(View.GONE);
                }
                break;
            case TYPE_SALES:
                holder.newView.setVisibility(View.VISIBLE);
                if(newResId>0){
                    holder.newView.setImageResource(newResId);
                }
                break;
            case TYPE_ACTIVITY:
                // The callback captures the holder, so the bitmap lands on whichever item that
                // holder is bound to when loading finishes.
                Glide.with(mContext).asBitmap().load(icoUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.newView.setVisibility(View.VISIBLE);
                        holder.newView.setImageBitmap(resource);
                    }
                });
                break;
            default:
                holder.newView.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero cells.
        if (mDataSet == null)
            return 0;
        else
            return mDataSet.size();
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
		public MyViewHolder(View v) {
			super(v);
			imgView = v.findViewById(R.id.sp_grid_item_image);
      newView = v.findViewById(R.id.sp_grid_item_new);
			nameView = v.findViewById(R.id.sp_grid_item_name);
			priceView = v.findViewById(R.id.sp_grid_item_price);
      mktpriceView = v.findViewById(R.id.sp_grid_item_mktprice);
		}
	}

    public int getNewResId() {
        return newResId;
    }

    public void setNewResId(int newResId) {
        this.newResId = newResId;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }
}
