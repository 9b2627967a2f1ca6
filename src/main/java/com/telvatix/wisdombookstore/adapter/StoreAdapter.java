/*
 * Lists stores in a RecyclerView, one row each, with a name and a region heading. The heading
 * appears only where the region alias differs from the previous row's. The store whose server id
 * equals the id given at construction is drawn in the highlight colour with a check drawable at
 * its end. changeValue swaps the contents of the held list in place and redraws every row.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.Store;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder>{

	public static final int ITEM_TYPE_PARENT = 0;
	
	public static final int ITEM_TYPE_CHILD = 1;
	
	
	private Context mContext;
	
	private LinkedList<Store> mDataSet;
	
	private String currentId;

	public StoreAdapter(Context context, LinkedList<Store> models, String currentId)
	{
		this.mContext = context;
		this.mDataSet = models;
		this.currentId = currentId;
	}
	
	/**
	 * Clears and refills the same list object rather than replacing the reference, so a list
	 * obtained through getDataSet stays in step; passing that same list as values leaves it empty,
	 * since it is cleared first.
	 */
	public void changeValue(LinkedList<Store> values)
	{
		this.mDataSet.clear();
		this.mDataSet.addAll(values);
		this.notifyDataSetChanged();
	}
	
	public LinkedList<Store> getDataSet(){
		return mDataSet;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.stores_item, parent, false);;

		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		Store store = (Store) mDataSet.get(position);
		String regionAlias = store.getRegionAlias();
		// Headings rely on rows being grouped by region: with aliases A, A, B, the heading shows
		// on rows 0 and 2 only. Both visibility states are set because holders are recycled.
		if(position == 0){
			holder.storeRegionView.setText(regionAlias);
			holder.storeRegionView.setVisibility(View.VISIBLE);
		}else {
			String lastRegionAlias = mDataSet.get(position-1).getRegionAlias();
			if(regionAlias.equals(lastRegionAlias)){
				holder.storeRegionView.setVisibility(View.GONE);
			}else{
				holder.storeRegionView.setText(regionAlias);
				holder.storeRegionView.setVisibility(View.VISIBLE);
			}
		}
		holder.storeNameView.setText(store.getName());
		// Compares against the constructor's currentId; colour and drawable are reset in the else
		// branch so a recycled row does not keep the highlight.
		if(store.getServerId().equals(currentId))
		{
			holder.storeNameView.setTextColor(mContext.getResources().getColor(R.color.actionbar_title_bg_color));
			holder.storeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xuanzhong, 0);
		}
		else
		{
			holder.storeNameView.setTextColor(mContext.getResources().getColor(R.color.word_gray));
			holder.storeNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}
	
	/**
	 * Returns the store at the given adapter position from the held list.
	 */
	public Store getItem(int position) {
		return mDataSet.get(position);
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView storeRegionView;
		private TextView storeNameView;

		public MyViewHolder(View view) {
			super(view);
			this.storeRegionView = view.findViewById(R.id.store_region);
			this.storeNameView = view.findViewById(R.id.store_name);
		}
	}
	
}
