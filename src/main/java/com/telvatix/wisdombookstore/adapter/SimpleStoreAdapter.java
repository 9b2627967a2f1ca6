/*
 * Lists stores as single text lines: the map's entries are copied into a list in the map's
 * iteration order. Each row shows a store name and carries the store id as its view tag.
 * changeValue swaps in a new map and redraws the list; a null map gives an empty list.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店列表（门店id -> 门店名称）；每行的 tag 是门店id
 */
public class SimpleStoreAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A list of entries gives position-based access, which the LinkedHashMap does not offer.
     */
    private final List<Map.Entry<String, String>> mStores = new ArrayList<>();

    public SimpleStoreAdapter(Context context, LinkedHashMap<String, String> stores) {
        mContext = context;
        setStores(stores);
    }

    /** 换成新的门店数据 */
    public void changeValue(LinkedHashMap<String, String> stores) {
        setStores(stores);
        notifyDataSetChanged();
    }

    private void setStores(LinkedHashMap<String, String> stores) {
        mStores.clear();
        if (stores != null) {
            for (Map.Entry<String, String> e : stores.entrySet()) {
                // Each entry is copied, so later changes to the caller's map do not reach the rows
                // until changeValue is called again.
                mStores.add(new AbstractMap.SimpleEntry<>(e));
            }
        }
    }

    @Override
    public int getCount() {
        return mStores.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the store name; the id is found only on the row's tag.
        return mStores.get(position).getValue();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting convertView works because every row created here is a TextView inflated from
        // simple_list_item_1.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Map.Entry<String, String> store = mStores.get(position);
        view.setText(store.getValue());
        view.setTag(store.getKey());
        return view;
    }
}
