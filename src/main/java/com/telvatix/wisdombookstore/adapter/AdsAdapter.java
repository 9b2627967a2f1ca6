/*
 * Feeds a ViewPager of ad banners in which page 0 is a fixed new-arrivals banner and each later
 * page shows one Adv from the list, offset by one. Pages are built on demand by instantiateItem
 * through getView and removed in destroyItem, which also cancels any Glide load for that view.
 * Tapping a page opens a screen chosen by the ad's type, and changeValue replaces the list
 * contents in place before asking the pager to refresh.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.entity.Adv;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.AdvDetailActivity;
import com.telvatix.wisdombookstore.GoodsBuyActivity;
import com.telvatix.wisdombookstore.NewArrivalsActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ThemeDetailActivity;

import java.util.ArrayList;

public class AdsAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Adv> list;
    private String newBookImgUrl;
    private boolean refreshNewBookImg;

    public AdsAdapter(Context mContext, ArrayList<Adv> list){
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Clears and refills the list object held since construction, so the list the caller first
     * passed in changes too; the held list must not be null here.
     */
    public void changeValue(ArrayList<Adv> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 1;
        }
        // One extra page for the new-arrivals banner: three ads give four pages, and a null list
        // still gives one page.
        return list.size() + 1;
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

    public View getView(final int position ){
        // The layout's root view is cast to ImageView below, so the root must be an ImageView.
        View view = View.inflate(mContext, R.layout.bookstore_ad_view, null);

        if (position == 0) {
            // Shows the placeholder while loading, on a failed load, and when newBookImgUrl is
            // still null.
            Glide.with(mContext).load(newBookImgUrl).apply(new RequestOptions().placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.friends_sends_pictures_no).fallback(R.drawable.friends_sends_pictures_no)).into((ImageView) view);
        } else {
            // Later pages map to list index position minus one, so page 2 shows the second ad.
            Glide.with(mContext).load(list.get(position - 1).getThumbUrl()).into((ImageView) view);

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    mContext.startActivity(new Intent(mContext, NewArrivalsActivity.class));
                    return;
                }
                final Adv adv = list.get(position - 1);
                // Rich-text and URL ads open the detail screen with the ad URL, goods ads open the
                // purchase screen with target and store ids, and special ads open the theme
                // screen; any other type does nothing.
                if (adv.getAdtype() == ConstDefine.AdType.TYPE_RICH_TEXT || adv.getAdtype() == ConstDefine.AdType.TYPE_URL) {
                    mContext.startActivity(new Intent(mContext, AdvDetailActivity.class).putExtra("url", adv.getUrl()));
                } else  if (adv.getAdtype() == ConstDefine.AdType.TYPE_GOODS) {
                    mContext.startActivity(new Intent(mContext, GoodsBuyActivity.class).putExtra("id", adv.getTargetId()).putExtra("storeId", adv.getStoreId()));
                } else if (adv.getAdtype() == ConstDefine.AdType.TYPE_SPECIAL) {
                    mContext.startActivity(new Intent(mContext, ThemeDetailActivity.class).putExtra("id", adv.getTargetId()));
                }
            }
        });

        return view;
    }

    public String getNewBookImgUrl() {
        return newBookImgUrl;
    }

    /**
     * The new URL only shows once page 0 is built again, because this setter does not call
     * notifyDataSetChanged.
     */
    public void setNewBookImgUrl(String newBookImgUrl) {
        this.newBookImgUrl = newBookImgUrl;
        refreshNewBookImg = true;
    }

}
