package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.GoodsBuyTest.find;
import static com.telvatix.wisdombookstore.GoodsBuyTest.itemOf;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The member's orders (Mine, MyOrdersFragmentActivity and the order screens) on the orders the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest {

    /** Signed in as a member with seeded orders, the app started on Mine once its order counts have come. */
    static MainActivity mine(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.mine_daizhifu_count) != null
                && ((TextView) main.findViewById(R.id.mine_daizhifu_count)).length() > 0);
        return main;
    }

    /** Opens the orders from one of Mine's entries and waits for the list to show the goods. */
    static MyOrdersFragmentActivity orders(MainActivity main, int entry, String goods) {
        main.findViewById(entry).performClick();
        MyOrdersFragmentActivity orders = openNext(main, MyOrdersFragmentActivity.class);
        waitFor(() -> row(list(orders), goods) != null);
        return orders;
    }

    static RecyclerView list(MyOrdersFragmentActivity orders) {
        return orders.findViewById(R.id.bvrv);
    }

    /** Lays the whole list out (the screen shows a part of it) and returns the row showing the text, or null. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        View v = find(list, text);
        return v == null ? null : itemOf(v);
    }

    /** A button of the order holding the goods: its bottom row follows its goods rows. */
    static View button(RecyclerView list, String goods, int id) {
        View goodsRow = row(list, goods);
        for (int i = list.indexOfChild(goodsRow); i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(id);
            if (b != null) return b;
        }
        throw new AssertionError(goods + " has no such button");
    }

    /** Selects a tab of the orders screen and waits until the list shows the text. */
    static void tab(MyOrdersFragmentActivity orders, int index, String shown) {
        ((TabLayout) orders.findViewById(R.id.tab_class)).getTabAt(index).select();
        waitFor(() -> texts(list(orders)).contains(shown));
    }

    static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void mineShowsTheCountsAndOpensTheOrdersOnItsTab() {
        MainActivity main = mine("13900100001");
        assertEquals("2", shown(main, R.id.mine_daizhifu_count));
        assertEquals("1", shown(main, R.id.mine_daifahuo_count));
        assertEquals("2", shown(main, R.id.mine_daishouhuo_count));
        assertEquals("1", shown(main, R.id.mine_daipingjia_count));

        // all: newest first, a page of six orders, then the rest
        MyOrdersFragmentActivity all = orders(main, R.id.mine_myinfo_order, "夜读手记");
        assertEquals(0, ((TabLayout) all.findViewById(R.id.tab_class)).getSelectedTabPosition());
        assertEquals(6 * 3, list(all).getAdapter().getItemCount());
        assertTrue(texts(list(all)).indexOf("夜读手记") < texts(list(all)).indexOf("高考数学必刷题"));
        assertTrue(((SmartRefreshLayout) all.findViewById(R.id.smart_refresh_layout)).autoLoadMore());
        waitFor(() -> row(list(all), "简明中国史") != null);
        assertEquals(9 * 3 + 1, list(all).getAdapter().getItemCount()); // one of them holds two goods

        // 待收货 from Mine: that tab, its two orders; then the other tabs
        MyOrdersFragmentActivity orders = orders(main, R.id.mine_daishouhuo, "湘江边的书店");
        assertEquals(3, ((TabLayout) orders.findViewById(R.id.tab_class)).getSelectedTabPosition());
        String shipping = texts(list(orders));
        assertTrue(shipping, shipping.contains("初中英语阅读训练") && !shipping.contains("夜读手记"));
        tab(orders, 1, "夜读手记");
        assertTrue(texts(list(orders)).contains("少儿科普一百问") && !texts(list(orders)).contains("湘江边的书店"));
        tab(orders, 4, "橘子洲的夏天");
        assertTrue(texts(list(orders)).contains("小熊的图画书") && texts(list(orders)).contains("共2件商品"));
    }
}
