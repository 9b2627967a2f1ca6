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
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.telvatix.common.http.task.CouponExchangeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Coupons and gift cards from the Mine and cart tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndCardsTest {

    static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The rows of an older list screen, once it shows the text. */
    static RecyclerView rowsShowing(Activity a, String text) {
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
        waitFor(() -> laidOut(popup) && texts(itemOf(find(offered, "图书9折"))).contains("已领取1次"));
        assertTrue(ShadowToast.showedToast("领取成功"));
        itemOf(find(offered, "图书9折")).performClick();
        waitFor(() -> ShadowToast.showedToast("您已领取过该优惠券"));
        assertTrue(ShadowToast.showedToast("您已领取过该优惠券"));

        // my coupons (a web page) asks for the exchange screen; a code gives its coupon, shown on the page
        main.findViewById(R.id.mine_coupons).performClick();
        H5GroupActivity page = Robolectric.buildActivity(H5GroupActivity.class,
                WebPagesTest.next(main, H5GroupActivity.class)).setup().get();
        ((H5GroupActivity.JavaScriptInterface) WebPagesTest.bridge(page.findViewById(R.id.web_home), "webHome"))
                .couponAppClick("{\"type\":\"exchange\"}");
        CouponExchangeActivity exchange = openNext(page, CouponExchangeActivity.class);
        type(exchange, R.id.exchange_content, "WB2025READ");
        exchange.findViewById(R.id.exchange_submit).performClick();
        waitFor(() -> "兑换成功,立即查看".equals(popupTitle()));
        latestPopup().findViewById(R.id.pop_btn_right).performClick();
        assertTrue(WebPagesTest.next(exchange, H5GroupActivity.class).getStringExtra("url")
                .endsWith("couponDetail?couponid=" + CouponExchangeTask.couponId));

        // the older coupon screens, which nothing opens any more, read the same coupons
        MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        RecyclerView held = rowsShowing(mine, "图书9折");
        assertEquals(2, held.getAdapter().getItemCount());
        StoreChoiceTest.tap(held.getChildAt(0));
        CouponDetailActivity detail = openNext(mine, CouponDetailActivity.class);
        assertEquals("图书9折", ((TextView) detail.findViewById(R.id.couponNameTv)).getText().toString());
        mine.findViewById(R.id.coupons_welfare).performClick();
        WelfareCenterActivity welfare = openNext(mine, WelfareCenterActivity.class);
        RecyclerView offers = rowsShowing(welfare, "满50减10");
        find(itemOf(find(offers, "满50减10")), "立即领取").performClick();
        waitFor(() -> laidOut(offers) && texts(itemOf(find(offers, "满50减10"))).contains("已领取"));
        assertTrue(texts(offers), texts(itemOf(find(offers, "满50减10"))).contains("已领取"));
    }

    private static String popupTitle() {
        TextView title = latestPopup().findViewById(R.id.pop_tv_title);
        return title == null ? null : title.getText().toString();
    }
}
