package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static com.telvatix.wisdombookstore.TestHelper.find;
import static com.telvatix.wisdombookstore.WebPagesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.peltavio.newui.entity.HomeRecommend;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.ui.NewMyMsgActivity;
import com.peltavio.newui.ui.PurchaseGoodsActivity;
import com.peltavio.newui.ui.RankingActivity;
import com.peltavio.newui.ui.StoreIdActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvatix.entity.Topic;
import com.telvatix.preferences.UserPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab's blocks, pages, refresh and click counts, and where its entries lead, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @After
    public void forgetTheLocation() {
        // Tests here send location fixes, so the location is reset for the next test.
        new StoreChoiceTest().forgetTheLocation();
    }

    /** Waits while letting the main looper's clock run, for the refresh layout's animations. */
    static void settle(BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by 200 ms, so delayed work such as the
        // refresh animations runs while the test waits.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The app, as last started by {@link #started}. */
    static ActivityController<MainActivity> app;

    /**
     * The app started signed in as mobile (null: as the test left it), with the location SDK's own (failed, late) fix
     * kept away: tests send theirs.
     */
    static MainActivity started(String mobile) {
        if (mobile != null) {
            signedInAs(mobile);
        }
        // Kept in app so a test can pause and resume this same activity.
        app = Robolectric.buildActivity(MainActivity.class, TestHelper.launcherIntent()).setup();
        MainActivity main = app.get();
        // This reaches the private field mLocationClient by reflection. If that field is renamed,
        // every test using this fails with an AssertionError.
        try {
            Field client = MainActivity.class.getDeclaredField("mLocationClient");
            client.setAccessible(true);
            ((AMapLocationClient) client.get(main)).unRegisterLocationListener(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    static View homeOf(MainActivity main) {
        View home = main.findViewById(R.id.main_content);
        // The home tab counts as drawn once both the read count and the coupon block are shown.
        settle(() -> texts(home).contains("阅读") && texts(home).contains("领券中心"));
        return home;
    }

    /** The grid of operations under a home tab or store page. */
    static ViewGroup operations(View page) {
        // The grid is the grandparent of the 读书节 item's cv view. This holds only while the item
        // layout keeps that nesting.
        return (ViewGroup) find(page, "读书节", R.id.cv).getParent().getParent();
    }

    static int reads(View home) {
        // Takes the first number directly before 阅读 in the page text, and fails if there is none.
        Matcher m = Pattern.compile("(\\d+)阅读").matcher(texts(home));
        assertTrue(texts(home), m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Starts the refresh layout's pull (refresh) or load-more once its last one has settled. */
    static void pull(SmartRefreshLayout layout, boolean more) {
        // The pull waits for the state None, since a refresh or load-more still running cannot
        // start another.
        settle(() -> layout.getState() == RefreshState.None);
        // The start call returns false when it does not start, so this fails instead of waiting
        // for nothing.
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
    }

    @Test
    public void homeTabDrawsItsBlocksPagesRefreshesAndCountsClicks() {
        MainActivity main = started("13900070001");
        View home = homeOf(main);
        for (String block : new String[] {"领券中心", "限时抢购", "畅销榜", "今日好价", "礼品卡扫码付", "读书节", "预售专区",
                "读书月特惠", "春天读诗", "店长说书：湘江边的书店", "高考数学必刷题"}) {
            assertTrue(block, texts(home).contains(block));
        }
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.item_rv_top)).getAdapter().getItemCount());

        // a click on an operation is counted by the server; pulling to refresh shows the new count
        SmartRefreshLayout layout = main.findViewById(R.id.bsrl);
        int before = reads(home);
        find(home, "店长说书：湘江边的书店", R.id.jia_iv).performClick();
        pull(layout, false);
        // The click is counted on the server, so only a refresh shows the count one higher.
        settle(() -> texts(home).contains("阅读") && reads(home) == before + 1);
        assertEquals(before + 1, reads(home));
        ViewGroup banner = main.findViewById(R.id.banner_guide_content);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // scrolling to the end loads the next page of recommendations
        assertFalse(texts(home).contains("小熊的图画书"));
        pull(layout, true);
        settle(() -> texts(home).contains("小熊的图画书"));
        assertTrue(texts(home).contains("小熊的图画书"));

        // a recommendation opens its goods
        find(home, "高考数学必刷题", R.id.buy_tv).performClick();
        HomeRecommend.DatasBean goods = (HomeRecommend.DatasBean) next(main, GoodsBuyActivity.class).getSerializableExtra("datas");
        assertEquals(1008, goods.getId());

        // the gift-card entry opens the version the server names
        find(home, "礼品卡扫码付", R.id.item_actv_mores).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The URL is checked exactly as the server builds it, double slash included.
        assertEquals("https://h5.shop.example//giftcard/?token=" + UserPreferences.getToken(),
                next(main, H5Activity.class).getStringExtra("url"));

        // a location near a store adds that store's block with its goods
        locateNear48(main);
        find(home, "示例书城五一店", R.id.itemrl).performClick();
        assertEquals("48", next(main, StoreIdActivity.class).getStringExtra("id"));
    }

    @Test
    public void unreadBadgeShowsTheMembersUnreadCountAndDropsOnceAMessageIsRead() {
        MainActivity main = started("13900070501");
        homeOf(main);
        TextView badge = main.findViewById(R.id.tvread);
        settle(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("7", badge.getText().toString());

        // an activity message read in the message centre no longer counts once the home tab refreshes
        main.findViewById(R.id.ibbtn).performClick();
        NewMyMsgActivity centre = Robolectric.buildActivity(NewMyMsgActivity.class, next(main, NewMyMsgActivity.class)).setup().get();
        RecyclerView activities = centre.findViewById(R.id.brv_activity);
        settle(() -> texts(activities).contains("读书月"));
        TestHelper.clickText(activities, "读书月");
        // Waits for the server's count to drop first. A refresh before that could still show 7.
        settle(() -> unread() == 6);
        pull(main.findViewById(R.id.bsrl), false);
        settle(() -> "6".contentEquals(badge.getText()));
        assertEquals("6", badge.getText().toString());
    }

    /** The member's unread count as the server answers the home tab's request. */
    static int unread() {
        // Waits for the server's answer on the calling thread.
        return HttpClient.Companion.getMSendService().requestMsgCount(UserPreferences.getToken()).blockingFirst().getData().count;
    }

    /** The extra an entry hands on: a topic as "serverId@storeId", else the string extra. */
    static String extra(Intent intent, String key) {
        Topic topic = intent.getParcelableExtra("topic");
        // The topic is used only for the key "topic". Any other key reads the string extra.
        return "topic".equals(key) ? topic.getServerId() + "@" + topic.getStoreId() : intent.getStringExtra(key);
    }

    /** Taps the entry and checks the screen it opens (none when screen is null) and one extra it carries. */
    static void opens(Activity main, View entry, Class<?> screen, String key, String value) {
        entry.performClick();
        if (screen == null) {
            // With no screen expected, this lets the click's posted work run and then checks that
            // nothing was started.
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(main).getNextStartedActivity());
            return;
        }
        // Some entries start their screen only after a server answer, so this waits for it before
        // taking the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(value, extra(next(main, screen), key));
    }

    @Test
    public void homeEntriesOpenTheirScreensWithTheIdsTheyGive() {
        MainActivity main = started("13900070002");
        View home = homeOf(main);
        String token = UserPreferences.getToken();
        // the operations, in the data file's order: one of each jump type
        Object[][] operations = {
                {AdvDetailActivity.class, "url", "https://h5.shop.example/event/1"},
                {AdvDetailActivity.class, "url", "https://h5.shop.example/story/3"},
                {GoodsBuyActivity.class, "id", "1003"},
                {ThemeDetailActivity.class, "id", "1"},
                {ZhutiZoneActivity.class, "topic", "1@47"},
                {HuodongZoneActivity.class, "actId", "1"},
                {PurchaseGoodsActivity.class, "storeId", "47"},
                {null},
                {H5GroupActivity.class, "url", "https://h5.shop.example/newCoupon?h5_source=Android&token=" + token},
                {H5Activity.class, "url", "https://h5.shop.example//giftcard/?token=" + token},
                {RankingActivity.class, "id", "47"},
                {ZhekouZoneActivity.class, "title", "今日好价"},
                {ThemeListActivity.class, "id", "47"},
                {ShopownerActivity.class, "storeId", "47"},
                {null},
                {GiftCardZoneActivity.class, "storeId", "47"},
                {PresellGoodsWarehouseActivity.class, "title", "预售专区"}};
        ViewGroup grid = operations(home);
        // The grid must hold exactly one entry per row of the table, in the same order.
        assertEquals(operations.length, grid.getChildCount());
        for (int i = 0; i < operations.length; i++) {
            Object[] o = operations[i];
            // A {null} row has one element, so key and value are null and no screen is expected.
            opens(main, grid.getChildAt(i), (Class<?>) o[0], o.length > 1 ? (String) o[1] : null, o.length > 1 ? (String) o[2] : null);
            if (i == 7) {
                // Entry 7 opens nothing and shows the server's "no such activity" message instead.
                assertEquals("暂无此活动", ShadowToast.getTextOfLatestToast());
            }
        }

        // the other entries: activity, topic, free space, column, ranking
        opens(main, main.findViewById(R.id.aciv_act), HuodongZoneActivity.class, "storeId", "47");
        opens(main, ((ViewGroup) main.findViewById(R.id.item_rv_top)).getChildAt(0).findViewById(R.id.img_iv),
                ZhutiZoneActivity.class, "topic", "1@47");
        opens(main, main.findViewById(R.id.c2), H5GroupActivity.class, "url",
                "https://h5.shop.example/newCoupon?h5_source=Android&token=" + token);
        opens(main, find(home, "限时抢购", R.id.itemcl), PurchaseGoodsActivity.class, "robId", "1");
        opens(main, main.findViewById(R.id.c1), RankingActivity.class, "name", "畅销榜");
    }

    /** A location fix near the 五一 store (48): the home tab adds that store's block. */
    static void locateNear48(MainActivity main) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(28.1946);
        fix.setLongitude(112.9766);
        fix.setAdCode("430102");
        // The fix goes straight to the activity's listener, which started unhooked from the SDK.
        main.onLocationChanged(fix);
        settle(() -> texts(main.findViewById(R.id.main_content)).contains("示例书城五一店"));
    }

    @Test
    public void storeEntryOpensThatStoresPageWithItsBlocksAndEntries() {
        MainActivity main = started("13900070003");
        homeOf(main);
        locateNear48(main);
        find(main.findViewById(R.id.main_content), "示例书城五一店", R.id.itemrl).performClick();
        StoreIdActivity page = Robolectric.buildActivity(StoreIdActivity.class, next(main, StoreIdActivity.class)).setup().get();
        View content = page.findViewById(android.R.id.content);
        settle(() -> texts(content).contains("阅读") && texts(content).contains("五一店礼卡专区"));
        for (String block : new String[] {"示例书城五一店", "最新书籍", "限时抢购", "畅销榜", "五一店礼卡专区", "诗经选读", "读书节"}) {
            assertTrue(block, texts(content).contains(block));
        }
        // The store page leaves out the home tab's recommendations.
        assertFalse(texts(content).contains("高考数学必刷题"));

        // its entries jump like the home tab's, with this store
        opens(page, page.findViewById(R.id.c2), GiftCardZoneActivity.class, "storeId", "48");
        opens(page, page.findViewById(R.id.c1), RankingActivity.class, "id", "48");
        // Child 12 is the theme list entry, the same position as in the home tab's grid.
        opens(page, operations(content).getChildAt(12), ThemeListActivity.class, "id", "48");
        opens(page, find(content, "小熊的图画书", R.id.bag_btn), GoodsBuyActivity.class, "storeId", "48");
    }
}
