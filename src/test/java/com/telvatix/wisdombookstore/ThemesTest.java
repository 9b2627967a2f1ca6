/*
 * Robolectric tests that run the app against the in-process shop server. They cover home topics
 * opening their list, zone and advert page; a theme being liked and unliked on its page, then
 * shown offline and refreshed; and likes sent as tasks showing up under the mine tab. Each test
 * first sets the sign-in state through TestHelper, starts MainActivity and waits for the home tab
 * to load. Each next screen is built with openNext from the activity that started it, and waits
 * poll with waitFor, often around conditions wrapped by CatalogTest's delayed. likeIcon reads the
 * like button's drawable resource, and homeTopic scrolls the topic strip to one item.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.CatalogTest.delayed;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.tapItem;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static com.telvatix.wisdombookstore.ZonesTest.count;
import static com.telvatix.wisdombookstore.ZonesTest.homeItem;
import static com.telvatix.wisdombookstore.ZonesTest.homeLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvatix.common.http.task.GoodsLikeTask;
import com.telvatix.common.http.task.GoodsUnLikeTask;
import com.telvatix.common.http.task.ThemeLikeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Topics (主题) and themes (专题) from the home tab, and the member's likes. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void homeTopicsOpenTheirGoodsAndTheirAdvert() {
        signedOutAgainstServer();
        MainActivity main = startApp();
        homeLoaded(main);

        // the last image opens every topic; a topic opens its goods in the store
        homeTopic(main, 2).performClick();
        // openNext fails unless the topic list is the activity that main started last.
        ZhutiListActivity list = openNext(main, ZhutiListActivity.class);
        RecyclerView all = ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(delayed(() -> count(all) == 2));
        // tapItem dispatches a down and an up touch at the row's centre, because the app reads
        // item clicks from touches rather than from performClick.
        tapItem(all, 1);
        ZhutiZoneActivity zone = openNext(list, ZhutiZoneActivity.class);
        waitFor(delayed(() -> count(zone.findViewById(R.id.recyclerView)) == 2));
        // waitFor gives up quietly after 20 s, so the count is asserted again to make a timeout
        // fail the test.
        assertEquals(2, count(zone.findViewById(R.id.recyclerView)));

        // 开学季 shows an advert: its picture opens the advert's page
        homeTopic(main, 1).performClick();
        // getNextStartedActivity consumes each started intent, so this returns the zone opened by
        // the second tap, not the list taken above.
        ZhutiZoneActivity fromHome = openNext(main, ZhutiZoneActivity.class);
        fromHome.findViewById(R.id.zhekou_zone_iv).performClick();
        ZhutiAdDetailActivity ad = openNext(fromHome, ZhutiAdDetailActivity.class);
        assertEquals("开学季", ad.getIntent().getStringExtra("title"));
        assertEquals("https://h5.shop.example/topic/2", ad.getIntent().getStringExtra("adUrl"));
    }

    @Test
    public void aHomeThemeIsLikedAndUnlikedOnItsPage() throws ReflectiveOperationException {
        // Each test signs in with its own mobile, which makes a new member, so likes made
        // elsewhere don't show up here.
        signedInAs("13900080001");
        MainActivity main = startApp();
        homeLoaded(main);
        // the reading block's header opens the theme list
        View read = homeItem(main, "春天读诗", R.id.item_rv_read);
        while (read.findViewById(R.id.itemrl) == null) read = (View) read.getParent();
        read.findViewById(R.id.itemrl).performClick();
        ThemeListActivity list = openNext(main, ThemeListActivity.class);
        RecyclerView themes = ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(delayed(() -> count(themes) == 2));
        tapItem(themes, 0);

        ThemeDetailActivity detail = openNext(list, ThemeDetailActivity.class);
        // The URL ending in specialId=1 shows that position 0 opened the first theme.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("specialId=1"));
        ImageButton like = detail.findViewById(R.id.theme_detail_likeflag);
        // Clicks only once the page shows the unliked icon, so the click toggles a known state.
        waitFor(() -> likeIcon(like) == R.drawable.ic_like_normal);
        like.performClick();
        waitFor(() -> likeIcon(like) == R.drawable.ic_like_selected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // kept by the server: the page shows it liked when opened again, and unlikes it
        ThemeDetailActivity again = Robolectric.buildActivity(ThemeDetailActivity.class, detail.getIntent()).setup().get();
        ImageButton likeAgain = again.findViewById(R.id.theme_detail_likeflag);
        waitFor(() -> likeIcon(likeAgain) == R.drawable.ic_like_selected);
        likeAgain.performClick();
        waitFor(() -> likeIcon(likeAgain) == R.drawable.ic_like_normal);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        // shared from a page without the share function: nothing to share, and the page stays
        again.findViewById(R.id.theme_share).performClick();
        // Answers the share script with "null", the value a page without the share function
        // returns.
        shadowOf((WebView) again.findViewById(R.id.webview)).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertFalse(again.isFinishing());

        // opened offline: the error page; pulled once the network is back, the theme with the app's bridge
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        // Kept so it can be restored before the refresh below, which needs a connection to load
        // the theme.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ThemeDetailActivity offline = Robolectric.buildActivity(ThemeDetailActivity.class, detail.getIntent()).setup().get();
        WebView page = offline.findViewById(R.id.webview);
        assertEquals("file:///android_asset/error.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(network).setActiveNetworkInfo(connected);
        // The private listener is read by reflection because a real swipe gesture would only end
        // by calling it.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls once let go
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(offline.findViewById(R.id.swipe_container))).onRefresh();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("specialId=1"));
        assertNotNull(shadowOf(page).getJavascriptInterface("themeObj"));
    }

    @Test
    public void myLikesShowWhatWasLikedAndDropWhatWasUnliked() {
        signedInAs("13900080002");
        // what the goods page and a theme's page send
        assertEquals(1, new GoodsLikeTask(context(), "1004").execute());
        assertEquals(1, new GoodsLikeTask(context(), "1008").execute());
        assertEquals(1, new ThemeLikeTask(context(), "2").execute());
        assertEquals(1, new GoodsUnLikeTask(context(), "1008").execute());

        MainActivity main = startApp();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The mine tab's views appear only after the looper runs, so the favourites entry is
        // awaited before clicking.
        waitFor(() -> main.findViewById(R.id.mine_myinfo_favorite) != null);
        main.findViewById(R.id.mine_myinfo_favorite).performClick();
        MyLikesFragmentActivity likes = openNext(main, MyLikesFragmentActivity.class);
        waitFor(delayed(() -> count(likes.findViewById(R.id.single_product_grid)) == 1
                && count(likes.findViewById(R.id.theme_list)) == 1));
        assertEquals(1, count(likes.findViewById(R.id.single_product_grid)));
        assertTrue(texts(likes.findViewById(R.id.single_product_grid)).contains("少儿科普一百问"));
        assertEquals(1, count(likes.findViewById(R.id.theme_list)));
        assertTrue(texts(likes.findViewById(R.id.theme_list)).contains("陪孩子读书"));
    }

    static int likeIcon(ImageButton b) {
        // Returns 0 when there is no drawable, so waits compare false instead of throwing;
        // otherwise it gives the resource the drawable was made from.
        return b.getDrawable() == null ? 0 : shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    static View homeTopic(MainActivity main, int position) {
        // Scrolling inside the loop repeats until the layout has actually placed the item, since
        // one scroll only takes effect once the looper runs.
        waitFor(delayed(() -> {
            RecyclerView topics = main.findViewById(R.id.item_rv_top);
            topics.scrollToPosition(position);
            return topics.getLayoutManager().findViewByPosition(position) != null;
        }));
        // Looked up again outside the lambda; the wait has ensured the position is laid out, so
        // findViewByPosition is not null here.
        RecyclerView topics = main.findViewById(R.id.item_rv_top);
        return topics.getLayoutManager().findViewByPosition(position).findViewById(R.id.img_iv);
    }
}
