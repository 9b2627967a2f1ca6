/*
 * Walks checkout under Robolectric: from the cart into ConfirmOrderActivity2, choosing or adding
 * an address, freight and coupons, the gift-card switch, submitting, and the payment screen. The
 * other checkout tests reuse the helpers here: addAddress saves an address through the app's own
 * task, checkout ticks goods in the cart tab and opens the order screen, waitForPay polls the
 * amount shown, and submit confirms and opens PayOnlineActivity. Results from the address screens
 * are handed back by hand with receiveResult, because Robolectric does not return them by itself.
 * The tall screen keeps every row of the order laid out so that its views can be found.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.GoodsBuyTest.find;
import static com.telvatix.wisdombookstore.GoodsBuyTest.itemOf;
import static com.telvatix.wisdombookstore.GoodsBuyTest.laidOut;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telvatix.common.http.task.AddressDeleteTask;
import com.telvatix.common.http.task.AddressNewTask;
import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.CartGetCountTask;
import com.telvatix.common.http.task.CouponObtainTask;
import com.telvatix.common.http.task.PaymentGetAlipayTask;
import com.telvatix.entity.ReceiverAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/** Checkout from the cart (ConfirmOrderActivity2) against the stand-in server, on a tall screen (all of the order shows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConfirmOrderTest {

    /** A saved address of the signed-in member, through the app's own task; lat/lng 0 is far from every store. */
    static String addAddress(String name, double lat, double lng) {
        // The name is put in the full address too, so each address saved this way has its own
        // text.
        ReceiverAddress a = new ReceiverAddress();
        a.setReceiverName(name);
        a.setReceiverMobile("13900090000");
        a.setFullAddress("长沙市芙蓉区示例路" + name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        AddressNewTask task = new AddressNewTask(context(), a);
        assertEquals(1, task.execute());
        // The server id is returned so a test can later delete the address with AddressDeleteTask.
        return ((ReceiverAddress) task.getResult()).getServerId();
    }

    /** Opens the cart tab, selects the goods and checks them out. */
    static ConfirmOrderActivity2 checkout(MainActivity main, String... names) {
        View cart = GoodsBuyTest.cartTab(main);
        // Each name is waited for before ticking, since the cart rows load after the tab opens.
        for (String name : names) {
            View list = cart.findViewById(R.id.shoppingcart_recycler);
            waitFor(() -> find(list, name) != null);
            itemOf(find(list, name)).findViewById(R.id.chk_product_select).performClick();
        }
        cart.findViewById(R.id.btn_shopping_account).performClick();
        ConfirmOrderActivity2 confirm = openNext(main, ConfirmOrderActivity2.class);
        TestHelper.waitForTasks(); // the nearest store, freight and coupons arrive one after the other
        return confirm;
    }

    static String actualPay(Activity confirm) {
        return ((TextView) confirm.findViewById(R.id.confirm_order_actual_pay)).getText().toString();
    }

    /** Waits until the screen shows the amount to pay (freight and coupons arrive one after the other). */
    static void waitForPay(ConfirmOrderActivity2 confirm, String amount) {
        waitFor(() -> amount.equals(actualPay(confirm)));
        // On a mismatch the message shows the order list's text, to tell which amount is missing.
        assertEquals(texts(confirm.findViewById(R.id.confirmorder_recycler)), amount, actualPay(confirm));
    }

    static void positiveButtonOfLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the confirmation shown on submit; its positive button sends the
        // order.
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** Submits the order and confirms: the payment screen opens. */
    static PayOnlineActivity submit(ConfirmOrderActivity2 confirm) {
        confirm.findViewById(R.id.confirm_order_submit_order).performClick();
        positiveButtonOfLatestDialog();
        // The order screen finishes only once the order is made, then PayOnlineActivity is the
        // next started activity.
        waitFor(confirm::isFinishing);
        return openNext(confirm, PayOnlineActivity.class);
    }

    @Test
    public void checkoutFromTheCartMakesAnUnpaidOrderAndOpensThePayment() throws Exception {
        signedInAs("13900090006");
        // Two copies of one goods and one coupon are set up before the app starts, so the cart and
        // the coupon list show them.
        assertEquals(1, new CartAddItemTask(context(), "1001", 2, "47").execute());
        assertEquals(1, new CouponObtainTask(context(), 1).execute());
        MainActivity main = startApp();
        ConfirmOrderActivity2 confirm = checkout(main, "湘江边的书店");

        // no address yet: the new-address screen, and its address comes back
        waitFor(() -> confirm.findViewById(R.id.confirm_order_address_none).getVisibility() == View.VISIBLE);
        // Tapping the address area with no address opens the new-address screen.
        confirm.findViewById(R.id.confirm_order_address_grp).performClick();
        NewReceiptAddressActivity newAddress = openNext(confirm, NewReceiptAddressActivity.class);
        type(newAddress, R.id.new_address_personname, "张三");
        type(newAddress, R.id.new_address_mobile, "13900090006");
        type(newAddress, R.id.new_address_province, "芙蓉区");
        type(newAddress, R.id.new_address_detail, "五一大道1号");
        newAddress.findViewById(R.id.new_address_save_use).performClick();
        waitFor(newAddress::isFinishing);
        // The new-address screen's result code and intent are passed to the order screen as the
        // answer to the request it started.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent,
                shadowOf(newAddress).getResultCode(), shadowOf(newAddress).getResultIntent());

        // far from every store: delivery with 8.00 freight; the coupon takes 10.00; the gift card (0.00) is on
        View bottom = confirm.findViewById(R.id.confirmorder_recycler);
        waitForPay(confirm, "¥8.00");
        assertTrue(texts(bottom), texts(bottom).contains("¥8.00") && texts(bottom).contains("满50减10 -¥10.00")
                && texts(confirm.getWindow().getDecorView()).contains("收货人：张三"));
        TextView balance = bottom.findViewById(R.id.confirm_bottom_gift_card_balance);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("0.00"));

        // another address, near the store: it delivers at once, without freight
        addAddress("李四", 28.1965, 112.9825);
        confirm.findViewById(R.id.confirm_order_address_grp).performClick();
        SelectAddressActivity select = openNext(confirm, SelectAddressActivity.class);
        ListView addresses = select.findViewById(android.R.id.list);
        waitFor(() -> addresses.getCount() == 2);
        // The list is laid out first so the row view at index 1 exists for performItemClick.
        laidOut(addresses);
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        // The same handoff as with the new address brings the chosen address back.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(texts(confirm.getWindow().getDecorView()), texts(confirm.getWindow().getDecorView()).contains("收货人：李四"));

        // the coupons of the order, in the coupon dialog: none taken, then the same one again
        bottom.findViewById(R.id.confirm_bottom_gift_card_check).performClick();
        waitForPay(confirm, "¥54.00");
        bottom.findViewById(R.id.confirm_bottom_coupon).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View coupons = popup.findViewById(R.id.rl_get_coupon_list);
        waitFor(() -> laidOut(popup) && find(coupons, "满50减10") != null);
        // Tapping the coupon already applied leaves the amount at 54.00.
        itemOf(find(coupons, "满50减10")).performClick();
        waitForPay(confirm, "¥54.00");

        // submit: an unpaid order of 54.00; the goods leave the cart
        PayOnlineActivity pay = submit(confirm);
        assertEquals("54.00元", ((TextView) pay.findViewById(R.id.pay_online_price)).getText().toString());
        ArrayList<String> sn = pay.getIntent().getStringArrayListExtra("snlist");
        CartGetCountTask count = new CartGetCountTask(context());
        // The cart count returns 0 goods: the ones ordered left the cart.
        assertEquals(1, count.execute());
        assertEquals(0, count.getResult());
        PaymentGetAlipayTask alipay = new PaymentGetAlipayTask(context(), new ArrayList<>(sn));
        assertEquals(1, alipay.execute());
        // The Alipay pay info comes URL-encoded; decoded, it names the first order number as
        // out_trade_no with a total of 54.00.
        String payInfo = URLDecoder.decode((String) alipay.getResult(), StandardCharsets.UTF_8);
        assertTrue(payInfo, payInfo.contains("\"out_trade_no\":\"" + sn.get(0) + "\"")
                && payInfo.contains("\"total_amount\":\"54.00\""));
    }

    @Test
    public void buyNowFromTheGoodsPage() throws Exception {
        signedInAs("13900090007");
        // The address is near the store, so delivery at once is offered.
        String address = addAddress("王五", 28.1965, 112.9825);
        GoodsBuyActivity goods = GoodsBuyTest.openRecommended(startApp(), "橘子洲的夏天");
        String html = GoodsBuyTest.loadGoodsPage(goods);
        goods.findViewById(R.id.goods_instant_buy).performClick();
        // The goods page is a web page; GoodsBuyTest's helpers answer its request after the
        // instant-buy click.
        GoodsBuyTest.answerGetInfo(goods, html, 2);
        waitFor(() -> shadowOf(goods).peekNextStartedActivity() != null);
        ConfirmOrderActivity2 confirm = openNext(goods, ConfirmOrderActivity2.class);

        // the address is near the store: it can deliver at once, and the snackbar tells how
        View screen = confirm.getWindow().getDecorView();
        // "查看详情" is the action of the snackbar on the order screen; it leads to the help screen
        // and then the direct-buy screen.
        waitFor(() -> find(screen, "查看详情") != null);
        find(screen, "查看详情").performClick();
        DirectBuyHelpActivity help = openNext(confirm, DirectBuyHelpActivity.class);
        help.findViewById(R.id.direct_buy_help_btn).performClick();
        ConfirmDirectBuyActivity direct = openNext(help, ConfirmDirectBuyActivity.class);
        View directScreen = direct.getWindow().getDecorView();
        waitFor(() -> texts(directScreen).contains("给您配送的门店是示例书城网上店"));
        assertTrue(texts(directScreen), texts(directScreen).contains("橘子洲的夏天")
                && texts(directScreen).contains("小计 ¥79.8") && texts(directScreen).contains("收货人：王五"));
        direct.findViewById(R.id.direct_buy_btn).performClick();
        positiveButtonOfLatestDialog();
        waitFor(direct::isFinishing);
        // The direct-buy success screen carries the new order number, and its detail button opens
        // that order.
        DirectBuySuccessActivity success = openNext(direct, DirectBuySuccessActivity.class);
        String sn = success.getIntent().getStringArrayListExtra("snlist").get(0);
        success.findViewById(R.id.directbuy_suc_viewdetail).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sn, detail.getStringExtra("orderNo"));

        // the same goods bought at once from the order screen, paid online
        waitForPay(confirm, "¥0.00");
        confirm.findViewById(R.id.confirm_bottom_gift_card_check).performClick();
        waitForPay(confirm, "¥79.80");
        PayOnlineActivity pay = submit(confirm);
        assertEquals("79.80元", ((TextView) pay.findViewById(R.id.pay_online_price)).getText().toString());

        // its only address deleted from the address screen: back on the direct-buy screen, there is nothing to buy to
        assertEquals(1, new AddressDeleteTask(context(), address).execute());
        // Resuming the direct-buy screen makes it reload its address, which is now gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(direct);
        waitFor(() -> direct.findViewById(R.id.confirm_direct_buy_address_none).getVisibility() == View.VISIBLE);
        Dialog shown = ShadowDialog.getLatestDialog();
        direct.findViewById(R.id.direct_buy_btn).performClick();
        // Without an address the buy button shows no new dialog, so the latest one stays the same.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
