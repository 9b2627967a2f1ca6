package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.ConfirmOrderTest.positiveButtonOfLatestDialog;
import static com.telvatix.wisdombookstore.GoodsBuyTest.find;
import static com.telvatix.wisdombookstore.GoodsBuyTest.itemOf;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvatix.stubserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The member's orders (Mine, MyOrdersFragmentActivity and the order screens) on the orders the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest {

    /** Signed in as a member with seeded orders, the app started on Mine once its order counts have come. */
    static MainActivity mine(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.mine_daizhifu_count) != null
                && ((TextView) main.findViewById(R.id.mine_daizhifu_count)).length() > 0);
        return main;
    }

    /** Opens the orders from one of Mine's entries and waits for the list to show the goods. */
    static MyOrdersFragmentActivity orders(MainActivity main, int entry, String goods) {
        main.findViewById(entry).performClick();
        MyOrdersFragmentActivity orders = openNext(main, MyOrdersFragmentActivity.class);
        waitFor(() -> row(list(orders), goods) != null);
        return orders;
    }

    static RecyclerView list(MyOrdersFragmentActivity orders) {
        return orders.findViewById(R.id.bvrv);
    }

    /** Lays the whole list out (the screen shows a part of it) and returns the row showing the text, or null. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        View v = find(list, text);
        return v == null ? null : itemOf(v);
    }

    /** A button of the order holding the goods: its bottom row follows its goods rows. */
    static View button(RecyclerView list, String goods, int id) {
        View goodsRow = row(list, goods);
        for (int i = list.indexOfChild(goodsRow); i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(id);
            if (b != null) return b;
        }
        throw new AssertionError(goods + " has no such button");
    }

    /** The texts of the order holding the goods: its store row, its goods rows and its bottom row. */
    static String order(RecyclerView list, String goods) {
        int i = list.indexOfChild(row(list, goods));
        while (list.getChildAt(i).findViewById(R.id.tv_store_name) == null) i--;
        StringBuilder out = new StringBuilder();
        do {
            out.append(texts(list.getChildAt(i)));
        } while (list.getChildAt(i++).findViewById(R.id.order_item_sum) == null);
        return out.toString();
    }

    /** Selects a tab of the orders screen and waits until the list shows the text. */
    static void tab(MyOrdersFragmentActivity orders, int index, String shown) {
        ((TabLayout) orders.findViewById(R.id.tab_class)).getTabAt(index).select();
        waitFor(() -> texts(list(orders)).contains(shown));
    }

    static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void mineShowsTheCountsAndOpensTheOrdersOnItsTab() {
        MainActivity main = mine("13900100001");
        assertEquals("2", shown(main, R.id.mine_daizhifu_count));
        assertEquals("1", shown(main, R.id.mine_daifahuo_count));
        assertEquals("2", shown(main, R.id.mine_daishouhuo_count));
        assertEquals("1", shown(main, R.id.mine_daipingjia_count));

        // all: newest first, a page of six orders, then the rest
        MyOrdersFragmentActivity all = orders(main, R.id.mine_myinfo_order, "夜读手记");
        assertEquals(0, ((TabLayout) all.findViewById(R.id.tab_class)).getSelectedTabPosition());
        assertEquals(6 * 3, list(all).getAdapter().getItemCount());
        assertTrue(texts(list(all)).indexOf("夜读手记") < texts(list(all)).indexOf("高考数学必刷题"));
        assertTrue(((SmartRefreshLayout) all.findViewById(R.id.smart_refresh_layout)).autoLoadMore());
        waitFor(() -> row(list(all), "简明中国史") != null);
        assertEquals(9 * 3 + 1, list(all).getAdapter().getItemCount()); // one of them holds two goods

        // 待收货 from Mine: that tab, its two orders; then the other tabs
        MyOrdersFragmentActivity orders = orders(main, R.id.mine_daishouhuo, "湘江边的书店");
        assertEquals(3, ((TabLayout) orders.findViewById(R.id.tab_class)).getSelectedTabPosition());
        String shipping = texts(list(orders));
        assertTrue(shipping, shipping.contains("初中英语阅读训练") && !shipping.contains("夜读手记"));
        tab(orders, 1, "夜读手记");
        assertTrue(texts(list(orders)).contains("少儿科普一百问") && !texts(list(orders)).contains("湘江边的书店"));
        tab(orders, 4, "橘子洲的夏天");
        assertTrue(texts(list(orders)).contains("小熊的图画书") && texts(list(orders)).contains("共2件商品"));
    }

    @Test
    public void orderDetailWithItsGoodsTotalsAddressAndTracking() {
        MyOrdersFragmentActivity orders = orders(mine("13900100002"), R.id.mine_daishouhuo, "湘江边的书店");
        row(list(orders), "湘江边的书店").performClick();
        OrderDetailActivity detail = openNext(orders, OrderDetailActivity.class);
        waitFor(() -> shown(detail, R.id.order_detail_receipver_name).equals("吴九"));
        assertEquals("待收货", shown(detail, R.id.order_detail_status));
        assertTrue(texts(detail.findViewById(R.id.order_detail_goods_list)).contains("湘江边的书店"));
        assertEquals("¥32.00", shown(detail, R.id.order_detail_goods_sumprice));
        assertEquals("¥8.00", shown(detail, R.id.order_detail_freight));
        assertEquals("¥40.00", shown(detail, R.id.order_detail_actual_pay));
        assertEquals("长沙市岳麓区麓山路9号", shown(detail, R.id.order_detail_receiver_address));
        assertEquals("快递配送", shown(detail, R.id.order_detail_delivery_method));
        assertEquals("快件正在派送中，派送员：李师傅", shown(detail, R.id.order_detail_logistics_status));

        // its tracking: the carrier, the waybill and the events newest first
        detail.findViewById(R.id.order_detail_logistics_grp).performClick();
        OrderTrackActivity track = openNext(detail, OrderTrackActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it loads 100 ms after it opens
        RecyclerView events = ((SuperRecyclerView) track.findViewById(R.id.order_track_recycler)).getRecyclerView();
        waitFor(() -> row(events, "示例书城网上店已发货") != null);
        assertEquals("顺丰速运", shown(track, R.id.order_track_carrier));
        assertEquals("SF1000100004", shown(track, R.id.order_track_no));
        String shownEvents = texts(events);
        assertTrue(shownEvents, shownEvents.indexOf("正在派送") < shownEvents.indexOf("长沙转运中心")
                && shownEvents.indexOf("长沙转运中心") < shownEvents.indexOf("已发货"));

        // the order's bottom bar opens the same tracking
        button(list(orders), "湘江边的书店", R.id.order_item_track).performClick();
        assertEquals(detail.getIntent().getStringExtra("orderNo"),
                openNext(orders, OrderTrackActivity.class).getIntent().getStringExtra("sn"));
    }

    /** The stock the goods page shows for the store. */
    static int stock(String storeId, String goodsId) {
        try (InputStream in = new URL(ShopServer.shared().url() + "/index.php?r=web-view/goods-detail&storeId=" + storeId
                + "&goodsId=" + goodsId).openStream()) {
            return Integer.parseInt(GoodsBuyTest.group(new String(in.readAllBytes(), StandardCharsets.UTF_8), "库存 (\\d+)"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** On the cancel / return screen: picks the reason from its list and submits. */
    static void submitWithReason(OrderCancelActivity screen, int reason) {
        screen.findViewById(R.id.textView3).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list);
        shadowOf(reasons).performItemClick(reason);
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void cancelAnUnpaidOrderWithAReasonAndReturnAPaidOne() {
        MainActivity main = mine("13900100003");
        MyOrdersFragmentActivity orders = orders(main, R.id.mine_daizhifu, "少儿科普一百问");
        int stock = stock("47", "1004");
        button(list(orders), "少儿科普一百问", R.id.order_item_cancel).performClick();
        positiveButtonOfLatestDialog();
        OrderCancelActivity cancel = openNext(orders, OrderCancelActivity.class);
        assertEquals("取消订单", shown(cancel, R.id.tv_title));
        submitWithReason(cancel, 1);
        assertEquals("价格过高", shown(cancel, R.id.tv_cancel_reason));
        assertEquals(stock + 2, stock("47", "1004"));
        tab(orders, 0, "少儿科普一百问");
        assertTrue(order(list(orders), "少儿科普一百问").contains("交易失败"));

        // a return of a completed order: it waits for the shop, and the after-sale list has it
        tab(orders, 4, "橘子洲的夏天");
        button(list(orders), "橘子洲的夏天", R.id.order_item_tuihuo).performClick();
        positiveButtonOfLatestDialog();
        OrderCancelActivity ret = openNext(orders, OrderCancelActivity.class);
        assertEquals("申请退货", shown(ret, R.id.tv_title));
        submitWithReason(ret, 2);
        assertEquals("退货申请提交成功！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown(orders, R.id.txt_my_order_select).equals("无待评价订单"));
        main.findViewById(R.id.mine_tuikuan).performClick();
        AfterSaleActivity afterSale = openNext(main, AfterSaleActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it loads 100 ms after it opens
        RecyclerView requests = ((SuperRecyclerView) afterSale.findViewById(R.id.aftersale_recycler)).getRecyclerView();
        waitFor(() -> row(requests, "橘子洲的夏天") != null);
        String request = texts(requests);
        assertTrue(request, request.startsWith("审核中") && request.indexOf("橘子洲的夏天") < request.indexOf("实付款：¥83.90"));
    }

    @Test
    public void theOrdersBottomBarPaysConfirmsDelaysAndDeletes() {
        MyOrdersFragmentActivity orders = orders(mine("13900100004"), R.id.mine_myinfo_order, "夜读手记");
        RecyclerView list = list(orders);

        // pay: the payment screen, the member card pays; back on the list the order waits to ship
        button(list, "夜读手记", R.id.order_item_pay).performClick();
        positiveButtonOfLatestDialog();
        ShadowActivity.IntentForResult toPay = shadowOf(orders).getNextStartedActivityForResult();
        PayOnlineActivity pay = Robolectric.buildActivity(PayOnlineActivity.class, toPay.intent).setup().get();
        assertEquals("36.00元", shown(pay, R.id.pay_online_price));
        pay.findViewById(R.id.pay_online_card).performClick();
        CardPayActivity card = openNext(pay, CardPayActivity.class);
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("\uffe5100.00"));
        card.findViewById(R.id.confirm_pay).performClick();
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent,
                shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitFor(pay::isFinishing);
        shadowOf(orders).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(order(list, "夜读手记"), order(list, "夜读手记").startsWith("待发货"));

        // confirm receipt: the order is complete
        button(list, "湘江边的书店", R.id.order_item_confirm).performClick();
        waitFor(() -> order(list, "湘江边的书店").startsWith("交易成功"));
        assertTrue(order(list, "湘江边的书店").contains("申请退货"));

        // delay receipt of a self-pickup in its last days: once
        button(list, "初中英语阅读训练", R.id.order_item_delayrog).performClick();
        positiveButtonOfLatestDialog();
        waitFor(() -> "延迟收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order(list, "初中英语阅读训练").contains("延长收货"));

        // delete a cancelled order
        button(list, "城市与人", R.id.order_item_delete).performClick();
        positiveButtonOfLatestDialog();
        waitFor(() -> row(list, "城市与人") == null);

        // the server has kept each change
        tab(orders, 1, "少儿科普一百问");
        tab(orders, 0, "夜读手记");
        assertTrue(order(list, "夜读手记").startsWith("待发货") && order(list, "湘江边的书店").startsWith("交易成功"));
        assertFalse(order(list, "初中英语阅读训练").contains("延长收货"));
        assertEquals(null, row(list, "城市与人"));
    }

    @Test
    public void invoiceForACompletedOrderIsKeptOnTheOrder() {
        MyOrdersFragmentActivity orders = orders(mine("13900100005"), R.id.mine_daipingjia, "橘子洲的夏天");
        button(list(orders), "橘子洲的夏天", R.id.order_item_invoice).performClick();
        InvoiceAcitivity invoice = openNext(orders, InvoiceAcitivity.class);
        type(invoice, R.id.invoice_tilte_edit, "长沙示例科技有限公司");
        type(invoice, R.id.invoice_tax_edit, "91430100MA4L000000");
        type(invoice, R.id.invoice_mail_edit, "piao@example.com");
        type(invoice, R.id.invoice_phone_edit, "13900100005");
        invoice.findViewById(R.id.invoice_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发票须知"));
        positiveButtonOfLatestDialog();
        assertTrue(invoice.isFinishing());

        // the order's detail shows it, and the order asks for no other
        row(list(orders), "橘子洲的夏天").performClick();
        OrderDetailActivity detail = openNext(orders, OrderDetailActivity.class);
        waitFor(() -> shown(detail, R.id.order_detail_invoice_title).equals("长沙示例科技有限公司"));
        assertEquals("公司电子发票 税号91430100MA4L000000，发送至piao@example.com",
                shown(detail, R.id.order_detail_invoice_content));
        tab(orders, 0, "夜读手记");
        tab(orders, 4, "橘子洲的夏天");
        assertFalse(order(list(orders), "橘子洲的夏天").contains("申请开票"));
    }
}
