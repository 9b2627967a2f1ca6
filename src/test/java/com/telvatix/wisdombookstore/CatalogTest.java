/*
 * Drives the category tab, the search screen and the bar-code scanner of the running app under
 * Robolectric, starting each test signed out from MainActivity. Each step acts only through views
 * (clicks, typed text, item taps) and then polls with waitFor, because the screens fill in only
 * after their server requests return. openCategoryTab has to run before any category view is
 * looked up, since those views exist only once the tab is shown, and openSearch opens the tab
 * itself when needed. delayed wraps a condition so that posted and delayed UI tasks run before
 * each check, which the search results and the activity zone need for their first loads.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.clickText;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.tapItem;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static com.telvatix.wisdombookstore.ZonesTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.CaptureActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.peltavio.newui.ui.ScanActivity;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.task.GoodsLikeTask;
import com.telvatix.wb.db.SearchHistoryDao;
import com.telvatix.wisdombookstore.account.LoginActivity;
import com.telvatix.wisdombookstore.adapter.HuodongPagerAdapter;
import com.telvatix.wb.db.ThemeTypeDao;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The category tab, search and scan, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Test
    public void categoryTabListsTheTypesAndPagesTheGoodsOfTheChosenOne() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        openCategoryTab(main);
        ListView types = main.findViewById(R.id.theme_type_list);
        SuperRecyclerView grid = main.findViewById(R.id.special_topic_type_grid);
        RecyclerView goods = grid.getRecyclerView();
        // The types and the goods load through separate requests, so the wait covers both; waiting
        // for only one would let the assertions below race the other.
        waitFor(() -> types.getCount() == 6 && goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        // texts joins the shown text with line breaks, so startsWith checks the six types in order
        // without depending on anything after them.
        assertTrue(texts(types), texts(types).startsWith("最新\n文学\n少儿\n社科\n教辅\n艺术"));
        // The type names are also saved in the app's database: id "4" is the fifth row, the same
        // name the list shows at position 4.
        assertEquals("教辅", new ThemeTypeDao(main).getNameById("4"));

        // "最新": the store's 10 goods in stock, newest first, a page (6) at a time as the list nears its end
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        // The first page brings 6, and scrolling to the last row asks for the next page, which
        // adds the remaining 4, so the count settles at 10 and goes no higher.
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
        assertEquals(10, goods.getAdapter().getItemCount());

        // Row 4 is the fifth type ("教辅"); the child view exists because all six rows are laid out,
        // and the position and id passed are both 4.
        types.performItemClick(types.getChildAt(4), 4, 4);
        // The three goods of this type replace the list rather than being appended to it.
        waitFor(() -> goods.getAdapter().getItemCount() == 3);
        assertTrue(texts(grid), texts(grid).contains("高考数学必刷题"));

        tapItem(goods, 0);
        // getNextStartedActivity takes the intent off the shadow's queue, so later checks don't
        // see it again.
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1008", buy.getStringExtra("id"));

        // sorted by the server as the code asks: price up, price down, then fewest sold first
        main.findViewById(R.id.price_tv).performClick();
        // The trailing "\n" in "高考数学必刷题\n" tells the main book apart from "高考数学必刷题（答案册）", whose
        // text goes on after the name. The first price click puts the answer book, the cheaper
        // one, at the top.
        waitFor(() -> goods.getChildCount() == 3 && texts(goods.getChildAt(0)).contains("答案册"));
        assertTrue(texts(goods.getChildAt(2)), texts(goods.getChildAt(2)).contains("高考数学必刷题\n"));
        // A second click on price reverses the order, so the two books swap ends.
        main.findViewById(R.id.price_tv).performClick();
        waitFor(() -> goods.getChildCount() == 3 && texts(goods.getChildAt(0)).contains("高考数学必刷题\n"));
        assertTrue(texts(goods.getChildAt(2)), texts(goods.getChildAt(2)).contains("答案册"));
        // The sales sort puts the fewest sold first, so the answer book leads and the English
        // reader comes last.
        main.findViewById(R.id.sales_tv).performClick();
        waitFor(() -> goods.getChildCount() == 3 && texts(goods.getChildAt(2)).contains("初中英语阅读训练"));
        assertTrue(texts(goods.getChildAt(0)), texts(goods.getChildAt(0)).contains("答案册"));
    }

    @Test
    public void searchShowsHotWordsKeepsItsHistoryAndFindsGoodsAndThemes() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        SearchFragmentActivity search = openSearch(main);
        TagFlowLayout hot = search.findViewById(R.id.search_hot_flowlayout);
        // The four hot words come from the server; the test waits for all four tags before reading
        // them.
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals("湘江\n小熊\n教辅\n中国史\n", texts(hot));

        // a hot word: a goods by name, a theme by the name of its goods
        clickText(hot, "小熊");
        // theme_list is checked for null first, because the result lists only exist once a search
        // has been made.
        waitFor(delayed(() -> search.findViewById(R.id.theme_list) != null
                && count(search.findViewById(R.id.theme_list)) == 1
                && count(search.findViewById(R.id.single_product_grid)) == 1));
        // The views are fetched after the wait, and the same instances are checked again for the
        // next search, so new results fill the same lists.
        SuperRecyclerView goods = search.findViewById(R.id.single_product_grid);
        SuperRecyclerView themes = search.findViewById(R.id.theme_list);
        assertTrue(texts(goods), texts(goods).contains("小熊的图画书"));
        assertTrue(texts(themes), texts(themes).contains("陪孩子读书"));

        // "诗": a theme, and goods that the current store doesn't have (the empty view shows)
        type(search, R.id.search_edit, "诗");
        search.findViewById(R.id.search_ok).performClick();
        // The goods list empties because the current store has none, while a matching theme still
        // shows.
        waitFor(delayed(() -> texts(themes).contains("春天读诗") && count(goods) == 0));
        assertEquals(1, count(themes));
        // With no rows, the only text in the goods list is its empty view's.
        assertEquals("暂无数据\n", texts(goods));

        // the history is kept in the app's database, newest first, until cleared
        search.finish();
        // A fresh search screen reads the history back from the database. "诗" was searched after
        // "小熊", so it comes first, and the tapped hot word counts as a search too.
        SearchFragmentActivity again = openSearch(main);
        TagFlowLayout history = again.findViewById(R.id.search_history_flowlayout);
        assertEquals("诗\n小熊\n", texts(history));
        // Clearing empties the tags, shows the empty placeholder and removes the rows from the
        // database, as the three checks below show.
        again.findViewById(R.id.search_history_clear).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_flowlayout_empty).getVisibility());
        assertTrue(new SearchHistoryDao(again).queryHisSearchs(new ArrayList<>()).isEmpty());
    }

    @Test
    public void scanFindsGoodsByTheirBarCode() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        openCategoryTab(main);
        // The scan button sits on the category tab's header, which is why the tab is opened first.
        main.findViewById(R.id.search_title_scan).performClick();
        CaptureActivity capture = openNext(main, CaptureActivity.class);

        // one goods: its page opens
        type(capture, R.id.capture_code, "9787540411003");
        capture.findViewById(R.id.capture_search).performClick();
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take.
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent buy = shadowOf(capture).getNextStartedActivity();
        assertEquals(GoodsBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1003", buy.getStringExtra("id"));

        // a code that several goods share: they are listed
        type(capture, R.id.capture_code, "9787540411008");
        capture.findViewById(R.id.capture_search).performClick();
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);
        ScanActivity list = openNext(capture, ScanActivity.class);
        String shown = texts(list.findViewById(R.id.rl));
        assertTrue(shown, shown.contains("高考数学必刷题\n") && shown.contains("高考数学必刷题（答案册）"));
    }

    @Test
    public void errorPathsTheCodeChecks() {
        signedOutAgainstServer();
        MainActivity main = startApp();

        // a type with no goods: the grid's empty view
        openCategoryTab(main);
        ListView types = main.findViewById(R.id.theme_type_list);
        SuperRecyclerView grid = main.findViewById(R.id.special_topic_type_grid);
        waitFor(() -> types.getCount() == 6 && count(grid) > 0);
        // Row 5, the sixth type, has no goods.
        types.performItemClick(types.getChildAt(5), 5, 5);
        waitFor(() -> count(grid) == 0 && grid.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("暂无数据\n", texts(grid));

        // no code, and a code that matches nothing: the scanner says so and opens nothing
        main.findViewById(R.id.search_title_scan).performClick();
        CaptureActivity capture = openNext(main, CaptureActivity.class);
        // With an empty field the toast shows at once, before any request, so no wait is needed.
        capture.findViewById(R.id.capture_search).performClick();
        assertEquals("请输入条码", ShadowToast.getTextOfLatestToast());
        type(capture, R.id.capture_code, "9787000000000");
        capture.findViewById(R.id.capture_search).performClick();
        // A code that matches nothing is only refused after the server answers, hence the wait for
        // the toast.
        waitFor(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
        // No goods page or list was started for either code.
        assertNull(shadowOf(capture).getNextStartedActivity());

        // an empty search word is refused; liking a found theme signed out opens the login screen
        SearchFragmentActivity search = openSearch(main);
        // An empty search word is refused before any request, and the history stays shown in place
        // of results.
        search.findViewById(R.id.search_ok).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());
        type(search, R.id.search_edit, "陪孩子");
        search.findViewById(R.id.search_ok).performClick();
        waitFor(delayed(() -> count(search.findViewById(R.id.theme_list)) == 1));
        // tapItem needs the inner RecyclerView of the SuperRecyclerView.
        tapItem(((SuperRecyclerView) search.findViewById(R.id.theme_list)).getRecyclerView(), 0);
        ThemeDetailActivity theme = openNext(search, ThemeDetailActivity.class);
        theme.findViewById(R.id.theme_detail_likeflag).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        // the server refuses a like without a signed-in member too
        assertEquals(ReturnCode.not_login, new GoodsLikeTask(main, "1004").execute());

        // a zone with no goods: the activity zone's 编辑推荐 holds no 文学
        main.findViewById(R.id.main_tab_home).performClick();
        ZonesTest.homeLoaded(main);
        ZonesTest.homeItem(main, "读书月特惠", R.id.item_actv_more).performClick();
        HuodongZoneActivity zone = openNext(main, HuodongZoneActivity.class);
        TabLayout tabs = zone.findViewById(R.id.tabLayout);
        // The zone has two tabs and four tags; both load after a delay, hence delayed.
        waitFor(delayed(() -> tabs.getTabCount() == 2 && count(zone.findViewById(R.id.v_tags_list)) == 4));
        tabs.getTabAt(1).select();
        // Each pager page holds its own recyclerView with the same id, so the lookup goes through
        // currentPage rather than the activity.
        waitFor(delayed(() -> zone.findViewById(R.id.vp) != null
                && count(currentPage(zone).findViewById(R.id.recyclerView)) == 2));
        // Tag 1 is the second tag; the current page's list then empties and its empty view shows.
        tapItem(zone.findViewById(R.id.v_tags_list), 1);
        SuperRecyclerView none = currentPage(zone).findViewById(R.id.recyclerView);
        waitFor(delayed(() -> count(none) == 0));
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
    }

    /**
     * Asks the pager's adapter for the item at the current index and returns that item's view, so
     * the search stays inside the visible page.
     */
    static View currentPage(HuodongZoneActivity zone) {
        ViewPager pager = zone.findViewById(R.id.vp);
        HuodongPagerAdapter pages = (HuodongPagerAdapter) pager.getAdapter();
        return pages.getItem(pager.getCurrentItem()).getView();
    }

    static void openCategoryTab(MainActivity main) {
        main.findViewById(R.id.main_tab_category).performClick();
        // The tab's views are in place once theme_type_list can be found.
        waitFor(() -> main.findViewById(R.id.theme_type_list) != null);
    }

    static SearchFragmentActivity openSearch(MainActivity main) {
        // The search entry is on the category tab, so the tab is opened only if it isn't showing
        // yet.
        if (main.findViewById(R.id.theme_type_list) == null) openCategoryTab(main);
        main.findViewById(R.id.bookstore_search_tv).performClick();
        return openNext(main, SearchFragmentActivity.class);
    }

    /** The condition, checked after the screens' delayed tasks (posted first loads) have run. */
    static BooleanSupplier delayed(BooleanSupplier condition) {
        // The posted tasks run again at every poll, so each check sees loads that were scheduled
        // late.
        return () -> {
            runUiThreadTasksIncludingDelayedTasks();
            return condition.getAsBoolean();
        };
    }
}
