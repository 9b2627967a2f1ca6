/*
 * Shows ThemeInfo entries as rows that reuse ThemeListAdapter's view holder and the
 * my_likes_special_tipic_item layout. Each row shows a name, a like count, a new marker and a
 * banner image loaded by Glide. When the image arrives, a request listener switches the view to
 * FIT_XY and sets its height from its current width. changeValue replaces the list content and
 * addAll appends to it; both redraw the whole list.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeListAdapter.MyViewHolder>{

	private Context mContext;
	
	private ArrayList<ThemeInfo> mDataSet;
	
	public ThemeAdapter(Context context, ArrayList<ThemeInfo> models)
	{
		this.mContext = context;
		this.mDataSet = models;
	}
	
	public void changeValue(ArrayList<ThemeInfo> values)
	{
		this.mDataSet.clear();
		this.mDataSet.addAll(values);
		this.notifyDataSetChanged();
	}
	//add
	public void addAll(ArrayList<ThemeInfo> values)
	{
		// Appends to the held list and calls notifyDataSetChanged, so every row rebinds, not only
		// the new ones.
		mDataSet.addAll(values);
		this.notifyDataSetChanged();
	}
	
	@Override
	public ThemeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.my_likes_special_tipic_item, parent, false);;
		
		return new ThemeListAdapter.MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ThemeListAdapter.MyViewHolder holder, int position) {
		ThemeInfo theme = mDataSet.get(position);
		holder.nameView.setText(theme.getName());
		holder.likesumView.setText(""+theme.getLikeCount());
		// Placeholder and error share one drawable; no fallback is set here.
		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.friends_sends_pictures_no);
		options.error(R.drawable.friends_sends_pictures_no);
		Glide.with(mContext).load(theme.getThumb())
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Returning false leaves the failure to Glide, which then shows the error
						// drawable.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						//加载成功之后，设置FIT_XY缩放方式，并且动态设置显示的高度，否则会因为Recycler的重用机制导致停止滑动之后出现resource尺寸大小不一致的问题
						if (holder.imgView == null) {
							// Without a view there is nothing to resize; returning false still
							// lets Glide handle the result.
							return false;
						}
						if (holder.imgView.getScaleType() != ImageView.ScaleType.FIT_XY) {
							holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						// Height is the content width scaled by 614/1152 plus vertical padding: a
						// 1152-pixel-wide view with no padding gets 614, a 576-wide one 307; an
						// unmeasured view has width 0 and gets only its padding.
						ViewGroup.LayoutParams params = holder.imgView.getLayoutParams();

						//根据图片的实际 宽/高*View的可视化 宽度计算出图片的 高
						params.height = (int) ((holder.imgView.getWidth() - holder.imgView.getPaddingLeft() - holder.imgView.getPaddingRight()) * 614f / 1152) + holder.imgView.getPaddingTop() + holder.imgView.getPaddingBottom();
						//设置可视化高度值
						holder.imgView.setLayoutParams(params);
						// Returning false lets Glide still put the drawable into the view after
						// the resize.
						return false;
					}
				})
				.apply(options)
				.into(holder.imgView);

		// Set in both branches because recycled holders keep the previous row's visibility.
		if(theme.isNew()) {
			holder.newView.setVisibility(View.VISIBLE);
		} else {
			holder.newView.setVisibility(View.GONE);
		}

		
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if(mDataSet==null){
			return 0;
		}
		return mDataSet.size();
	}
	
	public ThemeInfo getItem(int position) {
		return mDataSet.get(position);
	}
}
