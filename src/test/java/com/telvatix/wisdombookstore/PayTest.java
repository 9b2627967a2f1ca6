/*
 * Drives the payment paths end to end on the app's screens: an order is built by signing in,
 * adding an address and one cart item, and checking out, and is then paid from the gift card,
 * through the online channels or by choosing payment on delivery. payScreen builds on
 * orderScreen's confirm screen and turns the gift card off before submitting. paidScreenOpens
 * consumes the next started activity, so any later openNext on the same screen sees the start
 * after it. The Alipay answer is a static test setting, cleared in a finally block so it cannot
 * leak into other tests.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.ConfirmOrderTest.addAddress;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.checkout;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.positiveButtonOfLatestDialog;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.submit;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.waitForPay;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telvatix.common.http.task.CardGetListTask;
import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.GiftCardTotalMoneyTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Paying an order made by checkout, against the stand-in server and the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PayTest {

    /** Signs the member in, puts one goods in the cart and checks it out to a far address (8.00 freight). */
    static ConfirmOrderActivity2 orderScreen(String mobile, String goodsId, String name) {
        // signedInAs waits for queued requests and clears stored data first, so each mobile starts
        // as a fresh session against the server.
        signedInAs(mobile);
        addAddress("赵六", 0, 0);
        // A return of 1 from execute is success; asserting it here makes a failed cart add stop
        // the test before checkout, not somewhere inside it.
        assertEquals(1, new CartAddItemTask(context(), goodsId, 1, "47").execute());
        // startApp builds MainActivity from the manifest's launcher intent, and checkout goes from
        // that start to the confirm screen for this goods name.
        return checkout(startApp(), name);
    }

    /** The payment screen of an order paid online (the gift card left off). */
    static PayOnlineActivity payScreen(String mobile, String goodsId, String name, String due) {
        ConfirmOrderActivity2 confirm = orderScreen(mobile, goodsId, name);
        // The gift card starts checked, and the due amount is ¥8.00. Waiting for that first means
        // the amounts have loaded before the click below toggles the card off.
        waitForPay(confirm, "¥8.00");
        confirm.findViewById(R.id.confirm_bottom_gift_card_check).performClick();
        // With the card off, the whole order is due; the online test passes ¥50.00.
        waitForPay(confirm, due);
        return submit(confirm);
    }

    /**
     * Reads the member's gift card total from the server rather than from a screen, so it checks
     * what the payment really took.
     */
    static double giftCardBalance() {
        GiftCardTotalMoneyTask task = new GiftCardTotalMoneyTask(context());
        assertEquals(1, task.execute());
        return (Double) task.getResult();
    }

    static void paidScreenOpens(Activity from) {
        // peek does not remove the intent, so it can be polled; getNextStartedActivity on the next
        // line then takes it off the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(OrderPaySuccessActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftCardPaysTheOrderFromItsBalance() {
        ConfirmOrderActivity2 confirm = orderScreen("13900090051", "1005", "小熊的图画书");
        waitForPay(confirm, "¥8.00");
        confirm.findViewById(R.id.confirm_order_submit_order).performClick();
        positiveButtonOfLatestDialog();
        // The confirm screen finishes only after the server accepts the order, and it starts the
        // gift card screen as it goes.
        waitFor(confirm::isFinishing);
        GiftCardPayConfirmActivity giftCard = openNext(confirm, GiftCardPayConfirmActivity.class);
        TextView balance = giftCard.findViewById(R.id.gift_card_pay_balance);
        // The balance arrives from a request after the screen opens, so it is polled instead of
        // read once.
        waitFor(() -> "¥200.00".contentEquals(balance.getText()));
        assertEquals("¥44.00", ((TextView) giftCard.findViewById(R.id.gift_card_pay_total)).getText().toString());
        type(giftCard, R.id.gift_card_pay_password, "123456");
        giftCard.findViewById(R.id.gift_card_pay_confirm).performClick();
        paidScreenOpens(giftCard);
        // 200.00 before minus the 44.00 total paid leaves 156.00; the 0.001 tolerance covers
        // double rounding.
        assertEquals(156.00, giftCardBalance(), 0.001);
    }

    @Test
    public void payOnlineByWeChatBankAlipayAndMemberCard() {
        // the home page turns bank pay on (home/index open_bocompay); here the home tab stops before it gets there
        // (NewHomeFragment's banner lookup fails in this host), so the test sets what it would have set
        MmApplication.setOpen_bocompay(1);
        PayOnlineActivity pay = payScreen("13900090053", "1006", "城市与人", "¥50.00");

        // WeChat Pay: no WeChat app here
        pay.findViewById(R.id.pay_online_weixin).performClick();
        // waitFor gives up silently after 800 rounds of 25 ms, so the assertion below is what
        // fails the test; it carries the latest toast as its message.
        waitFor(() -> ShadowToast.showedToast("尚未安装微信"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("尚未安装微信"));

        // the bank's page pays nothing; back at the shop, the server finds the order unpaid
        pay.findViewById(R.id.pay_online_traffic_bank).performClick();
        // The bank screen is started asynchronously, and openNext fails at once if nothing has
        // started yet.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayTrafficBankActivity bank = openNext(pay, PayTrafficBankActivity.class);
        WebView web = bank.findViewById(R.id.pay_traffic_bank_web);
        String page = GoodsBuyTest.pageOf(web);
        assertTrue(page, page.contains("交通银行") && page.contains("50.00"));
        // Calls the page's WebViewClient with the href of the "返回商户" link, taken from the page by
        // regex, as a tap on that link would.
        web.getWebViewClient().shouldOverrideUrlLoading(web, GoodsBuyTest.group(page, "<a href=\"(.*?)\">返回商户"));
        waitFor(bank::isFinishing);
        assertTrue(ShadowToast.showedToast("订单尚未支付"));

        // Alipay, when the test makes it answer paid
        PayTask.setTestResult("resultStatus={9000};memo={};result={}");
        try {
            pay.findViewById(R.id.pay_online_alipay).performClick();
            paidScreenOpens(pay);
        } finally {
            // Runs even when paidScreenOpens fails, so no later payment gets this answer.
            PayTask.setTestResult(null);
        }

        // the member card pays from its balance
        pay.findViewById(R.id.pay_online_card).performClick();
        CardPayActivity card = openNext(pay, CardPayActivity.class);
        // The member card balance of 300.00 is loaded after the screen opens.
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("\uffe5300.00"));
        card.findViewById(R.id.confirm_pay).performClick();
        // The card screen's result is not delivered automatically here, so the test hands it to
        // the pay screen's onActivityResult. It uses the intent the pay screen started for a
        // result.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent,
                shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        paidScreenOpens(pay);
        CardGetListTask cards = new CardGetListTask(context());
        assertEquals(1, cards.execute());
        // The 50.00 order comes off the 300.00 card, leaving 250.00 on the server.
        assertEquals("250.00", cards.getTotalAmount());
    }

    @Test
    public void payOnDeliveryChosenOnTheOrderScreen() {
        signedInAs("13900090009");
        // This address lies near the Changsha store, unlike the one orderScreen adds, so the gift
        // card covers everything and ¥0.00 is due below.
        addAddress("孙七", 28.1965, 112.9825);
        assertEquals(1, new CartAddItemTask(context(), "1007", 1, "47").execute());
        ConfirmOrderActivity2 confirm = checkout(startApp(), "简明中国史");
        waitForPay(confirm, "¥0.00");
        // The gift card toggle and the delivery row live inside the order recycler, so they are
        // looked up under it.
        View bottom = confirm.findViewById(R.id.confirmorder_recycler);
        bottom.findViewById(R.id.confirm_bottom_gift_card_check).performClick();
        // With the card off, the full ¥48.00 is due.
        waitForPay(confirm, "¥48.00");

        bottom.findViewById(R.id.confirm_bottom_delivery).performClick();
        PayAndDeliveryActivity way = openNext(confirm, PayAndDeliveryActivity.class);
        way.findViewById(R.id.pay_delivery_way_pay_after_rec).performClick();
        way.findViewById(R.id.pay_delivery_way_back).performClick();
        // This hands PayAndDeliveryActivity's result back to the confirm screen, as the pay screen
        // got its result in the test above.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent,
                shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
        waitFor(() -> texts(bottom).contains("同城送货 / 货到付款"));

        confirm.findViewById(R.id.confirm_order_submit_order).performClick();
        positiveButtonOfLatestDialog();
        waitFor(confirm::isFinishing);
        // Paying on delivery skips the pay screens, so a successful submit goes straight to the
        // order-placed screen.
        DirectBuySuccessActivity ordered = openNext(confirm, DirectBuySuccessActivity.class);
        assertTrue(texts(ordered.getWindow().getDecorView()).contains("收货人：孙七"));
    }
}
