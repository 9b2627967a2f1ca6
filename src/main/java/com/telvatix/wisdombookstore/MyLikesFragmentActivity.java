/*
 * Hosts the user's liked items as two swipeable tabs, one for single products and one for themes,
 * with a PagerSlidingTabStrip bound to the ViewPager. onCreate attaches MyPagerAdapter, binds the
 * strip to the pager and then styles it. setTabsValue turns dp and sp sizes into pixels with the
 * screen's display metrics, so dm must be set before it runs. The adapter's title array sets both
 * the tab count and the tab order, and getItem builds the fragment for each index.
 */
package com.telvatix.wisdombookstore;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.customview.PagerSlidingTabStrip;

public class MyLikesFragmentActivity extends FragmentActivity implements View.OnClickListener  {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_likes_layout);
        findViewById(R.id.my_likes_back).setOnClickListener(this);
        
        // Used by setTabsValue for dp/sp to pixel conversion, e.g. 2 dp at density 3.0 gives a
        // 6-pixel indicator.
        dm = getResources().getDisplayMetrics();
        mViewPager = findViewById(R.id.my_likes_pager);
        tabs = findViewById(R.id.my_likes_tabs);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(mViewPager);
        setTabsValue();
    }
    
    
    
    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的 
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColorResource(R.color.title_color_default);
        // 设置Tab标题文字的颜色
        tabs.setTextColorResource(R.color.tab_color_default);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColorResource(R.color.title_color_default);
    }
    
    public class MyPagerAdapter extends FragmentPagerAdapter  {

        /**
         * Index order must match the cases in getItem: 0 is single products and 1 is themes.
         */
        private final int[] titles = {R.string.str_sproduct, R.string.str_theme};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titles[position]);
        }

        @Override
        public int getCount() {
            // The tab count is the number of titles, currently two.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each index in titles needs a case here; any other position yields null.
            Fragment fragment = null;
            switch(position) {
                case 0:
                    fragment = MyLikesSingleProductFragment.newInstance(position);
                    break;
                case 1:
                    fragment = MyLikesThemeFragment.newInstance(position);
                    break;
            }
            return  fragment;
        }

        /**
         * 返回POSITION_NONE，数据改变时刷新所有页面。
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.my_likes_back:
			finish();
			break;
		}
	}
}
