/*
 * Checks the refusals on the way from cart to payment: cart stock limits, checkout with nothing
 * selected, an order without an address, a gift card that cannot cover the order, and an Alipay
 * payment the user cancels. The cart is filled through the app's own server tasks before startApp,
 * so the cart tab shows those goods when it opens. The steps reuse helpers from ConfirmOrderTest,
 * GoodsBuyTest, ShoppingCartTest and PayTest, and the tall-screen qualifier keeps all of the order
 * screen laid out. Each refusal is checked both by what the screen shows and by what stays as it
 * was afterwards.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.ConfirmOrderTest.addAddress;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.checkout;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.positiveButtonOfLatestDialog;
import static com.telvatix.wisdombookstore.ConfirmOrderTest.waitForPay;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.GiftCardPayTask;
import com.telvatix.common.http.task.PaymentGetAlipayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What checkout and payment refuse, and what stays as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutErrorsTest {

    @Test
    public void checkoutAndPaymentRefuseWhatTheyCannotDo() {
        signedInAs("13900090052");
        // execute returns 1 when the server accepts and 0 when it refuses, with the server's
        // message in getResult, as the checks below rely on.
        assertEquals(1, new CartAddItemTask(context(), "1010", 3, "48").execute());
        assertEquals(1, new CartAddItemTask(context(), "1002", 1, "47").execute());
        // past the store's stock, the cart refuses to add
        CartAddItemTask tooMany = new CartAddItemTask(context(), "1010", 1, "48");
        // Three units of this goods are already in the cart and the store has three, so a fourth
        // (3 + 1 > 3) is refused.
        assertEquals(0, tooMany.execute());
        assertEquals("库存不足，示例书城五一店仅剩3件", tooMany.getResult());
        MainActivity main = startApp();
        View cart = GoodsBuyTest.cartTab(main);

        // nothing selected: no checkout
        cart.findViewById(R.id.btn_shopping_account).performClick();
        // The toast shows at once and nothing is started, so no request was made.
        assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // + past the stock: the server refuses and the number stays
        View item = ShoppingCartTest.cartItem(cart, "诗经选读");
        item.findViewById(R.id.imgBtn_product_add).performClick();
        // The server refuses the fourth unit, and the row still shows 3.
        waitFor(() -> ShadowToast.showedToast("库存不足，仅剩3件"));
        assertEquals("3", ((TextView) item.findViewById(R.id.tv_product_num)).getText().toString());

        // no address: the order is refused
        ConfirmOrderActivity2 confirm = checkout(main, "夜读手记");
        waitFor(() -> confirm.findViewById(R.id.confirm_order_address_none).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.confirm_order_submit_order).performClick();
        // Submitting asks for confirmation first; the refusal only comes after the dialog's
        // positive button.
        positiveButtonOfLatestDialog();
        waitFor(() -> ShadowToast.showedToast("请选择收货地址"));
        // The refused order leaves the screen open.
        assertFalse(confirm.isFinishing());

        // the gift card (10.00) cannot pay 36.00: the screen keeps it from paying, and so does the server
        addAddress("周八", 0, 0);
        // A new start reloads the cart and the saved address before checking out again.
        ConfirmOrderActivity2 again = checkout(startApp(), "夜读手记");
        waitForPay(again, "¥8.00");
        again.findViewById(R.id.confirm_order_submit_order).performClick();
        positiveButtonOfLatestDialog();
        // Submitting finishes the order screen and opens the gift-card confirmation, which the
        // lines below read.
        waitFor(again::isFinishing);
        GiftCardPayConfirmActivity giftCard = openNext(again, GiftCardPayConfirmActivity.class);
        View tip = giftCard.findViewById(R.id.gift_card_pay_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // The screen shows its tip and keeps the confirm button disabled, so the two server calls
        // below go around it.
        assertFalse(giftCard.findViewById(R.id.gift_card_pay_confirm).isEnabled());
        // The order numbers travel in the "snlist" extra, and the tasks below use the same list.
        List<String> sn = giftCard.getIntent().getStringArrayListExtra("snlist");
        GiftCardPayTask pay = new GiftCardPayTask(context(), new ArrayList<>(sn), "123456");
        // The two passwords bring two different refusals, each with its own message from the
        // server.
        assertEquals(0, pay.execute());
        assertEquals("礼品卡余额不足", pay.getResult());
        pay = new GiftCardPayTask(context(), new ArrayList<>(sn), "000000");
        assertEquals(0, pay.execute());
        assertEquals("支付密码错误", pay.getResult());

        // Alipay answers "cancelled": the order stays unpaid, and can still be paid
        PayOnlineActivity online = PayTest.payScreen("13900090054", "1009", "初中英语阅读训练", "¥30.00");
        online.findViewById(R.id.pay_online_alipay).performClick();
        // The cancelled payment shows a toast and starts nothing.
        waitFor(() -> ShadowToast.showedToast("支付失败,用户取消"));
        assertNull(shadowOf(online).getNextStartedActivity());
        PaymentGetAlipayTask stillUnpaid = new PaymentGetAlipayTask(context(),
                new ArrayList<>(online.getIntent().getStringArrayListExtra("snlist")));
        // The Alipay request for the same order numbers still succeeds, so the order was left
        // unpaid and payable.
        assertEquals(1, stillUnpaid.execute());
    }
}
