/*
 * Builds one page per topic for a ViewPager on top of LastMorePagerAdapter, which holds mContext
 * and mDataSet. getView inflates a grid item, loads the thumbnail through Glide and shows the new
 * badge. Tapping the page opens ZhutiZoneActivity with the Topic under the "topic" extra.
 * destroyItem clears the view's Glide request before removing the page from the container.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telvatix.entity.Topic;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ZhutiZoneActivity;

import java.util.ArrayList;

public class ZhutiPagerAdapter extends LastMorePagerAdapter<ArrayList<Topic>> {
  private String moreTopical;
	
  public ZhutiPagerAdapter(Context context, ArrayList<Topic> dataSet) {
    super(context, dataSet);
  }
  
  @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object == null) {
			return;
		}
		
		// Clears any pending or finished Glide load on the page view before it is detached, so the
		// image is not delivered to a removed page.
		Glide.with(mContext).clear((View)object);
    ((ViewPager) container).removeView((View)object);
	}

  /**
   * moreTopic is stored first, and then the base class replaces the data.
   */
  public void changeValue(String moreTopic, ArrayList<Topic> dataSet) {
  	this.moreTopical = moreTopic;
  	
  	super.changeValue(dataSet);
  }
  
  @Override
  public View getView(int i) {
  	View layoutView = View.inflate(mContext, R.layout.zhuti_grid_item, null);
    ImageView imgView = layoutView.findViewById(R.id.zhuti_grid_imageview);
    ImageView newView = layoutView.findViewById(R.id.zhuti_grid_new);

  	final Topic item = mDataSet.get(i);
  	
    Glide.with(mContext).load(item.getThumbUrl()).into(imgView);
    
    newView.setVisibility(View.GONE);
  	if (item.isNew()) {
  	  newView.setVisibility(View.VISIBLE);
  	} else {
  		newView.setVisibility(View.GONE);
  	}  
  	
  	layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  // The Topic travels as an Intent extra, so it must fit one of putExtra's
			  // Serializable or Parcelable overloads.
			  mContext.startActivity(new Intent(mContext, ZhutiZoneActivity.class).putExtra("topic", item));
			}
		});
  	
  	return layoutView;
  }
}
