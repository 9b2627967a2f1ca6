package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.tapItem;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvatix.wb.db.ThemeTypeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category tab, search and scan, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Test
    public void categoryTabListsTheTypesAndPagesTheGoodsOfTheChosenOne() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        main.findViewById(R.id.main_tab_category).performClick();
        waitFor(() -> main.findViewById(R.id.theme_type_list) != null);
        ListView types = main.findViewById(R.id.theme_type_list);
        SuperRecyclerView grid = main.findViewById(R.id.special_topic_type_grid);
        RecyclerView goods = grid.getRecyclerView();
        waitFor(() -> types.getCount() == 6 && goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        assertTrue(texts(types), texts(types).startsWith("最新\n文学\n少儿\n社科\n教辅\n艺术"));
        assertEquals("教辅", new ThemeTypeDao(main).getNameById("4"));

        // "最新": the store's 10 goods in stock, newest first, a page (6) at a time as the list nears its end
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
        assertEquals(10, goods.getAdapter().getItemCount());

        types.performItemClick(types.getChildAt(4), 4, 4);
        waitFor(() -> goods.getAdapter().getItemCount() == 3);
        assertTrue(texts(grid), texts(grid).contains("高考数学必刷题"));

        tapItem(goods, 0);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1008", buy.getStringExtra("id"));
    }
}
