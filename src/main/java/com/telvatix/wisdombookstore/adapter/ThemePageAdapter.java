/*
 * Supplies pager pages, one per ThemeInfo in the inherited data set, each built on demand by
 * getView from the same item layout the theme list uses. A page shows the name, the like count, a
 * new marker and a Glide thumbnail, and tapping it opens ThemeDetailActivity with the theme's
 * server id. The page view itself is the key object. isViewFromObject compares that key by
 * identity, and destroyItem uses it to cancel the page's Glide request before removing the page
 * from the pager.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ThemeDetailActivity;

import java.util.ArrayList;

public class ThemePageAdapter extends LastMorePagerAdapter {
	
	public ThemePageAdapter(Context context, ArrayList<ThemeInfo> dataSet){
		super(context, dataSet);
	}
	
	
	/**
	 * Appends to the existing list and refreshes the pager. The argument must be non-null, since
	 * ArrayList.addAll throws on a null collection.
	 */
	public void addAll(ArrayList<ThemeInfo> dataSet){
		mDataSet.addAll(dataSet);
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A null object means there is no page view to clear or remove.
		if(object == null){
			return;
		}
		// Clearing the request first means a pending load cannot land on the detached page, and it
		// releases the resources the request holds.
		RequestManager manager = Glide.with(mContext);
		manager.clear((View)object);
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public View getView(int position) {
		// Inflated with no parent, so the root's layout_ attributes are not applied until the
		// pager adds the view.
		View view = View.inflate(mContext, R.layout.my_likes_special_tipic_item, null);
		final ImageView imgView = view.findViewById(R.id.like_item_special_image);
		ImageView newView = view.findViewById(R.id.item_special_new);
		TextView nameView = view.findViewById(R.id.like_item_special_title);
		TextView likesumView = view.findViewById(R.id.like_item_special_likesum);
		
		// Unchecked cast: the inherited data set must hold only ThemeInfo objects.
		final ThemeInfo item = (ThemeInfo) mDataSet.get(position);
		nameView.setText(item.getName());
		likesumView.setText(item.getLikeCount() + "");
		
		Glide.with(mContext)
		.load(item.getThumb())
		.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource,
					boolean isFirstResource) {
				if(imgView == null){
					return false;
				}
				if(imgView.getScaleType() != ImageView.ScaleType.FIT_XY){
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// keep the image at a 1152:614 aspect ratio
				ViewGroup.LayoutParams params = imgView.getLayoutParams();
				// Uses the same sizing as the theme list but at 614/1152. A 576 px content width
				// with no padding gives 576 * 614 / 1152 = 307 px, and a zero width before layout
				// leaves only the padding.
				params.height = (int)((imgView.getWidth() - imgView.getPaddingLeft() - 
						imgView.getPaddingRight()) * 614.0F / 1152.0F) + imgView.getPaddingTop() + imgView.getPaddingBottom();
				imgView.setLayoutParams(params);
				return false;
			}

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Returning false lets Glide show the error drawable set below.
				return false;
			}
		})
		.apply(new RequestOptions().error(R.drawable.friends_sends_pictures_no))
		.into(imgView);
		// Visibility is set in both branches, so the marker always matches this item.
		if(item.isNew()){
			newView.setVisibility(View.VISIBLE);
		}
		else{
			newView.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Passes getServerId() under the extra key "id".
				mContext.startActivity(new Intent(mContext, ThemeDetailActivity.class)
				.putExtra("id", item.getServerId()));
			}
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because the view itself is the key object for each page.
		return view == object;
	}

}
