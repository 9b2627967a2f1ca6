/*
 * Lists the entries of an ordered key-to-label map as text rows. Keys are copied into an array in
 * the map's insertion order so a position can be turned into a key. getItem returns the key, and
 * each row shows the map's value for that key and stores the key as the row's tag.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;

import java.util.LinkedHashMap;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private LinkedHashMap<String, String> datas;
	private String[] keyArray;
	
	public AreaAdapter(Context context, LinkedHashMap<String, String> datas){
		this.context = context;
		this.datas = datas;
		keyArray = new String[datas.size()];
		datas.keySet().toArray(keyArray);
	}

	/**
	 * Rebuilds the key array from the new map so positions and keys stay in step.
	 */
	public void changeValue(LinkedHashMap<String, String> datas) {
		this.datas = datas;
		keyArray = new String[datas.size()];
		datas.keySet().toArray(keyArray);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {		
		return datas.size();
	}

	@Override
	public Object getItem(int position) {		
		return keyArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built for every row, and convertView is not reused.
		TextView textview = new TextView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		textview.setTextColor(context.getResources().getColor(R.color.word_gray));
		textview.setTextSize(14);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ActivityUtil.dip2px(context, 13);
		textview.setPadding(padding, padding, padding, padding);
		textview.setLayoutParams(params);
		// Only the last row gets the rounded-bottom background, so with three entries only row 2
		// gets it.
		if(position == datas.size() - 1){
			textview.setBackgroundResource(R.drawable.dialog_list_bottom_corner_selector);
		} else {
			textview.setBackgroundResource(R.drawable.dialog_list_selector);
		}
		
		String value = (String) this.getItem(position);
		textview.setText(datas.get(value));
		textview.setTag(value);
		return textview;
	}

}
