/*
 * Base pager adapter that shows one page per data element, built by the subclass's getView,
 * followed by one extra hint page inflated from pager_lastitem. Because getItemPosition always
 * returns POSITION_NONE, notifyDataSetChanged after changeValue destroys and re-creates every
 * page.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.wisdombookstore.R;

import java.util.ArrayList;

public abstract class LastMorePagerAdapter<T extends ArrayList> extends PagerAdapter {

    protected Context mContext;
    protected T mDataSet;
    /**
     * Point to the hint page's image and text; they are reassigned each time that page is
     * instantiated and stay null until then.
     */
    public ImageView lastIv;
    public TextView lastTv;

    public LastMorePagerAdapter(Context context, T dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public int getCount() {
        // 有数据时末尾多一页提示页
        return (mDataSet == null || mDataSet.size() == 0)
                ? 0
                : mDataSet.size()+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(position<mDataSet.size()){
            View inflate = getView(position);
            ((ViewPager) container).addView(inflate);
            return inflate;
        } else{
            View inflate = View.inflate(mContext, R.layout.pager_lastitem, null);
            lastIv = inflate.findViewById(R.id.iv_hint);
            lastTv = inflate.findViewById(R.id.tv_hint);
            ((ViewPager) container).addView(inflate);
            return inflate;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        ((ViewPager) container).removeView((View) object);
    }

    public void changeValue(T dataSet) {
        // The argument must be a different list from the held one, because clear runs before
        // addAll.
        mDataSet.clear();
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    protected abstract View getView(int position);

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
