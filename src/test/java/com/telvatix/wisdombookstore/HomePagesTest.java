/*
 * Drives the pages the home tab opens: the ranking lists, the flash sale, the member's code, and
 * their failure cases. Navigation goes through the same Intent each time: next takes the Intent
 * the previous screen started, and open builds that activity from it with its start-up lifecycle,
 * so each page runs on the extras the app passed. Server-side results such as cart counts and sale
 * reminders are checked through the app's own HTTP tasks or by opening a page again. After each
 * test the chosen location is forgotten, so a store picked in one test does not carry into the
 * next.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.HomeTabTest.homeOf;
import static com.telvatix.wisdombookstore.HomeTabTest.locateNear48;
import static com.telvatix.wisdombookstore.HomeTabTest.operations;
import static com.telvatix.wisdombookstore.HomeTabTest.started;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static com.telvatix.wisdombookstore.TestHelper.find;
import static com.telvatix.wisdombookstore.WebPagesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.NewHomeFragment;
import com.peltavio.newui.entity.HomeRecommend;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.ui.MemBerCenterActivity;
import com.peltavio.newui.ui.PurchaseGoodsActivity;
import com.peltavio.newui.ui.RankingActivity;
import com.peltavio.newui.ui.StoreIdActivity;
import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.CartGetCountTask;
import com.telvatix.entity.CartItem;
import com.telvatix.preferences.UserPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The pages the home tab opens: ranking, flash sale and the member's code (on a tall screen: the lists show whole). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomePagesTest {

    @After
    public void forgetTheLocation() {
        // Reuses StoreChoiceTest's cleanup through a fresh instance, since that method needs no
        // state of its own.
        new StoreChoiceTest().forgetTheLocation();
    }

    static <T extends android.app.Activity> T open(Intent intent, Class<T> screen) {
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // and first loads exist before the test touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void rankingShowsItsListsAndItsGoodsAndAsksASignedOutMemberToSignInToAdd() {
        signedOutAgainstServer();
        MainActivity main = started(null);
        homeOf(main);
        main.findViewById(R.id.c1).performClick();
        RankingActivity ranking = open(next(main, RankingActivity.class), RankingActivity.class);
        View list = ranking.findViewById(R.id.brlv);
        // Waiting for the first book shows that the server's list has been bound.
        waitFor(() -> texts(list).contains("高考数学必刷题"));
        assertEquals("畅销榜", ((TextView) ranking.findViewById(R.id.actitle)).getText().toString());
        // Each row reads as rank, title, category and price, in list order.
        assertTrue(texts(list), texts(list).startsWith("1\n高考数学必刷题\n教辅练习\n¥35.0\n2\n少儿科普一百问"));

        TabLayout tabs = ranking.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        // Selecting the second list reloads the rows; the first list's second book disappearing
        // shows the reload has finished.
        tabs.getTabAt(1).select();
        waitFor(() -> !texts(list).contains("少儿科普一百问"));
        assertTrue(texts(list), texts(list).contains("小熊的图画书"));

        ((View) find(list, "湘江边的书店", R.id.item_img).getParent()).performClick();
        Intent goods = next(ranking, GoodsBuyActivity.class);
        assertEquals(1001, ((HomeRecommend.DatasBean) goods.getSerializableExtra("datas")).getId());
        assertEquals("47", goods.getStringExtra("storeId"));
        // Signed out, the shop button on the row starts the login instead of adding to the cart.
        find(list, "湘江边的书店", R.id.item_shop).performClick();
        next(ranking, NewPhoneLoginActivty.class);

        // signed in, the goods goes into the member's cart on the server
        signedInAs("13900070500");
        find(list, "湘江边的书店", R.id.item_shop).performClick();
        waitFor(() -> "商品已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        CartGetCountTask count = new CartGetCountTask(TestHelper.context());
        // The task returns 1 on success, and its result is the server's cart count: the single
        // goods just added.
        assertEquals(1, count.execute());
        assertEquals(1, count.getResult());
    }

    @Test
    public void flashSaleListsItsGoodsRemembersEachMembersRemindersAndBuysAtTheSalePrice() throws Exception {
        signedInAs("13900070011");
        // Asks the server for store 61's info with this member's token and blocks for the answer
        // before the app starts.
        HttpClient.Companion.getMSendService().requestStoreidInfo("61", UserPreferences.getToken()).blockingFirst();
        MainActivity main = started(null);
        View home = homeOf(main);
        // back on the home tab from another store's page, its entries use the home tab's store again
        locateNear48(main);
        find(home, "示例书城五一店", R.id.itemrl).performClick();
        open(next(main, StoreIdActivity.class), StoreIdActivity.class);
        // Pausing and resuming the app acts as the return from the store page, and that return is
        // when the home tab takes back its own store.
        HomeTabTest.app.pause().resume();
        find(home, "限时抢购", R.id.itemcl).performClick();
        Intent toSale = next(main, PurchaseGoodsActivity.class);
        assertEquals("61", toSale.getStringExtra("storeId"));

        // a coming sale: the member asks to be reminded, and the server remembers it for that member only
        PurchaseGoodsActivity sale = open(toSale, PurchaseGoodsActivity.class);
        waitFor(() -> texts(sale.findViewById(R.id.rlv_purchase)).contains("湘江边的书店"));
        assertTrue(texts(sale.getWindow().getDecorView()).contains("新书抢先订\n"));
        assertEquals("距开始", ((TextView) sale.findViewById(R.id.aciv_1_tag)).getText().toString());
        View remind = find(sale.findViewById(R.id.rlv_purchase), "湘江边的书店", R.id.item_tv_5);
        assertEquals("提醒我", ((TextView) remind).getText().toString());
        remind.performClick();
        // The button becoming disabled is the sign that the server accepted the reminder.
        waitFor(() -> !find(sale.findViewById(R.id.rlv_purchase), "湘江边的书店", R.id.item_tv_5).isEnabled());
        assertEquals("设置成功，开抢前将提醒您", ShadowToast.getTextOfLatestToast());
        // A fresh page for the same Intent reloads from the server. The button stays disabled for
        // this member but is enabled for another, so reminders are kept per member.
        assertFalse(remindButton(open(toSale, PurchaseGoodsActivity.class)).isEnabled());
        signedInAs("13900070012");
        assertTrue(remindButton(open(toSale, PurchaseGoodsActivity.class)).isEnabled());

        // the sale running now (app page 1): its goods at the sale price, one sold out; buying confirms the order
        operations(home).getChildAt(6).performClick();
        PurchaseGoodsActivity running = open(next(main, PurchaseGoodsActivity.class), PurchaseGoodsActivity.class);
        View rows = running.findViewById(R.id.rlv_purchase);
        waitFor(() -> texts(rows).contains("简明中国史"));
        assertEquals("抢购中", ((TextView) running.findViewById(R.id.actv_title_time)).getText().toString());
        // Each row reads as name, sale price, usual price, button label and sold share; the
        // sold-out row has its own button label and shows its item_img_1 marker.
        assertTrue(texts(rows), texts(rows).contains("少儿科普一百问\n¥9.90\n¥19.80\n立即抢购\n已售40%"));
        assertTrue(texts(rows), texts(rows).contains("简明中国史\n¥29.90\n¥48.00\n查看其它\n已售100%"));
        assertEquals(View.VISIBLE, find(rows, "简明中国史", R.id.item_img_1).getVisibility());

        find(rows, "少儿科普一百问", R.id.item_img).performClick();
        Intent goods = next(running, GoodsBuyActivity.class);
        HomeRecommend.DatasBean datas = (HomeRecommend.DatasBean) goods.getSerializableExtra("datas");
        // The goods page gets the sale price, the usual price and rob_id "2" through the datas
        // extra.
        assertEquals(9.9, datas.getPrice(), 0.001);
        assertEquals(19.8, datas.getMarketPrice(), 0.001);
        assertEquals("2", datas.rob_id);
        assertEquals("61", goods.getStringExtra("storeId"));

        find(rows, "少儿科普一百问", R.id.item_tv_5).performClick();
        // Buying skips the goods page. The confirm screen gets rob_id, and its static list holds
        // one item at the sale price for store 61.
        assertEquals("2", next(running, ConfirmOrderActivity2.class).getStringExtra("rob_id"));
        CartItem item = ConfirmOrderActivity2.list.get(0);
        assertEquals("1004", item.getGoodsId());
        assertEquals(9.9f, item.getGoodsPrice(), 0.001f);
        assertEquals("61", item.getBusiId());

        // put in the cart at the sale, it settles at the sale price once the server confirms the sale (cart/rob-confirm)
        GoodsBuyActivity page = open(goods, GoodsBuyActivity.class);
        GoodsBuyTest.addToCart(page, GoodsBuyTest.loadGoodsPage(page), 1);
        waitFor(() -> "1".contentEquals(((TextView) page.findViewById(R.id.goods_cart_count)).getText()));
        // Adds goods 1001 of store 47 through the cart task, outside any page; this is the row the
        // refusal dialog names later.
        assertEquals(1, new CartAddItemTask(TestHelper.context(), "1001", 1, "47", "1", "0").execute());
        View cart = GoodsBuyTest.cartTab(main);
        View robbed = ShoppingCartTest.cartItem(cart, "少儿科普一百问");
        // Only the sale goods is selected, so checkout confirms it at the sale price once the
        // server's check returns; the peek waits for that.
        robbed.findViewById(R.id.chk_product_select).performClick();
        cart.findViewById(R.id.btn_shopping_account).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("2", next(main, ConfirmOrderActivity2.class).getStringExtra("rob_id"));
        assertEquals(9.9f, ConfirmOrderActivity2.list.get(0).getGoodsPrice(), 0.001f);
        // a sale still to come: the server refuses its price, and the member is asked to pay the usual one
        robbed.findViewById(R.id.chk_product_select).performClick();
        ShoppingCartTest.cartItem(cart, "湘江边的书店").findViewById(R.id.chk_product_select).performClick();
        cart.findViewById(R.id.btn_shopping_account).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog_detail) != null);
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(texts(dialog), texts(dialog).contains("《湘江边的书店》抢购活动暂未开始，是否以原价购买？"));
        // No screen has started, so checkout waits on the member's answer in the dialog.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    static View remindButton(PurchaseGoodsActivity sale) {
        waitFor(() -> texts(sale.findViewById(R.id.rlv_purchase)).contains("湘江边的书店"));
        return find(sale.findViewById(R.id.rlv_purchase), "湘江边的书店", R.id.item_tv_5);
    }

    /** The text of a QR or bar code image (transparent pixels read as the white card under them). */
    static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable, or the cast fails.
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            // >>> 24 gives the alpha as 0 to 255. A fully transparent pixel such as 0x00000000
            // becomes opaque white, 0xFFFFFFFF, and every other pixel stays as it is.
            px[i] = px[i] >>> 24 == 0 ? 0xFFFFFFFF : px[i];
        }
        // MultiFormatReader tries each format it knows, so one helper reads both the QR and the
        // bar code; it throws when nothing can be decoded.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void memberCodeShowsTheMembersCodeAsQrAndBarCodes() throws Exception {
        signedInAs("13900070021");
        MainActivity main = started(null);
        homeOf(main);
        main.findViewById(R.id.member_ib).performClick();
        NewHomeFragment fragment = main.getNewHomeFragment();
        waitFor(() -> fragment.getMemberCodeDialog().isShowing());
        String code = decode(fragment.getMemberCodeDialog().codeImg);
        // The code is 12 digits beginning with 88. The bar code and the ID label must carry the
        // same value.
        assertTrue(code, code.matches("88\\d{10}"));
        assertEquals(code, decode(fragment.getMemberCodeDialog().dialog_aciv_code));
        assertEquals("ID:" + code, fragment.getMemberCodeDialog().aciv_id_code.getText().toString());

        // Tab 3 holds the member card. The member centre labels the code "ID: " with a space,
        // unlike the dialog's "ID:".
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.aiv_tag_store) != null);
        main.findViewById(R.id.aiv_tag_store).performClick();
        MemBerCenterActivity center = open(next(main, MemBerCenterActivity.class), MemBerCenterActivity.class);
        waitFor(() -> center.getMemBerCodeEntity() != null);
        assertEquals("ID: " + code, ((TextView) center.findViewById(R.id.item_member_id)).getText().toString());
        assertEquals(code, decode(center.findViewById(R.id.item_code_tag)));
        center.findViewById(R.id.item_aciv_code).performClick();
        assertEquals(code, decode(center.getMemberBarCodeIdDialog().codeImg));
    }

    @Test
    public void serverDownEmptyStorePageEndedOrSoldOutSaleAndSignedOutMemberCode() throws Exception {
        // the server down: the home tab stays empty without a crash, and a pull loads it once the server is back
        signedOutAgainstServer();
        // Port 0 gets a free port. Closing the socket at the end of the try leaves the app aimed
        // at a port where nothing listens, so every request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            TestHelper.useServer("http://127.0.0.1:" + closed.getLocalPort());
        }
        UtilsKt.setStoreID(0); // as at the app's first start: no store known yet
        MainActivity main = started(null);

        // a store entry before the home tab knows its store: the page shows the server's answer and no blocks
        main.findViewById(R.id.member_store).performClick();
        StoreIdActivity empty = open(next(main, StoreIdActivity.class), StoreIdActivity.class);
        // The server is pointed back only once the store page is open, so that page gets the
        // server's answer for the unknown store; settle waits for the resulting toast.
        TestHelper.pointAtServer();
        HomeTabTest.settle(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(empty.findViewById(R.id.brlv)).contains("今日好价"));
        assertFalse(texts(main.findViewById(R.id.main_content)).contains("今日好价"));
        // The activity is not finishing, so the failed loads did not close the app.
        assertFalse(main.isFinishing());

        // The pull runs with the server back, and homeOf then waits for the home tab to fill.
        HomeTabTest.pull(main.findViewById(R.id.bsrl), false);
        homeOf(main);

        // signed out, the member code asks for a sign-in, and Mine's member card gets the server's refusal
        main.findViewById(R.id.member_ib).performClick();
        // Signed out, the member code entry starts the login instead of showing the dialog.
        next(main, NewPhoneLoginActivty.class);
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.aiv_tag_store) != null);
        main.findViewById(R.id.aiv_tag_store).performClick();
        open(next(main, MemBerCenterActivity.class), MemBerCenterActivity.class);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // a sale already over shows the server's answer; a sold-out goods offers the others, reloading the list
        open(new Intent(main, PurchaseGoodsActivity.class).putExtra("robId", "3").putExtra("storeId", "47"),
                PurchaseGoodsActivity.class);
        // Sale "3" has ended, so the page shows the server's refusal as a toast.
        waitFor(() -> "抢购活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抢购活动已结束", ShadowToast.getTextOfLatestToast());
        main.selectTab(0);
        // The seventh operation entry opens the running sale again, this time for the signed-out
        // app.
        operations(main.findViewById(R.id.main_content)).getChildAt(6).performClick();
        View rows = open(next(main, PurchaseGoodsActivity.class), PurchaseGoodsActivity.class).findViewById(R.id.rlv_purchase);
        waitFor(() -> texts(rows).contains("简明中国史"));
        find(rows, "简明中国史", R.id.item_tv_5).performClick();
        ShadowLooper.idleMainLooper(); // the list empties, then the server's answer fills it again
        // After the reload the list holds two rows again, the sold-out goods among them.
        waitFor(() -> ((ViewGroup) rows).getChildCount() == 2 && texts(rows).contains("简明中国史"));
        assertEquals(2, ((ViewGroup) rows).getChildCount());
    }
}
