package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.MessageService;

import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.telvatix.common.http.task.GoodsisLikeTask;
import com.telvatix.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The goods page (GoodsBuyActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBuyTest {

    /** The page a WebView loaded, fetched from the server as the WebView would. */
    static String pageOf(WebView web) {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String group(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(html);
        if (!m.find()) throw new AssertionError(regex + " not in " + html);
        return m.group(1);
    }

    /** Does what the goods page's script does on load: hands the page data to the app (nativeDataFromWap). */
    static String loadGoodsPage(GoodsBuyActivity goods) {
        WebView web = goods.findViewById(R.id.webview1);
        String html = pageOf(web);
        jsOf(web).nativeDataFromWap(group(html, "<script id=\"wap-data\" type=\"application/json\">(.*?)</script>"));
        waitFor(() -> goods.findViewById(R.id.goods_putin_cart).isEnabled());
        return html;
    }

    static GoodsFragment.JsInterface jsOf(WebView web) {
        return (GoodsFragment.JsInterface) shadowOf(web).getJavascriptInterface("goodsObj");
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list item (a RecyclerView child) that holds the view. */
    static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the list item that shows the text, as a finger would. */
    static void tapItem(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError(text + " not in " + TestHelper.texts(root));
        v = itemOf(v);
        RecyclerView list = (RecyclerView) v.getParent();
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The cart tab of the app, once it has loaded (it loads again 100 ms after it opens). */
    static View cartTab(MainActivity main) {
        main.findViewById(R.id.main_tab_cart).performClick();
        waitFor(() -> main.findViewById(R.id.swipe_container) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        waitFor(() -> !swipe.isRefreshing());
        TestHelper.waitForTasks(); // the first load's end stops the spinner while the next one may still be out
        return main.findViewById(R.id.main_content);
    }

    /** Opens a goods that the cart tab recommends. */
    static GoodsBuyActivity openRecommended(MainActivity main, String name) {
        View cart = cartTab(main);
        waitFor(() -> find(cart.findViewById(R.id.tuijian_recyclerview), name) != null);
        TestHelper.waitForTasks(); // a reload empties the list before the screen shows it again
        tapItem(cart.findViewById(R.id.tuijian_recyclerview), name);
        return openNext(main, GoodsBuyActivity.class);
    }

    private static WebView pageView(GoodsBuyActivity goods, Class<? extends Fragment> type) {
        for (Fragment f : goods.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView().findViewById(R.id.goods_detail_web);
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void goodsPageShowsTheGoodsItsStockPicturesPagesAndCustomerService() {
        signedInAs("13900090001");
        GoodsBuyActivity goods = openRecommended(startApp(), "湘江边的书店");
        String html = loadGoodsPage(goods);
        assertTrue(html, html.contains("<h1>湘江边的书店</h1>") && html.contains("¥32.00") && html.contains("¥45.00")
                && html.matches("(?s).*示例书城网上店 库存 \\d+.*"));
        assertEquals(View.GONE, goods.findViewById(R.id.goods_nostock).getVisibility());

        // share: the app asks the page what to share (the Umeng stand-in shows no share board)
        WebView web = goods.findViewById(R.id.webview1);
        goods.findViewById(R.id.goods_share).performClick();
        assertEquals("getShareInfo()", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                group(html, "function getShareInfo\\(\\) \\{ return (\\{.*?\\}); \\}"));
        goods.findViewById(R.id.goods_share).performClick();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null"); // a page without it: nothing to share

        // a picture opens the picture viewer
        jsOf(web).nativeOriginalImage(group(html, "<img src=\"(.*?)\""));
        Intent pictures = shadowOf(goods).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), pictures.getComponent().getClassName());
        assertTrue(pictures.getStringArrayListExtra("infos").get(0).endsWith("/img/goods-1001.png"));

        // the detail and comment tabs show the server's pages of this goods
        assertTrue(pageOf(pageView(goods, GoodsDetailFragment.class)).contains("一家老书店的四十年"));
        assertTrue(pageOf(pageView(goods, GoodsCommentFragment.class)).contains("湘江边的书店 的评价"));

        // customer service opens a session with the goods, in the server's service group
        waitFor(() -> {
            goods.findViewById(R.id.actv_service).performClick();
            return Unicorn.currentSource().groupId == 200000001L;
        });
        assertEquals("湘江边的书店", Unicorn.currentSource().productDetail.getTitle());

        // a goods the page links to opens by id only; its customer service opens too
        String linked = group(html, "nativeGoodsView\\('(\\d+)'\\)");
        jsOf(web).nativeGoodsView(linked);
        GoodsBuyActivity other = openNext(goods, GoodsBuyActivity.class);
        loadGoodsPage(other);
        other.findViewById(R.id.actv_service).performClick();
        assertNull(Unicorn.currentSource().productDetail);
        assertEquals("商品详情", Unicorn.currentSource().title);
        waitFor(() -> MessageService.lastSent() != null && linked.equals(MessageService.lastSent().text));
        assertEquals(linked, MessageService.lastSent().text); // the session carries the goods, sent once it started
    }

    static boolean liked(String goodsId) {
        GoodsisLikeTask task = new GoodsisLikeTask(TestHelper.context(), goodsId);
        return task.execute() == 1 && (Integer) task.getResult() == 1;
    }

    @Test
    public void goodsIsLikedAndUnlikedOnItsPage() {
        signedInAs("13900090006");
        GoodsBuyActivity goods = openRecommended(startApp(), "湘江边的书店");
        loadGoodsPage(goods);
        goods.findViewById(R.id.goods_like).performClick();
        waitFor(() -> liked("1001"));
        assertTrue(liked("1001"));
        goods.findViewById(R.id.goods_like).performClick();
        waitFor(() -> !liked("1001"));
        assertFalse(liked("1001"));
    }

    /** Answers the app's getInfo(type) call as the goods page's script does: the goods, its store and the number. */
    static void answerGetInfo(GoodsBuyActivity goods, String html, int num) throws JSONException {
        WebView web = goods.findViewById(R.id.webview1);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("getInfo("));
        JSONObject info = new JSONObject(group(html, "var info = (\\{.*?\\});")).put("num", num);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(info.toString());
    }

    static void addToCart(GoodsBuyActivity goods, String html, int num) throws JSONException {
        goods.findViewById(R.id.goods_putin_cart).performClick();
        answerGetInfo(goods, html, num);
    }

    @Test
    public void addToCartRaisesTheCountAndSignedOutOpensTheLoginFirst() throws JSONException {
        signedInAs("13900090004");
        GoodsBuyActivity goods = openRecommended(startApp(), "湘江边的书店");
        String html = loadGoodsPage(goods);
        TextView count = goods.findViewById(R.id.goods_cart_count);
        addToCart(goods, html, 2);
        waitFor(() -> "2".contentEquals(count.getText()));
        addToCart(goods, html, 1);
        waitFor(() -> "3".contentEquals(count.getText()));
        // the page loads again: the count comes from the server's cart
        count.setText("");
        loadGoodsPage(goods);
        waitFor(() -> "3".contentEquals(count.getText()));
        assertEquals("3", count.getText().toString());

        ActivityUtil.clearData(TestHelper.context());
        goods.findViewById(R.id.goods_putin_cart).performClick();
        assertEquals(NewPhoneLoginActivty.class.getName(),
                shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGoodsCouponsCanBeTakenOnTheGoodsPage() throws JSONException {
        signedInAs("13900090003");
        GoodsBuyActivity goods = openRecommended(startApp(), "湘江边的书店");
        String html = loadGoodsPage(goods);
        String arg = group(html, "showCouponList\\((.*?)\\)'").replace("&quot;", "\"");
        jsOf(goods.findViewById(R.id.webview1)).showCouponList(new JSONArray("[" + arg + "]").getString(0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.rl_get_coupon_list);
        waitFor(() -> laidOut(popup) && find(list, "满50减10") != null);
        assertTrue(TestHelper.texts(list), TestHelper.texts(list).contains("已领取0次"));

        itemOf(find(list, "满50减10")).performClick();
        waitFor(() -> laidOut(popup) && find(list, "已领取1次") != null);
        assertTrue(ShadowToast.showedToast("领取成功"));
        assertTrue(TestHelper.texts(list), TestHelper.texts(list).contains("已领取1次"));
    }

    /** Lays a view out at the screen's size (a popup's content is not laid out by itself here). */
    static boolean laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 480);
        return true;
    }
}
