/*
 * Checks the zones that home-list entries open, with the app signed out against the local test
 * server. Each test first calls `homeLoaded`, because `homeItem` searches only the list's attached
 * children and fails when its text is absent. Each zone is opened by tapping an item and taking
 * the started activity with `openNext`. Its list is then polled through `count` until it holds the
 * number of entries the server has for it. `count` returns -1 while a list has no adapter, so
 * those waits keep polling instead of failing.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.CatalogTest.delayed;
import static com.telvatix.wisdombookstore.TestHelper.clickText;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.tapItem;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.newui.ui.StoreIdActivity;
import com.peltavio.newui.ui.ThemeTypeActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvatix.wisdombookstore.adapter.ThemeTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The zones that the home tab's entries open, each over what the server holds for the store. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest {

    @Test
    public void homeEntriesOpenTodaysPriceAndTheActivityZone() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        homeLoaded(main);

        // The id picks the tappable child inside the item that shows this text, not the item as a
        // whole.
        homeItem(main, "今日好价", R.id.item_img_more).performClick();
        ZhekouZoneActivity zhekou = openNext(main, ZhekouZoneActivity.class);
        RecyclerView sales = zhekou.findViewById(R.id.recyclerView);
        waitFor(delayed(() -> count(sales) == 6));
        assertEquals(6, count(sales));

        homeItem(main, "读书月特惠", R.id.item_actv_more).performClick();
        HuodongZoneActivity huodong = openNext(main, HuodongZoneActivity.class);
        TabLayout tabs = huodong.findViewById(R.id.tabLayout);
        RecyclerView vTags = huodong.findViewById(R.id.v_tags_list);
        // Both the tab titles and the first tab's goods must have arrived before the tags and
        // goods are checked.
        waitFor(delayed(() -> tabs.getTabCount() == 2 && count(huodong.findViewById(R.id.recyclerView)) == 3));
        assertEquals("特价好书", tabs.getTabAt(0).getText());
        // Four tags are shown. `texts` joins them with newlines, so the first two are `全部` and
        // `文学`.
        assertEquals(4, count(vTags));
        // The assertion message is the whole tag text, shown when the prefix differs.
        assertTrue(texts(vTags), texts(vTags).startsWith("全部\n文学\n"));
        // 特价好书 (1001, 1006, 1007), then only 文学 among them
        RecyclerView goods = ((SuperRecyclerView) huodong.findViewById(R.id.recyclerView)).getRecyclerView();
        // Tapping the tag at index 1 (`文学`) narrows the three goods to one.
        tapItem(vTags, 1);
        waitFor(delayed(() -> count(goods) == 1));
        assertEquals(1, count(goods));

        // left before its tags arrive: they are not shown on the closed screen
        homeItem(main, "读书月特惠", R.id.item_actv_more).performClick();
        // The screen is built by hand rather than with `openNext`, so the test drives its
        // lifecycle to destroyed itself.
        ActivityController<HuodongZoneActivity> left =
                Robolectric.buildActivity(HuodongZoneActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // it asks for them 100 ms after it opens
        // After `finish`, the lifecycle is run to destroyed, then pending tasks are allowed to
        // complete. The tags answer thus reaches a destroyed screen, and the test passes as long
        // as nothing throws.
        left.get().finish();
        left.pause().stop().destroy();
        TestHelper.waitForTasks();
    }

    @Test
    public void homeOperationEntriesOpenPresaleGiftCardAndBrandZones() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        homeLoaded(main);

        // `clickText` taps the view inside the item that shows this text.
        clickText(homeItem(main, "预售专区"), "预售专区");
        PresellGoodsWarehouseActivity presell = openNext(main, PresellGoodsWarehouseActivity.class);
        RecyclerView presale = presell.findViewById(R.id.rl_presell_activity);
        waitFor(delayed(() -> count(presale) == 2));
        assertEquals(2, count(presale));

        clickText(homeItem(main, "礼卡专区"), "礼卡专区");
        GiftCardZoneActivity giftCard = openNext(main, GiftCardZoneActivity.class);
        RecyclerView giftGoods = giftCard.findViewById(R.id.gift_card_zone_recycler);
        waitFor(delayed(() -> count(giftGoods) == 3));
        assertEquals(3, count(giftGoods));

        clickText(homeItem(main, "品牌专区"), "品牌专区");
        ShopownerActivity brand = openNext(main, ShopownerActivity.class);
        RecyclerView recommend = brand.findViewById(R.id.shopowner_recycler);
        waitFor(delayed(() -> count(recommend) == 3));
        assertEquals(3, count(recommend));
    }

    @Test
    public void aStoresPageOpensItsNewArrivalsAndItsCategoryPage() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        homeLoaded(main);
        homeItem(main, "示例书城网上店", R.id.itemrl).performClick();
        StoreIdActivity store = openNext(main, StoreIdActivity.class);
        // Both the three entries of the class list and the banner's first page must exist before
        // the banner is tapped.
        waitFor(delayed(() -> count(store.findViewById(R.id.rlclass)) == 3 && pageOf(store.findViewById(R.id.bgabanner)) != null));

        // the store's banner holds one advert: it opens the store's new arrivals
        pageOf(store.findViewById(R.id.bgabanner)).performClick();
        NewArrivalsActivity arrivals = openNext(store, NewArrivalsActivity.class);
        View newGoods = ((SuperRecyclerView) arrivals.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(delayed(() -> count(newGoods) == 4));
        assertEquals(4, count(newGoods));

        // its best sellers: the category page on its second type, also while the types are fetched the first time
        clickText(store.findViewById(R.id.rlclass), "畅销书籍");
        // This screen is opened with its second type chosen. It must report `getSelectPos` 1 even
        // while its types are still being fetched for the first time.
        ThemeTypeActivity best = openNext(store, ThemeTypeActivity.class);
        View bestGoods = ((SuperRecyclerView) best.findViewById(R.id.special_topic_type_grid)).getRecyclerView();
        // Only that goods have arrived is awaited, not a fixed number.
        waitFor(() -> count(bestGoods) > 0);
        assertEquals(1, ((ThemeTypeAdapter) ((ListView) best.findViewById(R.id.theme_type_list)).getAdapter()).getSelectPos());

        clickText(store.findViewById(R.id.rlclass), "最新书籍");
        ThemeTypeActivity category = openNext(store, ThemeTypeActivity.class);
        View goods = ((SuperRecyclerView) category.findViewById(R.id.special_topic_type_grid)).getRecyclerView();
        waitFor(() -> count(goods) > 0);
        // The title names the store whose goods are shown.
        assertEquals("当前展示为示例书城网上店商品", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(category.findViewById(R.id.theme_type_list)).startsWith("最新\n文学\n"));
    }

    /** The first page of a banner. */
    static View pageOf(ViewGroup banner) {
        // The banner's first child is taken as its pager. Null is returned until the pager has a
        // page, so `waitFor` can poll.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0);
    }

    /** The home tab's list, pulled to refresh if the first answer beat the list's first layout (it can here). */
    static void homeLoaded(MainActivity main) {
        View content = main.findViewById(R.id.main_content);
        RecyclerView list = main.findViewById(R.id.brlv);
        // the recommendations are asked for once the home answer is handled
        waitFor(() -> texts(content).contains("¥"));
        // An adapter with one item or fewer after the home text shows a price means the list's
        // contents are missing. A refresh is then triggered to ask for them again.
        if (list.getAdapter().getItemCount() <= 1) {
            ((SmartRefreshLayout) main.findViewById(R.id.bsrl)).autoRefresh();
        }
        // The zone entry's text shows once the recommendations have been laid out.
        waitFor(delayed(() -> texts(content).contains("读书月特惠")));
    }

    /** The home list's item that shows this text. */
    static View homeItem(Activity main, String text) {
        // `NO_ID` makes the overload below return the matching item itself.
        return homeItem(main, text, View.NO_ID);
    }

    /** The view with this id in the home list's first item that shows this text and has such a view. */
    static View homeItem(Activity main, String text, int id) {
        RecyclerView list = main.findViewById(R.id.brlv);
        // Only children currently attached to the list are searched, so items scrolled out of view
        // are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (texts(item).contains(text) && (id == View.NO_ID || item.findViewById(id) != null)) {
                return id == View.NO_ID ? item : item.findViewById(id);
            }
        }
        // The error message carries the whole home text, the attached child count and the adapter
        // count.
        throw new AssertionError(text + " not on the home list:\n" + texts(main.findViewById(R.id.main_content)) + list.getChildCount() + " " + list.getAdapter().getItemCount());
    }

    static int count(View list) {
        // A `SuperRecyclerView` is unwrapped to the `RecyclerView` inside it.
        if (list instanceof SuperRecyclerView) list = ((SuperRecyclerView) list).getRecyclerView();
        // A null list or adapter yields -1, which never equals an expected count, so waits keep
        // polling.
        RecyclerView.Adapter<?> a = list == null ? null : ((RecyclerView) list).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }
}
