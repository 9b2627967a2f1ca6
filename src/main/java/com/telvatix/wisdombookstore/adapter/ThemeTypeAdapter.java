/*
 * Shows a cursor of theme types as a list of text rows and highlights the row whose index equals
 * selectPos. Row 0 starts highlighted. setSelectPos moves the highlight and rebinds every row, so
 * the old row loses its style and the new one gains it. getItem copies a row's server_id, name and
 * thumb into a ThemeType, or returns null when the cursor is missing, invalid or out of range.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.telvatix.entity.ThemeType;
import com.telvatix.wisdombookstore.R;

public class ThemeTypeAdapter extends CursorAdapter {
	
	private int selectPos = 0;
	
	public ThemeTypeAdapter(Context context, Cursor cursor){
		// FLAG_REGISTER_CONTENT_OBSERVER registers an observer on the cursor, so changes to its
		// content reach onContentChanged.
		super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
	}
	
	@Override
	public ThemeType getItem(int position) {
		if(mDataValid && mCursor != null){
			if(mCursor.moveToPosition(position)){
				ThemeType type = new ThemeType();
				type.setServerId(mCursor.getString(mCursor.getColumnIndex("server_id")));
				type.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				type.setThumbUrl(mCursor.getString(mCursor.getColumnIndex("thumb")));
				return type;
			}
		}
		return null;
	}

	@Override
	public void bindView(View bgView, Context context, Cursor cursor) {
		String text = cursor.getString(cursor.getColumnIndex("name"));
		TextView textView = bgView.findViewById(R.id.theme_item_name);
		textView.setText(text);
		// getPosition() is the index of the row being bound; a selectPos outside the row range
		// highlights nothing.
		if(selectPos == cursor.getPosition()){
			textView.setBackgroundResource(R.drawable.column_select_bg);
			textView.setTextColor(context.getResources().getColor(R.color.stroke_color));
		}
		else{
			// The background and the colour are both reset because row views are reused, and a
			// view last shown as selected would otherwise keep that look.
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(context.getResources().getColor(R.color.word_gray));
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_type_list_item, parent, false);
		return view;
	}
	
	/**
	 * notifyDataSetChanged rebinds every visible row, so each row's highlight is worked out again
	 * from the new value.
	 */
	public void setSelectPos(int pos){
		selectPos = pos;
		notifyDataSetChanged();
	}
	
	public int getSelectPos(){
		return selectPos;
	}

}
