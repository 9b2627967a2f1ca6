package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.newui.NewHomeFragment;
import com.peltavio.newui.entity.ServiceEntity;
import com.peltavio.newui.ui.NewMyMsgActivity;
import com.peltavio.newui.ui.SystemNewsActivity;
import com.peltavio.newui.ui.TradelogisticsActivity;
import com.peltavio.newui.ui.WithdrawalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The message centre, the older message screens, the push receiver and customer service, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // every row of the short message lists on screen
public class MessagesTest {

    /** Signed in, the app started and its home tab has fetched the member's info (the message screens name the member by it). */
    private static MainActivity appSignedInAs(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        waitFor(() -> {
            ServiceEntity me = NewHomeFragment.Companion.getMServiceEntity();
            return me != null && mobile.equals(me.getMobile());
        });
        return main;
    }

    /** Opens the screen the activity started last and lets its delayed first load (pull-to-refresh animation) start. */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        T next = openNext(from, expected);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next;
    }

    /** Clicks the row of the activity's list that shows this text. */
    private static void clickRow(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the list lays out on the next frame
            return row(list, text) != null;
        });
        row(list, text).performClick();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void messageCentreShowsCountsAndListsAndMarksWhatIsReadOnTheServer() {
        MainActivity main = appSignedInAs("13900120001");
        main.findViewById(R.id.ibbtn).performClick();
        NewMyMsgActivity centre = open(main, NewMyMsgActivity.class);
        waitFor(() -> shown(centre, R.id.actv_news_amount).equals("2"));
        assertEquals("3", shown(centre, R.id.actv_logistics_amount));

        // an activity message opens its theme and is read on the server
        clickRow(centre, R.id.brv_activity, "春天读诗");
        Intent theme = shadowOf(centre).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("1", theme.getStringExtra("id"));

        // logistics: a shipped order opens the orders being shipped; a refused refund its page
        centre.findViewById(R.id.cl1_logistics).performClick();
        TradelogisticsActivity logistics = open(centre, TradelogisticsActivity.class);
        clickRow(logistics, R.id.bvrlv_, "已发货");
        Intent orders = shadowOf(logistics).getNextStartedActivity();
        assertEquals(MyOrdersFragmentActivity.class.getName(), orders.getComponent().getClassName());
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
        NewMyMsgActivity again = open(main, NewMyMsgActivity.class);
        waitFor(() -> shown(again, R.id.actv_news_amount).equals("1"));
        assertEquals("1", shown(again, R.id.actv_logistics_amount));
    }
}
