/*
 * Hosts a single order-list fragment under a row of five status tabs. Switching tabs writes the
 * matching status into the static OrdersListFragment.orderStatus and asks the fragment to reload,
 * so the filter travels through shared static state and not through fragment arguments. The
 * starting tab comes from the intent's index extra. On recreation, the fragment restored by the
 * fragment manager is reused and no new one is added.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.customview.PagerSlidingTabStrip;
import com.telvatix.util.ConstDefine;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private List<OrdersListFragment> listFragments = new ArrayList<OrdersListFragment>();
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private TabLayout mTabClass;

    private FragmentManager mSupportFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private OrdersListFragment ordersListFragment;
    private ViewPager mViewPager;

    /**
     * Tags attached to the tabs. The null on the first tab means no status filter.
     */
    private static ConstDefine.OrderStatusEnum TAG_ALL = null;
    private static ConstDefine.OrderStatusEnum TAG_UNPAY = ConstDefine.OrderStatusEnum.STATUS_NOT_PAY;//待付款
    private static ConstDefine.OrderStatusEnum TAG_NOSEND = ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP;//待发货
    private static ConstDefine.OrderStatusEnum TAG_UNRECEIVE = ConstDefine.OrderStatusEnum.STATUS_SHIPPING;//待收货
    private static ConstDefine.OrderStatusEnum TAG_COMPLETE = ConstDefine.OrderStatusEnum.STATUS_COMPLETE;//待评价
    private ArrayList<Fragment> mFragmentMap = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_orders_layout);
        // After a recreation the manager has already restored the fragment into container fls, so
        // it is looked up there. A new instance is made only on first creation and is added
        // further down in onCreate.
        ordersListFragment = savedInstanceState == null ? new OrdersListFragment() : (OrdersListFragment) getSupportFragmentManager().findFragmentById(R.id.fls);
        findViewById(R.id.my_orders_back).setOnClickListener(this);
        mTabClass = findViewById(R.id.tab_class);
        // Must be 0 to 4. initPosition ignores any other value, and getTabAt returns null for it,
        // so the select() call below would throw.
        int index = getIntent().getIntExtra("index", 0);
        initPosition(index);
        // Resets the fragment's anchor field to null before it loads.
        ordersListFragment.anchor = null;

        initTab();
        // The tab is selected before the listener is attached, so this selection makes no
        // onRefreshs call; initPosition has already set the status.
        mTabClass.getTabAt(index).select();
        mSupportFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mSupportFragmentManager.beginTransaction();
        // Added only on first creation, because after a recreation the restored fragment is
        // already attached.
        if (savedInstanceState == null) mFragmentTransaction.add(R.id.fls, ordersListFragment).commit();
        mTabClass.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The status must be set before onRefreshs, so that the reload uses the newly
                // chosen filter.
                initPosition(tab.getPosition());

                ordersListFragment.onRefreshs();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a tab index to an order status in the same order initTab adds the tabs. Any other index
     * leaves the previous status in place.
     */
    private void initPosition(int tabPosition) {
        if (tabPosition == 0) {
            OrdersListFragment.orderStatus = null;
        } else if (tabPosition == 1) {
            OrdersListFragment.orderStatus = ConstDefine.OrderStatusEnum.STATUS_NOT_PAY;
        } else if (tabPosition == 2) {
            OrdersListFragment.orderStatus = ConstDefine.OrderStatusEnum.STATUS_WAIT_SHIP;
        } else if (tabPosition == 3) {
            OrdersListFragment.orderStatus = ConstDefine.OrderStatusEnum.STATUS_SHIPPING;
        } else if (tabPosition == 4) {
            OrdersListFragment.orderStatus = ConstDefine.OrderStatusEnum.STATUS_COMPLETE;
        }
    }

    /**
     * Tab order here must match the index mapping in initPosition and the meaning of the index
     * extra.
     */
    private void initTab() {
        TabLayout.Tab all = mTabClass.newTab();
        all.setText("全部");
        all.setTag(TAG_ALL);
        mTabClass.addTab(all);

        TabLayout.Tab unpay = mTabClass.newTab();
        unpay.setText("待付款");
        unpay.setTag(TAG_UNPAY);
        mTabClass.addTab(unpay);

        TabLayout.Tab nosend = mTabClass.newTab();
        nosend.setText("待发货");
        nosend.setTag(TAG_NOSEND);
        mTabClass.addTab(nosend);

        TabLayout.Tab unreceive = mTabClass.newTab();
        unreceive.setText("待收货");
        unreceive.setTag(TAG_UNRECEIVE);
        mTabClass.addTab(unreceive);

        TabLayout.Tab complete = mTabClass.newTab();
        complete.setText("待评价");
        complete.setTag(TAG_COMPLETE);
        mTabClass.addTab(complete);
    }

    /**
     * Styles a PagerSlidingTabStrip and uses dm to convert dp and sp values to pixels; both tabs
     * and dm must be set before this is called.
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
        tabs.setIndicatorColorResource(R.color.stroke_color);
        // Unselected text colour comes from a selector drawable; selected text uses the stroke
        // colour.
        tabs.setTextColorResource(R.drawable.tabitem_color_selector);
        tabs.setSelectedTextColorResource(R.color.stroke_color);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Title resource ids in tab order; their count is also the page count.
         */
        private final int[] titles = {R.string.str_all,
                R.string.str_orders_tab_wait_pay, R.string.str_orders_tab_wait_ship, R.string.str_orders_tab_wait_receive, R.string.str_orders_tab_wait_comment};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return getResources().getString(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new OrdersListFragment for its position.
            return OrdersListFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt.
            return POSITION_NONE;
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.my_orders_back) {
            finish();
        }
    }
}
