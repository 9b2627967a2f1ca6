package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.ui.StoreIdActivity;
import com.telvatix.common.http.task.CouponExchangeTask;
import com.telvatix.common.http.task.ModifyMyInfoTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab and the screens it opens, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @After
    public void forgetTheLocation() {
        MainActivity.lat = MainActivity.lng = MainActivity.adCode = MainActivity.cityName = "";
        UtilsKt.setStoreID(0);
    }

    static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void mineShowsTheMembersInfoExpiringCouponsAndMessagesAndItsStoreRowOpensTheMembersStore() {
        MainActivity main = StoreChoiceTest.startedNearAStore("13900110001");
        assertEquals(1, new ModifyMyInfoTask(context(), "林小书", 1, 0, "52").execute());
        assertEquals(1, new CouponExchangeTask(context(), "WB2025MINE").execute());
        main.selectTab(3);
        waitFor(() -> "1张礼券即将过期".equals(shown(main, R.id.mine_coupons_overdue_count)));
        assertEquals("林小书", shown(main, R.id.mine_name));
        assertEquals("1张礼券即将过期", shown(main, R.id.mine_coupons_overdue_count));
        assertTrue(shown(main, R.id.mine_invitation_code).matches("邀请码：\\d+"));
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.mine_qrcode)).getDrawable()).getBitmap());
        waitFor(() -> !shown(main, R.id.tvread_mine).isEmpty());
        assertEquals("7", shown(main, R.id.tvread_mine));
        assertEquals(View.VISIBLE, main.findViewById(R.id.aiv_tag_store).getVisibility());

        // located near another store than the member's: the store row opens the member's store
        main.findViewById(R.id.mine_myinfo_morestore).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreIdActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("52", store.getStringExtra("id"));
        assertEquals("示例书城河西店", store.getStringExtra("name"));
    }
}
