/*
 * Turns a list of Goods into ViewPager pages, one per item, showing name, author, description and
 * a Glide-loaded thumbnail. Tapping a page opens GoodsBuyActivity for that item's id and store id.
 * Each page's key object is its own view, and destroyItem clears any image load on it before
 * removing it from the pager.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telvatix.entity.Goods;
import com.telvatix.wisdombookstore.GoodsBuyActivity;
import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

/**
 *         书籍翻页适配器，点击进入购买页
 */

public class DianzhangAdapter extends LastMorePagerAdapter<ArrayList<Goods>> {

    public DianzhangAdapter(Context context, ArrayList<Goods> dataSet) {
        super(context, dataSet);
    }

    @Override
    public void changeValue(ArrayList<Goods> dataSet) {
        super.changeValue(dataSet);
    }

    @Override
    public View getView(int position) {
        // A new page view is inflated on every call; nothing is recycled.
        View convertView = View.inflate(mContext, R.layout.dianzhang_item, null);

        ImageView bookImage = convertView.findViewById(R.id.dianzhang_item_image);
        TextView bookName = convertView.findViewById(R.id.dianzhang_item_name);
        TextView bookAuthor = convertView.findViewById(R.id.dianzhang_item_author);
        TextView bookDesc = convertView.findViewById(R.id.dianzhang_item_desc);
        Goods goods = mDataSet.get(position);
        bookName.setText(goods.getName());
        bookAuthor.setText(goods.getAuthor());
        bookDesc.setText(goods.getDesc());

        Glide.with(mContext).load(goods.getThumbUrl()).into(bookImage);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the item's server id under "id" and its store id under "storeId".
                mContext.startActivity(new Intent(mContext, GoodsBuyActivity.class)
                        .putExtra("id",goods.getServerId())
                        .putExtra("storeId",goods.getStoreId()));
            }
        });

        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object for its page.
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object == null) {
            return;
        }
        RequestManager manager = Glide.with(mContext);
        View view = (View) object;
        // Clearing the Glide request for this view stops any load still running and releases its
        // image before the view leaves the pager.
        manager.clear(view);
        ((ViewPager) container).removeView(view);
    }

}
