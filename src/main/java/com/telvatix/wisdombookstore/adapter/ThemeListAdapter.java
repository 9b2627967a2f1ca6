/*
 * Binds a database cursor of themes to a RecyclerView list, with an optional header row at the top
 * that holds an ad ViewPager and a circle indicator. While the header is on, adapter positions run
 * one ahead of cursor rows, so getItemCount, getItem and onBindViewHolder each shift by one. The
 * header is filled by passing its holder to the RenderHeader callback. Item rows show the name,
 * the like count and a thumbnail, and the thumbnail's height is reset once Glide delivers the
 * image.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvatix.customview.CircleIndicator;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.wisdombookstore.R;

public class ThemeListAdapter extends CursorAdapter<RecyclerView.ViewHolder> {
	
	/**
	 * Defaults to true, so position 0 is the header until setHasHeader(false) is called;
	 * setHasHeader itself sends no notify call to the RecyclerView.
	 */
	private boolean hasHeader = true;
	/**
	 * Must be non-null while a header is shown, since onBindHeaderViewHolder calls it with no
	 * check.
	 */
	private RenderHeader render;
	/**
	 * Both view types are negative. getItemViewType returns only these two, and onCreateViewHolder
	 * treats anything other than TYPE_HEADER as an item.
	 */
	protected static final int TYPE_HEADER = -2;
	protected static final int TYPE_ITEM = -1;
	
	public static class MyViewHolder extends RecyclerView.ViewHolder{
		public ImageView imgView;
		public ImageView newView;
		public TextView nameView;
		public TextView likesumView;
		public MyViewHolder(View view){
			super(view);
			imgView = view.findViewById(R.id.like_item_special_image);
			newView = view.findViewById(R.id.item_special_new);
			nameView = view.findViewById(R.id.like_item_special_title);
			likesumView = view.findViewById(R.id.like_item_special_likesum);
		}
	}
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder{
		public ViewPager mViewPager;
		public CircleIndicator indicator;
		public HeaderViewHolder(View view){
			super(view);
			mViewPager = view.findViewById(R.id.bookstore_ad_pager);
			indicator = view.findViewById(R.id.bookstore_ad_indicator);
		}
	}
	
	
	/**
	 * The owner implements this to fill the header's pager and indicator each time the header row
	 * is bound.
	 */
	public static interface RenderHeader{
		void renderHeader(HeaderViewHolder holder);
	}
	
	
	/**
	 * Passes a null cursor, so getItem returns null until mCursor is set and mDataValid is true.
	 */
	public ThemeListAdapter(Context context, RenderHeader render){
		super(context, null, 2);
		this.render = render;
	}
	
	
	/**
	 * Copies server_id, name and thumb from the matching row into a new ThemeInfo; the like count
	 * is not copied. With the header on, position 3 reads row 2, and position 0 becomes row -1,
	 * which moveToPosition rejects, so null comes back. Null also comes back for invalid data, a
	 * missing cursor or an out-of-range row.
	 */
	public ThemeInfo getItem(int position){
		if(hasHeader()){
			position -= 1;
		}
		if(mDataValid && mCursor != null){
			if(mCursor.moveToPosition(position)){
				ThemeInfo info = new ThemeInfo();
				info.setServerId(mCursor.getString(mCursor.getColumnIndex("server_id")));
				info.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				info.setThumb(mCursor.getString(mCursor.getColumnIndex("thumb")));
				return info;
			}
		}
		return null;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Other positions lose the header offset before the base class binds them.
        if(isHeaderPosition(position)){
        	onBindHeaderViewHolder(holder, position);
        }
        else{
        	if(hasHeader()){
        		position -= 1;
        	}
        	super.onBindViewHolder(holder, position);
        }
	}
	
	
	protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position){
		// Unchecked cast that relies on onCreateViewHolder having built a HeaderViewHolder for
		// TYPE_HEADER.
		HeaderViewHolder realHolder = (HeaderViewHolder)holder;
		render.renderHeader(realHolder);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
		final String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
		// The new marker view is not touched here, so it keeps whatever state its layout or a
		// recycled row left.
		final MyViewHolder itemHolder = (MyViewHolder)holder;
		itemHolder.nameView.setText(name);
		itemHolder.likesumView.setText(likeCount + "");
		
		RequestOptions options = new RequestOptions();
		// dontTransform stops Glide from applying its default crop or fit, so the listener below
		// controls the sizing alone.
		options.dontTransform();
		Glide.with(mContext)
		.load(thumbUrl)
		.listener(new RequestListener<Drawable>() {

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Returning false lets Glide carry on with its normal failure handling for the
				// target.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource,
					boolean isFirstResource) {
				if(itemHolder.imgView == null){
					return false;
				}
				// FIT_XY stretches the drawable to fill the view, so the height set below alone
				// fixes the ratio on screen.
				if(itemHolder.imgView.getScaleType() != ImageView.ScaleType.FIT_XY){
					itemHolder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// keep the image at a 1142:571 aspect ratio
				ViewGroup.LayoutParams params = itemHolder.imgView.getLayoutParams();
				// Example: width 600 with 10 px side padding and 5 px top and bottom padding gives
				// 580 * 0.5 = 290, plus 10, for 300. The view's current width is used, so a view
				// not yet laid out (width 0) gets a height of only its padding.
				params.height = (int)((itemHolder.imgView.getWidth() - itemHolder.imgView.getPaddingLeft() - 
						itemHolder.imgView.getPaddingRight()) * 571.0F / 1142.0F) + itemHolder.imgView.getPaddingTop() + itemHolder.imgView.getPaddingBottom();
				itemHolder.imgView.setLayoutParams(params);
				// False lets Glide still set the drawable into the ImageView after the resize.
				return false;
			}
		})
		.apply(options)
		.into(itemHolder.imgView);
	}

	@Override
	public int getItemViewType(int position) {
		return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the header, so 10 cursor rows give 11 positions.
		int count = super.getItemCount();
		if(hasHeader()){
			count += 1;
		}
		return count;
	}
	
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// viewType comes from getItemViewType; every non-header type inflates the item layout.
		if(viewType == TYPE_HEADER){
			holder = onCreateHeaderViewHolder(parent, viewType);
		}
		else{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_likes_special_tipic_item, parent, false);
			holder = new MyViewHolder(view);
		}
		return holder;
	}
	
	/**
	 * A subclass may override this, but the result must still be a HeaderViewHolder because
	 * onBindHeaderViewHolder casts to it.
	 */
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_adview, parent, false);
		return new HeaderViewHolder(view);
	}


	@Override
	protected void onContentChanged() {
	
	}

	/**
	 * True only for position 0, and only while the header flag is on.
	 */
	public boolean isHeaderPosition(int position){
		return hasHeader() && position == 0;
	}
	
	protected boolean hasHeader(){
		return hasHeader;
	}
	
	public void setHasHeader(boolean hasHeader){
		this.hasHeader = hasHeader;
	}
}
