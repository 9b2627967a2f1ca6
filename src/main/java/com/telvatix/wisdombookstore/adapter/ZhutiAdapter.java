/*
 * Shows topic thumbnails in a grid, inflating the item layout id given by the caller. When the
 * list has an odd number of topics, getItemCount adds one cell. onBindViewHolder fills that cell
 * with a "more" image: the moreTopical URL if changeValue supplied one, otherwise a bundled
 * drawable. Every other cell loads its topic thumbnail through Glide and shows the new badge when
 * the topic is marked new.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvatix.entity.Topic;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public class ZhutiAdapter extends RecyclerView.Adapter<ZhutiAdapter.MyViewHolder> {
  private Context mContext;
  private String moreTopical;
  private ArrayList<Topic> mDataSet;
  private final int mResource;

  public ZhutiAdapter(Context context, int resource, ArrayList<Topic> dataSet) {
    mContext = context;
    mDataSet = dataSet;
    mResource = resource;
  }

  /**
   * moreTopic is stored before the redraw, so the extra cell bound during that redraw already uses
   * it.
   */
  public void changeValue(String moreTopic, ArrayList<Topic> dataSet) {
  	this.moreTopical = moreTopic;
  	
    mDataSet.clear();
    mDataSet.addAll(dataSet);
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(mResource, viewGroup, false);
    return new MyViewHolder(layoutView);
  }

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
		// For example, 5 topics give 6 cells and index 5 is the extra cell. It returns before
		// mDataSet.get, which would be out of range there.
		if (mDataSet.size() % 2 != 0 && i == getItemCount() - 1) {
			// 奇数时最后一格显示“更多”图片
			Object imageUri = R.drawable.more_zhuti;
			// Glide's load accepts either a resource id or a string. A null or empty moreTopical
			// falls back to the bundled drawable.
			if (!TextUtils.isEmpty(moreTopical)) {
				imageUri = moreTopical;
			}
	    Glide.with(mContext).load(imageUri).into(myViewHolder.imgView);
	    myViewHolder.newView.setVisibility(View.GONE);
	    return;
		}
	  	
	  	Topic item = mDataSet.get(i);
	  	
	    Glide.with(mContext).load(item.getThumbUrl()).into(myViewHolder.imgView);
	    
	    // The badge is hidden first and then set from isNew, so a recycled cell never keeps a
	    // stale badge.
	    myViewHolder.newView.setVisibility(View.GONE);
	  	if (item.isNew()) {
	  		myViewHolder.newView.setVisibility(View.VISIBLE);
	  	} else {
	  		myViewHolder.newView.setVisibility(View.GONE);
	  	}  		
	}

	@Override
  public int getItemCount() {
    if (mDataSet == null) {
      return 0;
    }
    // Odd sizes get one padding cell so that the grid ends on a full pair.
    if (mDataSet.size() % 2 != 0)
      return mDataSet.size() + 1;
    return mDataSet.size();
  }
	
	public Topic getItem(int position) {
    return mDataSet.get(position);
	}

  public static class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgView;
    private ImageView newView;
    
    public MyViewHolder(View itemLayoutView) {
      super(itemLayoutView);      
      
      imgView = itemLayoutView.findViewById(R.id.zhuti_grid_imageview);
      newView = itemLayoutView.findViewById(R.id.zhuti_grid_new);
    }
  }
}
