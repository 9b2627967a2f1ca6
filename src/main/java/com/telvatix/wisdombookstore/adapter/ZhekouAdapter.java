package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.Goods;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

/**
 * Grid of discounted goods, limited to six cells by getItemCount.
 */
public class ZhekouAdapter extends RecyclerView.Adapter<ZhekouAdapter.MyViewHolder> {
  private Context mContext;
  private String moreSalesImg;
  private ArrayList<Goods> mDataSet;

  public ZhekouAdapter(Context context, ArrayList<Goods> dataSet) {
    mContext = context;
    mDataSet = dataSet;
  }

  /**
   * Replaces the shared list in place, as in addAll, so the constructor's list must be mutable.
   */
  public void changeValue(String moreSalesImgStr, ArrayList<Goods> dataSet) {
  	moreSalesImg = moreSalesImgStr;
    mDataSet.clear();
    mDataSet.addAll(dataSet);
    notifyDataSetChanged();
  }
  
  public void addAll(ArrayList<Goods> dataSet) {
    mDataSet.addAll(dataSet);
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zhekou_grid_item, viewGroup, false);
    return new MyViewHolder(layoutView);
  }

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
	    // Reset because recycled holders may carry another item's visibility.
	    myViewHolder.pricell.setVisibility(View.VISIBLE);
	    myViewHolder.priceView.setVisibility(View.VISIBLE);
	    
	  	Goods item = mDataSet.get(i);
	  	
	  	myViewHolder.nameView.setText(item.getName());
	  	myViewHolder.priceView.setText("¥" + item.getPrice() + "");
	  	
	  	// Prices arrive as strings. A null or non-numeric value throws here and fails the bind.
	  	float mktprice = Float.parseFloat(item.getMktprice());
    	float price = Float.parseFloat(item.getPrice());
      // The market price is shown struck through unless it is lower than the price. Equal prices
      // still show it. With mktprice "39.9" and price "29.9" the row shows ¥29.9 and a struck
      // ¥39.9.
      if (mktprice < price) {
    	  myViewHolder.mktpriceView.setVisibility(View.GONE);
      } else {
    	  myViewHolder.mktpriceView.setVisibility(View.VISIBLE);
        myViewHolder.mktpriceView.setText("¥" + item.getMktprice());
        myViewHolder.mktpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
      }
	  	
	  	// The same image covers loading, failure and a null URL. dontAnimate keeps recycled cells
	  	// from fading between images.
	  	Glide.with(mContext).load(item.getThumbUrl()).apply(new RequestOptions().dontAnimate()
		    .placeholder(R.drawable.friends_sends_pictures_no)
		    .error(R.drawable.friends_sends_pictures_no)
		    .fallback(R.drawable.friends_sends_pictures_no).fitCenter()).into(myViewHolder.imgView);
		    
	    myViewHolder.newView.setVisibility(View.VISIBLE);
	    myViewHolder.newView.setImageResource(R.drawable.new_zhekou);	  		
	}

	@Override
  public int getItemCount() {
    if (mDataSet == null) {
      return 0;
    }
    // At most six cells. Eight goods give 6 cells, and items 6 and 7 are never bound.
    if (mDataSet.size() <= 5) {
      return mDataSet.size();
    } else {
      return 6;
    }
  }
	
	public Goods getItem(int position) {
    return mDataSet.get(position);
	}
	
  public static class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgView;
    private ImageView newView;
    private TextView nameView;
    private TextView priceView;
    private TextView mktpriceView;
    private LinearLayout pricell;
    
    public MyViewHolder(View itemLayoutView) {
      super(itemLayoutView);      
      
      imgView = itemLayoutView.findViewById(R.id.sp_grid_item_image);
      newView = itemLayoutView.findViewById(R.id.sp_grid_item_new);
      nameView = itemLayoutView.findViewById(R.id.sp_grid_item_name);
    	priceView = itemLayoutView.findViewById(R.id.sp_grid_item_price);
    	mktpriceView = itemLayoutView.findViewById(R.id.sp_grid_item_mktprice);
    	pricell = itemLayoutView.findViewById(R.id.sp_grid_item_pricell);
    }
  }
}
