/*
 * Runs the message screens end to end under Robolectric. Each test signs a member in on the server
 * through TestHelper, starts the app or builds a screen directly, and moves on by clicks, touches
 * and openNext. It then checks both what the screens show and what the server kept, through
 * PushRoutes or by opening a fresh screen that loads again. `open` and `waitForRow` advance the
 * main looper clock so delayed first loads and RecyclerView layout passes run. `row` only searches
 * attached children, which is why the class config gives the screen a height of 2000dp. The push
 * test sends broadcasts straight to PushReceiver and taps what NotificationManager holds.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.peltavio.newui.NewHomeFragment;
import com.peltavio.newui.entity.ServiceEntity;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.ui.NewMyMsgActivity;
import com.peltavio.newui.ui.SystemNewsActivity;
import com.peltavio.newui.ui.TradelogisticsActivity;
import com.peltavio.newui.ui.WithdrawalActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.telvatix.entity.OrderItem;
import com.telvatix.stubserver.PushRoutes;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ConstDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The message centre, the older message screens, the push receiver and customer service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row of the short message lists on screen
public class MessagesTest {

    /** Signed in, the app started and its home tab has fetched the member's info (the message screens name the member by it). */
    private static MainActivity appSignedInAs(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        // Polls until NewHomeFragment's companion holds an entity with this mobile; an entity left
        // from an earlier member has another mobile and keeps the wait going.
        waitFor(() -> {
            ServiceEntity me = NewHomeFragment.Companion.getMServiceEntity();
            return me != null && mobile.equals(me.getMobile());
        });
        return main;
    }

    /** Opens the screen the activity started last and lets its delayed first load (pull-to-refresh animation) start. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        T next = openNext(from, expected);
        // Advancing the main looper clock by one second runs whatever the new screen posted with a
        // delay, so its first load has begun before the caller looks at it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next;
    }

    /** Waits for the list to show a row with this text (the list lays out on the next frame) and returns it. */
    private static View waitForRow(RecyclerView list, String text) {
        waitFor(() -> {
            // Each poll moves the looper 20 ms so pending layout passes and posted adapter updates
            // run; without it `row` would keep scanning the children of the last layout.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return row(list, text) != null;
        });
        // `row` runs again after the wait, so the returned view is the one present now, not one
        // captured inside the lambda.
        assertNotNull(text, row(list, text));
        return row(list, text);
    }

    /**
     * Returns the first attached child whose concatenated texts contain the text as a substring.
     * For example, `row(again, "WB2024")` at the end of the older-screens test is null only if no
     * row shows any order number with that prefix. Rows that were never laid out are not children
     * and are never found.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Clicks the row of the activity's list that shows this text. */
    private static void clickRow(Activity a, int listId, String text) {
        waitForRow(a.findViewById(listId), text).performClick();
    }

    /** Taps the row as a finger would: the older lists listen to touches, not clicks. */
    private static void tapRow(RecyclerView list, String text) {
        // Touches land at the row's centre in the list's own coordinates, because the list, not
        // the row, receives the events.
        View row = waitForRow(list, text);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time t and the UP comes 50 ms later, well under the
        // long-press timeout, so the gesture reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static RecyclerView olderList(Activity a, int id) {
        // The rows sit in the RecyclerView inside SuperRecyclerView, so helpers that find or tap
        // rows need this inner view.
        return ((SuperRecyclerView) a.findViewById(id)).getRecyclerView();
    }

    /** Long-presses the row and picks "删除" in the dialog the screen shows. */
    private static void deleteRow(RecyclerView list, String text) {
        // The long press opens the screen's option dialog, and item 0 of its list is picked as the
        // delete option.
        waitForRow(list, text).performLongClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list);
        shadowOf(options).performItemClick(0);
        // The wait ends only when no row contains the text, so it also fails if a reload brings
        // the row back.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return row(list, text) == null;
        });
        assertNull(text, row(list, text));
    }

    private static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Yields "" for a view that is absent or not visible. A hidden count and a missing one
        // therefore compare equal, as the error-path test relies on when it expects an empty
        // logistics count.
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void messageCentreShowsCountsAndListsAndMarksWhatIsReadOnTheServer() {
        MainActivity main = appSignedInAs("13900120001");
        main.findViewById(R.id.ibbtn).performClick();
        NewMyMsgActivity centre = open(main, NewMyMsgActivity.class);
        // The counts arrive from the server after the screen opens, so the first is polled and the
        // second is read once it is there.
        waitFor(() -> shown(centre, R.id.actv_news_amount).equals("2"));
        assertEquals("3", shown(centre, R.id.actv_logistics_amount));

        // an activity message opens its theme and is read on the server
        clickRow(centre, R.id.brv_activity, "春天读诗");
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // screens started after this click.
        Intent theme = shadowOf(centre).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("1", theme.getStringExtra("id"));

        // logistics: a shipped order opens the orders being shipped; a refused refund its page
        centre.findViewById(R.id.cl1_logistics).performClick();
        TradelogisticsActivity logistics = open(centre, TradelogisticsActivity.class);
        clickRow(logistics, R.id.bvrlv_, "已发货");
        Intent orders = shadowOf(logistics).getNextStartedActivity();
        assertEquals(MyOrdersFragmentActivity.class.getName(), orders.getComponent().getClassName());
        // The test expects the orders screen to open with tab index 3 for a shipped-order message.
        assertEquals(3, orders.getIntExtra("index", -1));
        clickRow(logistics, R.id.bvrlv_, "退款被拒");
        Intent refund = shadowOf(logistics).getNextStartedActivity();
        assertEquals(WithdrawalActivity.class.getName(), refund.getComponent().getClassName());
        assertTrue(refund.getStringExtra("service_url").contains("WB202404200003"));

        // system: the service pause notice opens its page
        centre.findViewById(R.id.cl2_news).performClick();
        SystemNewsActivity system = open(centre, SystemNewsActivity.class);
        clickRow(system, R.id.bvrlv_, "停服提醒");
        WithdrawalActivity notice = open(system, WithdrawalActivity.class);
        assertEquals("停服提醒", ((TextView) notice.findViewById(R.id.withdrawal_title)).getText().toString());

        // what was read no longer counts: the Mine tab's badge and its message entry
        main.selectTab(3);
        waitFor(() -> shown(main, R.id.tvread_mine).equals("3"));
        main.findViewById(R.id.mine_msg_center).performClick();
        // A new NewMyMsgActivity loads its counts again from the server. Logistics falling from 3
        // to 1 after two logistics rows were opened therefore shows the reads were kept there, not
        // only on the earlier screen.
        NewMyMsgActivity again = open(main, NewMyMsgActivity.class);
        waitFor(() -> shown(again, R.id.actv_news_amount).equals("1"));
        assertEquals("1", shown(again, R.id.actv_logistics_amount));
    }

    @Test
    public void olderMessageScreensOpenOrdersDeleteAndClearOnTheServer() {
        signedInAs("13900120002");
        ArrayList<OrderItem> order = new ArrayList<>();
        // Builds the order list the cancel screen expects in its "data" extra; its tip view is the
        // way into MyMsgActivity in this test.
        order.add(new OrderItem("9002", "WB202405020002", "示例书城网上店", 32f, ConstDefine.OrderStatusEnum.STATUS_NOT_PAY));
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class,
                new Intent(context(), OrderCancelActivity.class).putExtra("title", "取消订单").putExtra("data", order)).setup().get();
        cancel.findViewById(R.id.tip).performClick();
        MyMsgActivity centre = open(cancel, MyMsgActivity.class);
        RecyclerView kinds = olderList(centre, R.id.msg_center_recyclerview);
        // Waiting for the order's row means the kinds list has loaded before any row is tapped.
        waitForRow(kinds, "WB202405020002已提交");

        // logistics: a message opens its order; one is deleted, then the rest cleared
        tapRow(kinds, "物流通知");
        LogisticsMsgActivity logistics = open(centre, LogisticsMsgActivity.class);
        RecyclerView logi = olderList(logistics, R.id.logistics_msg_recyclerview);
        tapRow(logi, "WB202405010001已发货");
        Intent detail = shadowOf(logistics).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("WB202405010001", detail.getStringExtra("orderNo"));
        deleteRow(logi, "退款申请未通过");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the single delete, clearing removes what is left, so the adapter count must reach
        // 0.
        clearAll(logistics);
        waitFor(() -> logi.getAdapter().getItemCount() == 0);
        assertEquals(0, logi.getAdapter().getItemCount());

        // system notices: the latest is deleted
        tapRow(kinds, "服务通知");
        InformsMsgActivity informs = open(centre, InformsMsgActivity.class);
        deleteRow(olderList(informs, R.id.logistics_msg_recyclerview), "停服提醒");

        // the server kept it: the centre opened again shows no logistics message and the older notice
        cancel.findViewById(R.id.tip).performClick();
        // A fresh MyMsgActivity reloads from the server, so the missing rows prove that the
        // deletes and the clear were kept there.
        RecyclerView again = olderList(open(cancel, MyMsgActivity.class), R.id.msg_center_recyclerview);
        waitForRow(again, "会员权益更新");
        assertNull(row(again, "WB2024"));
    }

    /** The clear button of an older list, confirmed. */
    private static void clearAll(Activity a) {
        // Confirms whatever dialog Robolectric saw last, which is taken to be the clear
        // confirmation this click opened.
        a.findViewById(R.id.clear_msg_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** A broadcast as the Getui service sends it to the app's receiver. */
    private static Intent getui(int action) {
        // The explicit component delivers the broadcast to PushReceiver alone; the int extra
        // "action" selects what the receiver does with the rest.
        return new Intent().setClass(context(), PushReceiver.class).putExtra("action", action);
    }

    private static void push(String type, String content) {
        // The JSON is built by concatenation with no escaping, so type and content must not
        // contain a quote or a backslash.
        String payload = "{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}";
        context().sendBroadcast(getui(10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Runs the receiver's work queued on the main looper, so the notification is posted before
        // the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the posted notification that shows this text and returns the screen it starts. */
    private static Intent tapNotification(String content) {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Matches EXTRA_TEXT exactly and takes the first match; the four notices here carry
            // distinct texts.
            if (content.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                try {
                    // Robolectric records an activity PendingIntent that is sent as a start on the
                    // application, which is read on the next line.
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notification shows " + content);
    }

    @Test
    public void pushReceiverRegistersTheClientIdAndEachNoticeOpensItsScreen() {
        ShopServer server = signedInAs("13900120003");
        // Action 10002 carries the client id; the server only knows it once the receiver has
        // registered it for this member.
        context().sendBroadcast(getui(10002).putExtra("clientid", "getui-cid-12003"));
        waitFor(() -> "getui-cid-12003".equals(PushRoutes.deviceId(server, "13900120003")));
        assertEquals("getui-cid-12003", PushRoutes.deviceId(server, "13900120003"));

        // The notices are tapped later in another order than they were posted, since
        // tapNotification finds each by its text.
        push("TYPE_LOGI", "您的订单已发货");
        push("TYPE_SYS", "系统维护通知");
        push("PROMOTION", "满100减20");
        push("TYPE_RECOMMEND", "店长推荐新书");
        Intent logistics = tapNotification("您的订单已发货");
        assertEquals(LogisticsMsgActivity.class.getName(), logistics.getComponent().getClassName());
        Intent system = tapNotification("系统维护通知");
        assertEquals(InformsMsgActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("系统通知", system.getStringExtra("title"));
        Intent recommend = tapNotification("店长推荐新书");
        assertEquals(ShopownerActivity.class.getName(), recommend.getComponent().getClassName());
        Intent promotion = tapNotification("满100减20");
        assertEquals(PromotionMsgActivity.class.getName(), promotion.getComponent().getClassName());
        // Builds the screen from the very intent the notification started, so the extras it reads
        // are the ones the receiver set.
        PromotionMsgActivity promotions = Robolectric.buildActivity(PromotionMsgActivity.class, promotion).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("优惠促销", ((TextView) promotions.findViewById(R.id.msg_center_title)).getText().toString());
        waitForRow(olderList(promotions, R.id.logistics_msg_recyclerview), "WB202405010001已发货");

        // the notice switch in the settings tells the server
        MainActivity main = startApp();
        main.selectTab(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_setting).performClick();
        PersonalSetActivity settings = openNext(main, PersonalSetActivity.class);
        settings.findViewById(R.id.personal_set_msg_notice).performClick();
        // The first screen's ringtone toggle is turned off, then a second MsgNoticeActivity is
        // opened; its unchecked toggle shows the setting outlived the first instance.
        MsgNoticeActivity first = openNext(settings, MsgNoticeActivity.class);
        // a switch turned off is still off when the screen opens again
        first.findViewById(R.id.msg_notice_ringtone_toggle).performClick();
        settings.findViewById(R.id.personal_set_msg_notice).performClick();
        MsgNoticeActivity notice = openNext(settings, MsgNoticeActivity.class);
        assertFalse(((ToggleButton) notice.findViewById(R.id.msg_notice_ringtone_toggle)).isChecked());
        notice.findViewById(R.id.msg_notice_push_toggle).performClick();
        // The push switch is checked on the server's side, which changes only after the app's
        // request has been handled.
        waitFor(() -> !PushRoutes.allowed(server, "13900120003"));
        assertFalse(PushRoutes.allowed(server, "13900120003"));
    }

    @Test
    public void customerServiceOpensFromTheMessageCentreAndFeedbackInTheServersGroup() {
        MainActivity main = appSignedInAs("13900120005");
        main.findViewById(R.id.ibbtn).performClick();
        NewMyMsgActivity centre = open(main, NewMyMsgActivity.class);
        // The wait compares by identity, so any new ConsultSource counts as the centre's session,
        // even one with equal fields.
        ConsultSource before = Unicorn.currentSource();
        centre.findViewById(R.id.actv_right).performClick();
        waitFor(() -> Unicorn.currentSource() != before);
        assertEquals(200000001L, Unicorn.currentSource().groupId);
        assertEquals("个人中心", Unicorn.currentSource().title);

        // feedback asks for the service data when it opens; the button uses it once it is there
        main.selectTab(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.mine_feedback).performClick();
        FeedbackActivity feedback = openNext(main, FeedbackActivity.class);
        ConsultSource fromCentre = Unicorn.currentSource();
        waitFor(() -> {
            // The click sits inside the poll because the button has nothing to use until
            // feedback's request for service data answers; early clicks change no source and the
            // loop tries again.
            feedback.findViewById(R.id.actv_service).performClick();
            return Unicorn.currentSource() != fromCentre && Unicorn.currentSource().groupId == 200000001L;
        });
        assertEquals(200000001L, Unicorn.currentSource().groupId);
        assertEquals("个人中心", Unicorn.currentSource().title);
    }

    @Test
    public void errorPathsShowTheCodesPromptsAndChangeNothing() {
        // signed out: the home tab's message entry asks to sign in, the older centre says so
        signedOutAgainstServer();
        MainActivity out = startApp();
        out.findViewById(R.id.ibbtn).performClick();
        assertEquals(NewPhoneLoginActivty.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // MyMsgActivity is built with no intent while signed out; after its delayed load it is
        // expected to toast the sign-in prompt.
        Robolectric.buildActivity(MyMsgActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // a payload of a type the app doesn't know posts no notice
        push("TYPE_COUPON", "未知类型的推送");
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // This test has posted nothing before, so an empty list means the unknown type posted no
        // notice.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // a cleared list: clearing it again is refused, the message centre shows it empty
        MainActivity main = appSignedInAs("13900120004");
        LogisticsMsgActivity logistics = Robolectric.buildActivity(LogisticsMsgActivity.class,
                new Intent(context(), LogisticsMsgActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView logi = olderList(logistics, R.id.logistics_msg_recyclerview);
        waitForRow(logi, "已发货");
        clearAll(logistics);
        waitFor(() -> logi.getAdapter().getItemCount() == 0);
        // The second clear runs on an already empty list and must be refused with a toast.
        clearAll(logistics);
        waitFor(() -> "暂无消息可清空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无消息可清空", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ibbtn).performClick();
        NewMyMsgActivity centre = open(main, NewMyMsgActivity.class);
        waitFor(() -> shown(centre, R.id.actv_news_amount).equals("2"));
        // "" here means the logistics count is hidden or absent, since `shown` cannot tell these
        // apart.
        assertEquals("", shown(centre, R.id.actv_logistics_amount));
        centre.findViewById(R.id.cl1_logistics).performClick();
        RecyclerView empty = open(centre, TradelogisticsActivity.class).findViewById(R.id.bvrlv_);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The empty-state text is a view inside the list, so it is found through the
            // RecyclerView once a layout pass has added it.
            return empty.findViewById(R.id.empty_actv_news_text) != null;
        });
        assertNotNull(empty.findViewById(R.id.empty_actv_news_text));
    }
}
