/*
 * Feeds a ViewPager of ad banners backed by a database cursor, one page per row. For each page,
 * getView moves the cursor to that row, reads an Adv from it through AdvDao, loads the thumbnail
 * and opens the detail screen with the ad URL on tap. swapCursor replaces the cursor and refreshes
 * the pager.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telvatix.entity.Adv;
import com.telvatix.wb.db.AdvDao;
import com.telvatix.wisdombookstore.AdvDetailActivity;
import com.telvatix.wisdombookstore.R;

public class AdvAdapter extends PagerAdapter {
    private Context mContext;
    private Cursor cursor;
    private AdvDao dao;
    public AdvAdapter(Context mContext, Cursor cursor){
        this.mContext = mContext;
        this.cursor = cursor;
        dao = new AdvDao(mContext);
    }

    /**
     * The old cursor is not closed here, so closing it stays with whoever opened it.
     */
    public void swapCursor(Cursor c) {
        cursor = c;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null cursor gives an empty pager.
        if (cursor == null) return 0;
        return cursor.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull View container, int p) {
        View view = getView(p);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object == null) return;
        Glide.with(mContext).clear((View) object);
        ((ViewPager) container).removeView((View) object);
        return;
    }

    public View getView(int position){
        // Must come first because queryByCursor reads whatever row the shared cursor is on; the
        // Adv is then kept in a final local so the click listener keeps this page's data after the
        // cursor moves on.
        cursor.moveToPosition(position);
        View view = View.inflate(mContext, R.layout.bookstore_ad_view, null);
        ImageView imageView = view.findViewById(R.id.ad_imageview);

        final Adv adv = dao.queryByCursor(cursor);
        Glide.with(mContext).load(adv.getThumbUrl()).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, AdvDetailActivity.class).putExtra("url", adv.getUrl()));
            }
        });
        return view;
    }
}
