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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.view.imagescan.ImageScanActivity;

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

    /** Opens the orders from one of Mine's entries once the list has loaded. */
    static MyOrdersFragmentActivity orders(MainActivity main, int entry, String goods) {
        main.findViewById(entry).performClick();
        MyOrdersFragmentActivity orders = openNext(main, MyOrdersFragmentActivity.class);
        loaded();
        assertTrue(texts(list(orders)), row(list(orders), goods) != null);
        return orders;
    }

    /**
     * Waits until the AsyncTasks started so far have finished: they run one after another, and the list's task fills
     * the list's data from its background thread.
     */
    static void loaded() {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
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

    /** The texts of the order (or request) holding the goods: its store row and the rows up to the next store row. */
    static String order(RecyclerView list, String goods) {
        int i = list.indexOfChild(row(list, goods));
        while (list.getChildAt(i).findViewById(R.id.tv_store_name) == null) i--;
        StringBuilder out = new StringBuilder();
        do {
            out.append(texts(list.getChildAt(i++)));
        } while (i < list.getChildCount() && list.getChildAt(i).findViewById(R.id.tv_store_name) == null);
        return out.toString();
    }

    /** Selects a tab of the orders screen: the list, once loaded, shows the text. */
    static void tab(MyOrdersFragmentActivity orders, int index, String shown) {
        ((TabLayout) orders.findViewById(R.id.tab_class)).getTabAt(index).select();
        loaded();
        assertTrue(texts(list(orders)), row(list(orders), shown) != null);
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
        waitFor(() -> list(all).getAdapter().getItemCount() > 6 * 3);
        loaded();
        assertTrue(row(list(all), "简明中国史") != null);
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
        // back to 全部 after tabs that had no more: scrolling down still brings the older orders
        tab(orders, 0, "夜读手记");
        assertTrue(((SmartRefreshLayout) orders.findViewById(R.id.smart_refresh_layout)).autoLoadMore());
        waitFor(() -> list(orders).getAdapter().getItemCount() > 6 * 3);
        loaded();
        assertTrue(row(list(orders), "简明中国史") != null);
    }

    /**
     * Customer service from a detail screen: a session in the server's service group (customer/index); returns the
     * card it sends once the session has started (the SDK's event 1).
     */
    static String service(Activity screen, String title) {
        waitFor(() -> {
            screen.findViewById(R.id.actv_goods_service).performClick();
            return Unicorn.currentSource().groupId == 200000001L;
        });
        assertEquals(title, Unicorn.currentSource().title);
        assertEquals("200000001", MessageService.lastSent().sessionId);
        return MessageService.lastSent().text;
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
        assertEquals("订单号:" + detail.getIntent().getStringExtra("orderNo"), service(detail, "商品订单详情页"));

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

    /** A web page of the server, as the app's WebViews load it. */
    static String page(String route) {
        try (InputStream in = new URL(ShopServer.shared().url() + "/index.php?r=" + route).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stock the goods page shows for the store. */
    static int stock(String storeId, String goodsId) {
        return Integer.parseInt(GoodsBuyTest.group(page("web-view/goods-detail&storeId=" + storeId + "&goodsId=" + goodsId),
                "库存 (\\d+)"));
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
        loaded();
        assertEquals("无待评价订单", shown(orders, R.id.txt_my_order_select));
        RecyclerView requests = afterSale(main);
        assertTrue(texts(requests), row(requests, "橘子洲的夏天") != null);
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

    /** A company invoice: its title, tax number, and where it is sent. */
    static void fillInvoice(InvoiceAcitivity invoice, String title, String tax, String mail, String phone) {
        type(invoice, R.id.invoice_tilte_edit, title);
        type(invoice, R.id.invoice_tax_edit, tax);
        type(invoice, R.id.invoice_mail_edit, mail);
        type(invoice, R.id.invoice_phone_edit, phone);
    }

    @Test
    public void invoiceForACompletedOrderIsKeptOnTheOrder() {
        MyOrdersFragmentActivity orders = orders(mine("13900100005"), R.id.mine_daipingjia, "橘子洲的夏天");
        button(list(orders), "橘子洲的夏天", R.id.order_item_invoice).performClick();
        InvoiceAcitivity invoice = openNext(orders, InvoiceAcitivity.class);
        fillInvoice(invoice, "长沙示例科技有限公司", "91430100MA4L000000", "piao@example.com", "13900100005");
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

        // asked for, then left at once: no notice opens on the closed screen
        MyOrdersFragmentActivity others = orders(mine("13900100001"), R.id.mine_daipingjia, "橘子洲的夏天");
        button(list(others), "橘子洲的夏天", R.id.order_item_invoice).performClick();
        InvoiceAcitivity left = openNext(others, InvoiceAcitivity.class);
        fillInvoice(left, "长沙示例书业有限公司", "91430100MA4L000001", "shu@example.com", "13900100001");
        Dialog shown = ShadowDialog.getLatestDialog();
        left.findViewById(R.id.invoice_submit).performClick();
        left.finish();
        TestHelper.waitForTasks();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** The row of a ListView that shows the text. */
    static View listRow(ListView rows, String text) {
        View v = find(rows, text);
        while (v.getParent() != rows) v = (View) v.getParent();
        return v;
    }

    /** Rates the goods (and its delivery and packing) and writes the comment. */
    static void rate(CommentGoodActivity comment, int stars, String text) {
        ((RatingBar) comment.findViewById(R.id.comment_good_rating)).setRating(stars);
        ((RatingBar) comment.findViewById(R.id.comment_good_logistics_rating)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.comment_good_packing_rating)).setRating(5);
        type(comment, R.id.comment_good_content, text);
    }

    @Test
    public void commentTheGoodsOfACompletedOrderWithAPicture() throws Exception {
        MyOrdersFragmentActivity orders = orders(mine("13900100006"), R.id.mine_daipingjia, "橘子洲的夏天");
        row(list(orders), "橘子洲的夏天").findViewById(R.id.comment_good_item_comment_btn).performClick();
        CommentGoodActivity comment = openNext(orders, CommentGoodActivity.class);
        rate(comment, 5, "装帧很好，读来像在江边散步");

        // a picture: the picker takes one with the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        comment.findViewById(R.id.comment_good_add_photo).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(comment).getNextStartedActivityForResult();
        ImageScanActivity picker = Robolectric.buildActivity(ImageScanActivity.class, toPicker.intent).setup().get();
        picker.findViewById(R.id.image_scan_capture).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(comment).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.comment_good_photo_delete).getVisibility());

        // sent with its picture; the order's goods list shows what is left to comment
        comment.findViewById(R.id.comment_good_submit).performClick();
        waitFor(comment::isFinishing);
        CommentGoodsListActivity goods = openNext(comment, CommentGoodsListActivity.class);
        ListView rows = goods.findViewById(R.id.comment_goods_list_view);
        waitFor(() -> rows.getCount() == 2);
        GoodsBuyTest.laidOut(rows);
        assertTrue(texts(rows), texts(rows).contains("橘子洲的夏天\n￥39.9\n已评价") && texts(rows).contains("小熊的图画书\n￥36.0\n评价"));

        // the other goods, without a picture
        listRow(rows, "小熊的图画书").findViewById(R.id.comment_good_item_comment_btn).performClick();
        ShadowActivity.IntentForResult toSecond = shadowOf(goods).getNextStartedActivityForResult();
        CommentGoodActivity second = Robolectric.buildActivity(CommentGoodActivity.class, toSecond.intent).setup().get();
        rate(second, 4, "孩子很喜欢");
        second.findViewById(R.id.comment_good_submit).performClick();
        waitFor(second::isFinishing);
        shadowOf(goods).receiveResult(toSecond.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        GoodsBuyTest.laidOut(rows);
        assertFalse(texts(rows), texts(rows).contains("\n评价"));

        // the order has left the to-comment list; the goods' comment page has the comments
        tab(orders, 0, "夜读手记");
        ((TabLayout) orders.findViewById(R.id.tab_class)).getTabAt(4).select();
        loaded();
        assertEquals("无待评价订单", shown(orders, R.id.txt_my_order_select));
        String page = page("web-view/goods-comment&storeId=47&goodsId=1003");
        assertTrue(page, page.contains("★★★★★ 139****0006：装帧很好，读来像在江边散步 [图片 IMG_"));
    }

    /** Mine's after-sale entry: the member's requests once loaded. */
    static RecyclerView afterSale(MainActivity main) {
        main.findViewById(R.id.mine_tuikuan).performClick();
        AfterSaleActivity afterSale = openNext(main, AfterSaleActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it loads 100 ms after it opens
        loaded();
        return ((SuperRecyclerView) afterSale.findViewById(R.id.aftersale_recycler)).getRecyclerView();
    }

    @Test
    public void afterSaleRequestsTheirDetailWhereTheMoneyWentAndTheGoodsSentBack() {
        MainActivity main = mine("13900100007");
        RecyclerView requests = afterSale(main);
        AfterSaleActivity screen = (AfterSaleActivity) requests.getContext();
        String refunded = order(requests, "简明中国史");
        assertTrue(refunded, refunded.startsWith("退款成功") && refunded.contains("实付款：¥56.00\n退款金额：\n¥48.00\n钱款去向"));

        // its detail, and where the money went
        GoodsBuyTest.tapItem(requests, "简明中国史");
        AfterSaleDetailActivity detail = openNext(screen, AfterSaleDetailActivity.class);
        waitFor(() -> shown(detail, R.id.aftersale_detail_status).equals("退款成功"));
        assertEquals("退货详情", shown(detail, R.id.tv_aftersale_title));
        assertEquals("¥48.00", shown(detail, R.id.refund_money_tv));
        assertEquals("退货退款", shown(detail, R.id.aftersale_type_tv));
        assertEquals("质量问题", shown(detail, R.id.refund_reason_tv));
        assertEquals("退款售后单号:" + shown(detail, R.id.aftersale_no_tv) + "\n订单编号:" + shown(detail, R.id.order_no_tv),
                service(detail, "退款售后详情页"));
        detail.findViewById(R.id.refund_where_btn).performClick();
        AfterSaleMoneyActivity money = openNext(detail, AfterSaleMoneyActivity.class);
        waitFor(() -> shown(money, R.id.after_sale_money_method).equals("支付宝"));
        assertEquals("¥48.00", shown(money, R.id.after_sale_money_amount));
        assertEquals("139****0007", shown(money, R.id.after_sale_money_account));
        assertEquals("RF" + shown(detail, R.id.order_no_tv), shown(money, R.id.after_sale_money_refund_no));

        // a return the shop agreed to: the goods go back by a carrier
        button(requests, "湘江边的书店", R.id.item_btn_return_goods).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner carriers = dialog.findViewById(R.id.sp_logistics);
        waitFor(() -> carriers.getCount() == 3);
        ((CheckBox) dialog.findViewById(R.id.cb_logistics)).setChecked(true);
        carriers.setSelection(1);
        ShadowLooper.idleMainLooper();
        // to the shop, then by carrier again: the carrier still shown is the one sent
        ((CheckBox) dialog.findViewById(R.id.cb_shop)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_logistics)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.aced_logistics)).setText("ZT9000100007");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !dialog.isShowing());
        loaded();
        String sentBack = order(requests, "湘江边的书店");
        assertTrue(sentBack, sentBack.startsWith("商品已寄回，等待退款") && !sentBack.contains("填写退货物流"));
    }

    @Test
    public void errorPathsARefusedActionAnEmptyCommentAndNoOrders() {
        // an action the order's status no longer allows: confirmed on one screen, the other screen's try is refused
        MainActivity main = mine("13900100008");
        MyOrdersFragmentActivity first = orders(main, R.id.mine_daishouhuo, "湘江边的书店");
        MyOrdersFragmentActivity second = orders(main, R.id.mine_daishouhuo, "湘江边的书店");
        button(list(first), "湘江边的书店", R.id.order_item_confirm).performClick();
        waitFor(() -> row(list(first), "湘江边的书店") == null); // it leaves the to-receive list
        assertEquals(null, row(list(first), "湘江边的书店"));
        button(list(second), "湘江边的书店", R.id.order_item_confirm).performClick();
        waitFor(() -> "订单已完成，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单已完成，不能确认收货", ShadowToast.getTextOfLatestToast());
        assertTrue(order(list(second), "湘江边的书店").startsWith("待收货"));

        // an empty comment is not sent
        tab(second, 4, "橘子洲的夏天");
        row(list(second), "橘子洲的夏天").findViewById(R.id.comment_good_item_comment_btn).performClick();
        CommentGoodActivity comment = openNext(second, CommentGoodActivity.class);
        rate(comment, 5, "");
        comment.findViewById(R.id.comment_good_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        // a comment the server refuses (the goods was commented on another screen meanwhile) stays to be changed
        CommentGoodActivity other = Robolectric.buildActivity(CommentGoodActivity.class, comment.getIntent()).setup().get();
        rate(other, 4, "第二次的评价");
        rate(comment, 5, "先交的评价");
        comment.findViewById(R.id.comment_good_submit).performClick();
        waitFor(comment::isFinishing);
        other.findViewById(R.id.comment_good_submit).performClick();
        waitFor(() -> "该商品已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertEquals("第二次的评价", ((TextView) other.findViewById(R.id.comment_good_content)).getText().toString());

        // a member with no orders: Mine shows no counts, the orders screen says there are none
        signedInAs("13900100010");
        MainActivity none = startApp();
        none.selectTab(3);
        waitFor(() -> none.findViewById(R.id.mine_daizhifu_count) != null
                && none.findViewById(R.id.mine_daizhifu_count).getVisibility() == View.GONE);
        assertEquals(View.GONE, none.findViewById(R.id.mine_daizhifu_count).getVisibility());
        none.findViewById(R.id.mine_myinfo_order).performClick();
        MyOrdersFragmentActivity empty = openNext(none, MyOrdersFragmentActivity.class);
        loaded();
        assertEquals("无订单", shown(empty, R.id.txt_my_order_select));
    }
}
