/*
 * A ListView adapter for the book rows of a topic detail screen. It inflates
 * special_topic_detail_book_item and keeps its views in a ViewHolder stored as the row's tag. It
 * reports zero rows and a null item, and getView sets none of the holder's views.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatix.wisdombookstore.R;

public class ThemeBookAdapter extends BaseAdapter {

	private Context context;
	
	public ThemeBookAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled view is reused only when it carries a tag, as views inflated here do;
		// otherwise a new row is inflated and tagged.
		if(convertView != null && convertView.getTag() != null) {
			view = convertView;
			ViewHolder holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.special_topic_detail_book_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
		}
		return view;
	}
	
	class ViewHolder {

		private TextView titleView;
		private TextView descView;
		private ImageView imageView;
		private TextView priceView;
		private Button buyButton;
		
		private ImageView likeFlagView;// 点赞标志
		private TextView likeSumView;// 点赞数
		
		/**
		 * Looks up the title, description, photo, price and buy button in the inflated row.
		 */
		public ViewHolder(View v) {
			this.titleView = v.findViewById(R.id.st_detail_bitem_title);
			this.descView = v.findViewById(R.id.st_detail_bitem_desc);
			this.imageView = v.findViewById(R.id.st_detail_bitem_photo);
			this.priceView = v.findViewById(R.id.st_detail_bitem_price);
			this.buyButton = v.findViewById(R.id.st_detail_bitem_buy);
		}
	}
}
