/*
 * Exercises the app's web-page screens under Robolectric. Each test signs a member in and opens a
 * screen from the main activity, then checks the exact address its web view loaded. It then takes
 * the JavaScript bridge object registered on that view and calls its methods directly, as the page
 * script would. The result of each call is read from the next activity the page started. `next`
 * removes that intent from the shadow's queue, so every call is followed by exactly one `next`.
 * The member's token, read from `UserPreferences` after sign-in, is the state shared between the
 * app and the expected addresses.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.onBridgeThread;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltavio.newui.UtilsKt;
import com.telvatix.common.http.task.DoSetPwdTask;
import com.telvatix.customview.HttpWebview;
import com.telvatix.entity.CartItem;
import com.telvatix.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The web-page screens, opened from the app's start with the token, store and title the code puts in, and the
 * pages' calls into the app. The pages' own hosts can't be reached here, so each call is made as the page makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The object a page reaches under the given name (the X5 view hands on to the system WebView here). */
    static Object bridge(Object webView, String name) {
        // `HttpWebview` is unwrapped to the system `WebView` it holds, because only that class has
        // a Robolectric shadow that records added interfaces and loaded addresses. Any other
        // object is cast as is, so a view of another type throws `ClassCastException`.
        android.webkit.WebView web = webView instanceof HttpWebview
                ? (android.webkit.WebView) ((HttpWebview) webView).getView() : (android.webkit.WebView) webView;
        // The shadow returns null when nothing was added under this name. The caller's cast then
        // yields null, and its first call on it throws `NullPointerException`.
        return shadowOf(web).getJavascriptInterface(name);
    }

    /**
     * Uses the same unwrapping as `bridge`. The shadow keeps only the most recent `loadUrl`
     * address, so a later load replaces the one a test might expect.
     */
    static String loadedUrl(Object webView) {
        android.webkit.WebView web = webView instanceof HttpWebview
                ? (android.webkit.WebView) ((HttpWebview) webView).getView() : (android.webkit.WebView) webView;
        return shadowOf(web).getLastLoadedUrl();
    }

    static Intent next(Activity from, Class<?> expected) {
        // Reading the next started activity also removes it from the queue. Calling this twice
        // after one tap therefore compares against two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start compares the expected name with null. The failure then names the class
        // that was expected, rather than throwing on `getComponent`.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Tab 3 is the one whose view holds `mine_coupons`. Its views appear later than `selectTab`
     * returns, so the helper waits until that entry exists before a test clicks it.
     */
    static MainActivity startedOnMine(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.mine_coupons) != null);
        return main;
    }

    @Test
    public void giftCardPaymentPageAndItsCalls() {
        MainActivity main = startedOnMine("13900130011");
        // The token is read after sign-in, because the page addresses below embed it.
        String token = UserPreferences.getToken();
        main.findViewById(R.id.mine_coupons_gift_card_pay).performClick();
        Intent toPage = next(main, H5Activity.class);
        // Building the activity from the captured intent runs its creation with the extras that
        // the tap put in.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, toPage).setup().get();
        // The comparison is exact. Any change to how the screen joins host, path, token and
        // mobile, including the key names and slashes, fails here.
        assertEquals("https://h5.bookstore.example//giftcard/card_pay.html?token=" + token + "&mobliePhone=13900130011",
                loadedUrl(page.findViewById(R.id.web_home)));
        assertEquals(View.GONE, page.findViewById(R.id.ll_title).getVisibility());
        // `webHome` is the name under which the screen registers its bridge for the page script.
        H5Activity.JavaScriptInterface web = (H5Activity.JavaScriptInterface) bridge(page.findViewById(R.id.web_home), "webHome");

        // The page passes one JSON string. `sn` becomes the one-item list `snlist`, and the text
        // `"100.50"` arrives as the float 100.5 under `total`.
        web.toPayCard("{\"sn\":\"GC2024001\",\"sale_category\":\"GIFT_CARD\",\"needPayMoney\":\"100.50\"}");
        Intent pay = next(page, PayOnlineActivity.class);
        assertEquals(Collections.singletonList("GC2024001"), pay.getStringArrayListExtra("snlist"));
        assertTrue(pay.getBooleanExtra("isBool", false));
        assertEquals("GIFT_CARD", pay.getStringExtra("sale_category"));
        // `total` is a float parsed from text, so it is compared within 0.001.
        assertEquals(100.5f, pay.getFloatExtra("total", 0), 0.001);

        // The numeric `goodId` 1003 arrives as the string `"1003"`. The JSON names no store, so
        // `storeId` is the all-stores value from `UtilsKt`.
        web.toShopDetail("{\"goodId\":1003,\"rob_id\":\"7\"}");
        Intent goods = next(page, GoodsBuyActivity.class);
        assertEquals("1003", goods.getStringExtra("id"));
        assertEquals("7", goods.getStringExtra("rob_id"));
        assertEquals(UtilsKt.getStoreIdAll(), goods.getStringExtra("storeId"));

        // `redRead` branches on `type`. For a gift-card detail it reopens `H5Activity` with the
        // token appended after the card address's own query using `&`: `...detail?id=5` becomes
        // `...detail?id=5&token=<token>`.
        web.redRead("{\"type\":\"GIFT_CARD_DETAIL\",\"card_url\":\"https://h5.shop.example/giftcard/detail?id=5\"}");
        assertEquals("https://h5.shop.example/giftcard/detail?id=5&token=" + token,
                next(page, H5Activity.class).getStringExtra("url"));
        // For goods, `goods_id` alone picks the goods screen.
        web.redRead("{\"type\":\"TYPE_GOODS\",\"goods_id\":\"1004\"}");
        assertEquals("1004", next(page, GoodsBuyActivity.class).getStringExtra("id"));
        // For an app page only the token suffix is checked, since the rest of the address comes
        // from `app_page_id`.
        web.redRead("{\"type\":\"TYPE_APP_PAGE\",\"app_page_id\":\"3\"}");
        assertTrue(next(page, H5GroupActivity.class).getStringExtra("url").endsWith("token=" + token));

        // an advert page: the title and address the code hands on
        web.redRead("{\"type\":\"TYPE_URL\",\"card_url\":\"https://h5.shop.example/adv/9\",\"targetName\":\"读书节\"}");
        // The advert screen is built from the captured intent to see the title and address it
        // actually shows.
        AdvDetailActivity adv = Robolectric.buildActivity(AdvDetailActivity.class, next(page, AdvDetailActivity.class)).setup().get();
        assertEquals("读书节", ((TextView) adv.findViewById(R.id.adv_detail_title)).getText().toString());
        assertEquals("https://h5.shop.example/adv/9", loadedUrl(adv.findViewById(R.id.adv_detail_web)));

        // `goAppHome` finishes the page and switches the main screen to its home tab. The switch
        // can land after the call returns, so the test waits on the radio group before asserting.
        web.goAppHome();
        waitFor(() -> ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId() == R.id.main_tab_home);
        assertTrue(page.isFinishing());
        assertEquals(R.id.main_tab_home, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void couponCentreFromTheHomeTabAndMyCouponsFromMineAndTheirCalls() {
        MainActivity main = startedOnMine("13900130012");
        String token = UserPreferences.getToken();
        // The Mine coupons entry starts `H5GroupActivity` with `url` and `title` extras. The
        // screen is not built here, so only those extras are checked.
        main.findViewById(R.id.mine_coupons).performClick();
        Intent mine = next(main, H5GroupActivity.class);
        // In this address the token comes before `h5_source`, and the route follows `#`.
        assertEquals("https://h5.bookstore.example/newCoupon/?token=" + token + "&h5_source=Android#/myCoupon",
                mine.getStringExtra("url"));
        assertEquals("我的优惠券", mine.getStringExtra("title"));

        // Tab 0 is home. Its coupon-centre entry appears only once the home list has loaded, so
        // the test waits for it before looking it up again to click.
        main.selectTab(0);
        View home = main.findViewById(R.id.main_content);
        waitFor(() -> TestHelper.find(home, "领券中心", R.id.itemcl) != null);
        TestHelper.find(home, "领券中心", R.id.itemcl).performClick();
        Intent toPage = next(main, H5GroupActivity.class);
        H5GroupActivity page = Robolectric.buildActivity(H5GroupActivity.class, toPage).setup().get();
        // The home entry's address puts `h5_source` first and the token last, unlike the Mine
        // address above.
        assertEquals("https://h5.bookshop.example/newCoupon?h5_source=Android&token=" + token,
                loadedUrl(page.findViewById(R.id.web_home)));
        assertEquals("领券中心", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        H5GroupActivity.JavaScriptInterface web =
                (H5GroupActivity.JavaScriptInterface) bridge(page.findViewById(R.id.web_home), "webHome");

        // For type `shop`, both goods id and store come from the nested `goodsInfo`. So `storeId`
        // here is `"61"` from the page, not the app's current store.
        web.couponAppClick("{\"type\":\"shop\",\"goodsInfo\":{\"goods_id\":\"1006\",\"storeId\":\"61\"}}");
        Intent goods = next(page, GoodsBuyActivity.class);
        assertEquals("1006", goods.getStringExtra("id"));
        assertEquals("61", goods.getStringExtra("storeId"));
        // Type `exchange` carries no data, and only the class of the started screen is checked.
        web.couponAppClick("{\"type\":\"exchange\"}");
        next(page, CouponExchangeActivity.class);
    }

    @Test
    public void themeAndGoodsPagesFromTheHomeTabAndTheirCalls() throws Exception {
        signedInAs("13900130013");
        MainActivity main = startApp();
        View home = main.findViewById(R.id.main_content);
        // The theme entry exists only after the home list has loaded.
        waitFor(() -> TestHelper.find(home, "春天读诗", R.id.itemcd_read) != null);
        TestHelper.find(home, "春天读诗", R.id.itemcd_read).performClick();
        ThemeDetailActivity theme = Robolectric.buildActivity(ThemeDetailActivity.class,
                next(main, ThemeDetailActivity.class)).setup().get();
        assertEquals("https://h5.shop.example/index.php?r=special/special-detail&specialId=1",
                loadedUrl(theme.findViewById(R.id.webview)));

        ((ThemeDetailActivity.JsInterface) bridge(theme.findViewById(R.id.webview), "themeObj")).nativeBuy("1002");
        // `nativeBuy` passes only the goods id `"1002"`. The store the goods screen receives is
        // the current store from preferences.
        Intent toGoods = next(theme, GoodsBuyActivity.class);
        assertEquals("1002", toGoods.getStringExtra("id"));
        assertEquals(UserPreferences.getCurrentStoreId(), toGoods.getStringExtra("storeId"));

        GoodsBuyActivity goodsPage = Robolectric.buildActivity(GoodsBuyActivity.class, toGoods).setup().get();
        // The goods screen adds its fragment after setup, so the test waits until one with a view
        // exists.
        waitFor(() -> goodsFragment(goodsPage) != null);
        GoodsBuyTest.loadGoodsPage(goodsPage);
        GoodsFragment fragment = goodsFragment(goodsPage);
        View web = fragment.getView().findViewById(R.id.webview1);
        // The store is taken from the intent so the later address and extras can be matched
        // against it.
        String store = toGoods.getStringExtra("storeId");
        // For goods opened without a rob or presell id, the address holds an empty `rob_id` and
        // the text `null` as `presell_id`.
        assertEquals(TestHelper.pointAtServer().url() + "/index.php?r=web-view/goods-detail&storeId=" + store
                + "&goodsId=1002&rob_id=&device=android&isInApp=true&presell_id=null", loadedUrl(web));
        // The goods fragment registers its bridge as `goodsObj`.
        GoodsFragment.JsInterface goods = (GoodsFragment.JsInterface) bridge(web, "goodsObj");
        // `nativeMoreComment` takes no arguments. The comment screen's goods id and store come
        // from the fragment's own state.
        goods.nativeMoreComment();
        Intent comments = next(goodsPage, GoodsCommentActivity.class);
        assertEquals("1002", comments.getStringExtra("goodsId"));
        assertEquals(store, comments.getStringExtra("storeId"));
        // The more-info call likewise supplies the goods id itself.
        goods.nativeGoodsMoreInfo();
        assertEquals("1002", next(goodsPage, GoodsDetailActivity.class).getStringExtra("goodsId"));
        // `nativeGoodsView` opens another goods screen for the id it is given.
        goods.nativeGoodsView("1010");
        assertEquals("1010", next(goodsPage, GoodsBuyActivity.class).getStringExtra("id"));
        goods.nativeOpenCart();
        next(goodsPage, ShoppingCartActivity.class);

        // the page's calls come on the web view's own thread: each request they start runs from the screen's
        onBridgeThread(() -> goods.nativeDirectBuy("1002", "1", store, "夜读手记"));
        // The direct-buy request answers later, so the test peeks until the next screen starts
        // without consuming it. `next` then consumes and checks it.
        waitFor(() -> shadowOf(goodsPage).peekNextStartedActivity() != null);
        assertTrue(next(goodsPage, ConfirmOrderActivity2.class).getBooleanExtra("directbuy", false));
        // The shared JSON prefix stops at `"type":`, so the two calls below differ only in that
        // value. Type 2 opens order confirmation with 2 items; type 1 adds to the cart, whose
        // count then shows `"2"`.
        String info = "{\"productId\":\"1002\",\"num\":2,\"storeId\":\"" + store + "\",\"type\":";
        onBridgeThread(() -> goods.nativeSetInfo(info + "2}"));
        waitFor(() -> shadowOf(goodsPage).peekNextStartedActivity() != null);
        Intent buy = next(goodsPage, ConfirmOrderActivity2.class);
        assertEquals(2, buy.<CartItem>getParcelableArrayListExtra("data").get(0).getItemNum());
        onBridgeThread(() -> goods.nativeSetInfo(info + "1}"));
        // `contentEquals` compares the `CharSequence` from `getText` without converting it to a
        // `String`.
        waitFor(() -> "2".contentEquals(((TextView) goodsPage.findViewById(R.id.goods_cart_count)).getText()));
        assertEquals("2", ((TextView) goodsPage.findViewById(R.id.goods_cart_count)).getText().toString());
        // The password is first set on the server, then stored and saved in preferences, before
        // `nativeLogin` runs. The member must be signed in once pending tasks finish.
        assertEquals(1, new DoSetPwdTask(context(), "pw3013").execute());
        UserPreferences.setPassword("pw3013");
        UserPreferences.save();
        onBridgeThread(goods::nativeLogin);
        TestHelper.waitForTasks();
        assertTrue(TestHelper.signedIn());
    }

    /**
     * Returns the first `GoodsFragment` that has a view, or null while none does, so `waitFor` can
     * poll it.
     */
    static GoodsFragment goodsFragment(GoodsBuyActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragment && f.getView() != null) return (GoodsFragment) f;
        }
        return null;
    }
}
