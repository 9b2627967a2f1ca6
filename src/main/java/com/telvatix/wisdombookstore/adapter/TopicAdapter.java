/*
 * Shows a grid of Topic thumbnails in a RecyclerView, backed by an ArrayList that the adapter
 * keeps by reference, so the caller and the adapter share one list object. changeValue replaces
 * that list's contents in place and refreshes every cell. Each bind loads the thumbnail with Glide
 * and shows or hides the new marker for that topic.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.Topic;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.MyViewHolder> {
	
	public static class MyViewHolder extends RecyclerView.ViewHolder{
		private ImageView imgView;
		private ImageView newView;
		public MyViewHolder(View view){
			super(view);
			imgView = view.findViewById(R.id.zhuti_grid_imageview);
			newView = view.findViewById(R.id.zhuti_grid_new);
		}
	}
	
	private ArrayList<Topic> mDataSet;
	private Context mContext;
	
	/**
	 * The list is stored, not copied; edits the caller makes to it appear only after a notify
	 * call.
	 */
	public TopicAdapter(Context context, ArrayList<Topic> dataSet){
		mContext = context;
		mDataSet = dataSet;
	}
	
	/**
	 * Clears and then refills the same list, so mDataSet must be non-null here even though
	 * getItemCount accepts null.
	 */
	public void changeValue(ArrayList<Topic> dataSet){
		mDataSet.clear();
		mDataSet.addAll(dataSet);
		this.notifyDataSetChanged();
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zhuti_grid_item, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		Topic topic = mDataSet.get(position);
		// placeholder shows while loading, error shows on failure and fallback shows when
		// getThumbUrl() is null, all with one drawable. dontAnimate drops the cross-fade, so
		// recycled cells swap images directly.
		Glide.with(mContext)
		.load(topic.getThumbUrl())
		.apply(new RequestOptions().dontAnimate()
				.placeholder(R.drawable.friends_sends_pictures_no)
				.error(R.drawable.friends_sends_pictures_no)
				.fallback(R.drawable.friends_sends_pictures_no))
		.into(holder.imgView);
		// Both branches set visibility because holders are recycled and would otherwise keep the
		// previous topic's marker.
		if(topic.isNew()){
			holder.newView.setVisibility(View.VISIBLE);
		}
		else{
			holder.newView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDataSet == null ? 0 : mDataSet.size();
	}

	public Topic getItem(int position) {
		// Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
		return mDataSet.get(position);
	}
	
	
}
