/*
 * Binds a list of ThemeInfo entries into RecyclerView rows built from one item layout. Each row
 * shows the entry's name, its like count and a rounded thumbnail, plus a like-time line when the
 * constructor flag is set. The list passed to the constructor is held by reference, and it is the
 * list that addAll appends to and clear empties. Each of those calls is followed by the matching
 * range notification, so only the affected rows are updated.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.util.DateUtil;
import com.telvatix.util.GlideRoundTransform;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class SearchThemeListAdapter extends RecyclerView.Adapter<SearchThemeListAdapter.MyViewHolder>{

	private Context context;// 上下文
	private ArrayList<ThemeInfo> datas;// 数据源
	/**
	 * Fixed at construction; onBindViewHolder reads it for every row to show or hide the like-time
	 * view.
	 */
	private boolean showLikeTime=false;//是否显示点赞时间
	
	public SearchThemeListAdapter(Context context,ArrayList<ThemeInfo> datas,boolean showLikeTime)
	{
		this.datas = datas;
		this.context = context;
		this.showLikeTime=showLikeTime;
	}

	@Override
	public int getItemCount() {
		return this.datas.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 给ViewHolder设置布局文件
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_likes_special_tipic_item,
				parent, false);
		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// 绑定数据
		ThemeInfo item = datas.get(position);
		String title=item.getName();
		int likeSum=item.getLikeCount();
		String thumb=item.getThumb();
		long liketime=item.getLikeTime();
		holder.nameView.setText(title);
		holder.likesumView.setText(String.valueOf(likeSum));
		// Visibility is set in both branches because a recycled holder keeps whatever state the
		// previous row left on it.
		if(showLikeTime)
		{
			holder.liketimeView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.liketimeView.setVisibility(View.GONE);
		}
		// One drawable serves as placeholder, error and fallback, so a loading, failed or null
		// thumb all show the same image; the row image also goes through GlideRoundTransform with
		// the value 15.
		Glide.with(context)
				.load(thumb)
				.apply(new RequestOptions()
				.dontAnimate()
				.transform(new GlideRoundTransform(context,15))
				.placeholder(R.drawable.friends_sends_pictures_no)
				.error(R.drawable.friends_sends_pictures_no)
				.fallback(R.drawable.friends_sends_pictures_no))
				.into(holder.iconView);
		
		// Set on every bind, even when the view is GONE; the formatted like time is joined
		// directly to the str_like resource text with no separator.
		holder.liketimeView.setText(DateUtil.getDateString(liketime)+context.getResources().getString(R.string.str_like));
		
	}

	/**
	 * 添加全部
	 * @param datas
	 */
	public void addAll(ArrayList<ThemeInfo> datas) {
		// Null or empty input is ignored so no zero-length insert is notified; otherwise items go
		// after the current last row, e.g. 10 existing plus 5 new inserts rows 10 to 14.
		if (datas != null && datas.size() != 0) {
			int position = this.datas.size();
			this.datas.addAll(position, datas);
			notifyItemRangeInserted(position, datas.size());
		}
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
		// Size is captured before clear() because afterwards it is 0 and the removal notice would
		// cover no rows.
		int size = this.datas.size();
		this.datas.clear();
		notifyItemRangeRemoved(0, size);
	}

	/**
	 * 自定义的Viewholder，持有每个Item的的所有界面元素
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView likesumView;
		private TextView nameView;
		private ImageView iconView;
		private TextView liketimeView;

		public MyViewHolder(View view) {
			super(view);
			this.likesumView = view.findViewById(R.id.like_item_special_likesum);
			this.nameView = view.findViewById(R.id.like_item_special_title);
			this.iconView = view.findViewById(R.id.like_item_special_image);
			this.liketimeView = view.findViewById(R.id.like_item_special_liketime);
		}
	}
}
