/*
 * Full-screen image pager. Each page inflates a layout, loads its URL into full_image with Glide,
 * and passes taps to the activity when the activity implements View.OnClickListener. The page view
 * itself serves as the key object, so isViewFromObject compares identity and destroyItem removes
 * that same view.
 */
package com.telvatix.wisdombookstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telvatix.wisdombookstore.R;

import java.util.List;

/**
 * 大图浏览的页面：每页一张图（id full_image），点击交给 Activity（显示/隐藏工具栏）
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mUrls;
    private final Activity mActivity;

    public ImagePagerAdapter(Context context, List<String> urls, Activity activity) {
        mContext = context;
        mUrls = urls;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages.
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_pager, container, false);
        ImageView imageView = view.findViewById(R.id.full_image);
        // When the activity does not implement the listener, its pages ignore taps.
        if (mActivity instanceof View.OnClickListener) {
            imageView.setOnClickListener((View.OnClickListener) mActivity);
        }
        Glide.with(mContext).load(mUrls.get(position)).into(imageView);
        // PagerAdapter expects instantiateItem to attach the page to the container itself, so the
        // view is added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
