/*
 * Covers coupons and gift cards from the Mine and cart tabs: taking a coupon once from the cart's
 * popup, exchanging one by code from the my-coupons web page, the older coupon screens, and
 * binding, viewing and buying gift cards. The tests find rows by their text with GoodsBuyTest's
 * find and itemOf, and wait for lists with rowsShowing and showing, which let the main looper run
 * first because these lists load after a delay. The my-coupons web page is driven through its
 * JavaScript bridge, called the way the page would call it. mineOf from MineTest starts the app on
 * the Mine tab for the given member.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.GoodsBuyTest.find;
import static com.telvatix.wisdombookstore.GoodsBuyTest.itemOf;
import static com.telvatix.wisdombookstore.GoodsBuyTest.laidOut;
import static com.telvatix.wisdombookstore.MineTest.mineOf;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvatix.common.http.task.CouponExchangeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Coupons and gift cards from the Mine and cart tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndCardsTest {

    static View latestPopup() {
        // Popups are read from the application's shadow, which keeps the most recently shown one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The rows of an older list screen, once it shows the text. */
    static RecyclerView rowsShowing(Activity a, String text) {
        // Lets a second of the looper pass so the screen's delayed first load can start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = ((SuperRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(() -> laidOut(list) && texts(list).contains(text));
        assertTrue(texts(list), texts(list).contains(text));
        return list;
    }

    @Test
    public void couponsAreTakenOnceFromTheCartAndExchangedByCodeFromMyCoupons() {
        MainActivity main = mineOf("13900110007");
        View cart = GoodsBuyTest.cartTab(main);
        cart.findViewById(R.id.txt_get_coupon_immediately).performClick();
        View popup = latestPopup();
        RecyclerView offered = popup.findViewById(R.id.rl_get_coupon_list);
        waitFor(() -> laidOut(popup) && find(offered, "图书9折") != null);
        assertTrue(texts(offered), texts(offered).contains("满50减10"));
        itemOf(find(offered, "图书9折")).performClick();
        // After the first tap the row shows it was taken once, and the success toast was shown.
        waitFor(() -> laidOut(popup) && texts(itemOf(find(offered, "图书9折"))).contains("已领取1次"));
        assertTrue(ShadowToast.showedToast("领取成功"));
        // A second tap on the same coupon is refused by the server.
        itemOf(find(offered, "图书9折")).performClick();
        waitFor(() -> ShadowToast.showedToast("您已领取过该优惠券"));
        assertTrue(ShadowToast.showedToast("您已领取过该优惠券"));

        // my coupons (a web page) asks for the exchange screen; a code gives its coupon, shown on the page
        main.findViewById(R.id.mine_coupons).performClick();
        // The activity is built from the intent MainActivity started, so the page gets the same
        // extras as in the app.
        H5GroupActivity page = Robolectric.buildActivity(H5GroupActivity.class,
                WebPagesTest.next(main, H5GroupActivity.class)).setup().get();
        ((H5GroupActivity.JavaScriptInterface) WebPagesTest.bridge(page.findViewById(R.id.web_home), "webHome"))
                .couponAppClick("{\"type\":\"exchange\"}");
        CouponExchangeActivity exchange = openNext(page, CouponExchangeActivity.class);
        type(exchange, R.id.exchange_content, "WB2025READ");
        exchange.findViewById(R.id.exchange_submit).performClick();
        waitFor(() -> "兑换成功,立即查看".equals(popupTitle()));
        latestPopup().findViewById(R.id.pop_btn_right).performClick();
        // The popup's right button opens the detail page of the coupon the code gave, by the id
        // the exchange task kept.
        assertTrue(WebPagesTest.next(exchange, H5GroupActivity.class).getStringExtra("url")
                .endsWith("couponDetail?couponid=" + CouponExchangeTask.couponId));

        // the older coupon screens, which nothing opens any more, read the same coupons
        MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        RecyclerView held = rowsShowing(mine, "图书9折");
        assertEquals(2, held.getAdapter().getItemCount());
        // Tapping the first held coupon opens its detail screen with the same name.
        StoreChoiceTest.tap(held.getChildAt(0));
        CouponDetailActivity detail = openNext(mine, CouponDetailActivity.class);
        assertEquals("图书9折", ((TextView) detail.findViewById(R.id.couponNameTv)).getText().toString());
        mine.findViewById(R.id.coupons_welfare).performClick();
        WelfareCenterActivity welfare = openNext(mine, WelfareCenterActivity.class);
        RecyclerView offers = rowsShowing(welfare, "满50减10");
        // The button inside the row is tapped, not the row itself, and the row then shows it was
        // taken.
        find(itemOf(find(offers, "满50减10")), "立即领取").performClick();
        waitFor(() -> laidOut(offers) && texts(itemOf(find(offers, "满50减10"))).contains("已领取"));
        assertTrue(texts(offers), texts(itemOf(find(offers, "满50减10"))).contains("已领取"));
    }

    private static String popupTitle() {
        TextView title = latestPopup().findViewById(R.id.pop_tv_title);
        // Returns null when the latest popup has no title view, such as a popup shown before the
        // exchange answer.
        return title == null ? null : title.getText().toString();
    }
    /** Waits for the view to show the text once laid out (lists load after a delay), and returns the view. */
    static View showing(View v, String text) {
        waitFor(() -> {
            // Each poll lets 100 ms of the main looper pass, so delayed loads move on between
            // checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return laidOut(v) && texts(v).contains(text);
        });
        assertTrue(texts(v), texts(v).contains(text));
        return v;
    }

    static EditText editText(View v) {
        // Searches depth first and returns the first EditText found, or null when there is none;
        // the dialog's quantity field is reached this way.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void giftCardsAreBoundByNumberAndPasswordShownWithTheirBalanceAndBought() {
        MainActivity main = mineOf("13900110008");
        main.findViewById(R.id.mine_myinfo_giftcard).performClick();
        CardHolderActivity empty = openNext(main, CardHolderActivity.class);
        // Before binding, the card holder lists the cards for sale, shows its empty view and a
        // balance of 0.00.
        showing(empty.findViewById(R.id.vp), "书城礼品卡100元");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.card_emptyview).getVisibility());
        assertEquals("￥0.00", ((TextView) empty.findViewById(R.id.card_balance)).getText().toString());

        empty.findViewById(R.id.bind_btn).performClick();
        BindCardActivity bind = openNext(empty, BindCardActivity.class);
        type(bind, R.id.bind_card_no, "VC11001");
        type(bind, R.id.bind_card_pwd, "246810");
        bind.findViewById(R.id.bind_card_submit).performClick();
        waitFor(bind::isFinishing);
        // Binding finishes its screen and opens a new card holder, which now lists the card and
        // its 100.00 balance.
        CardHolderActivity holder = openNext(bind, CardHolderActivity.class);
        View cards = showing(holder.findViewById(R.id.vp), "VC11001");
        assertEquals("￥100.00", ((TextView) holder.findViewById(R.id.card_balance)).getText().toString());
        // Tapping the card opens its record with the same balance.
        StoreChoiceTest.tap(itemOf(find(cards, "VC11001")));
        CardRocordActivity record = openNext(holder, CardRocordActivity.class);
        showing(record.findViewById(R.id.card_rocord_balance), "¥100.00");
        assertEquals("2030-12-31", ((TextView) record.findViewById(R.id.card_rocord_expired)).getText().toString());

        // two cards of 200 bought: an unpaid order of 376.00 to pay
        holder.findViewById(R.id.buy_btn).performClick();
        CardBuyActivity buy = openNext(holder, CardBuyActivity.class);
        View products = showing(buy.findViewById(R.id.card_buy_recycler), "书城礼品卡200元");
        StoreChoiceTest.tap(itemOf(find(products, "书城礼品卡200元")));
        AlertDialog howMany = (AlertDialog) ShadowDialog.getLatestDialog();
        // The quantity is typed into the dialog's only EditText before confirming.
        editText(howMany.getWindow().getDecorView()).setText("2");
        howMany.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        PayOnlineActivity pay = openNext(buy, PayOnlineActivity.class);
        // Both cards go into one order, so there is a single order number.
        assertEquals(1, pay.getIntent().getStringArrayListExtra("snlist").size());
        // Two cards of 200 come to 400 at face value; the order's total is 376.
        assertEquals(376f, pay.getIntent().getFloatExtra("total", 0), 0.001);
        // The gift-card payment option is hidden on the payment screen for this order.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_online_card).getVisibility());
    }
}
