/*
 * Covers WeChat and QQ sign-in from NewPhoneLoginActivty. The account ids are set on UMShareAPI
 * and Tencent before each click. loginScreen starts the app, taps the home button to reach the
 * phone login screen and ticks cb. The test first binds a WeChat account to a mobile through
 * BindPhoneActivity, then signs in again with the same WeChat id and expects no bind screen.
 * Finally it checks that an unbound QQ account is sent to BindPhoneActivity with its openId and
 * type 0.
 */
package com.peltavio.newui.loginui;

import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.tencent.tauth.Tencent;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.TestHelper;
import com.telvatix.wisdombookstore.account.BindPhoneActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat and QQ sign-in from the phone login screen, against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * Starts a fresh MainActivity on every call, so each pass after clearData begins as a new
     * launch.
     */
    private static NewPhoneLoginActivty loginScreen() {
        MainActivity main = TestHelper.startApp();
        main.findViewById(R.id.ibbtn).performClick();
        NewPhoneLoginActivty login = openNext(main, NewPhoneLoginActivty.class);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        return login;
    }

    @Test
    public void weChatAccountIsBoundToAMobileThenSignsInDirectly() {
        ShopServer server = signedOutAgainstServer();
        // Chooses the WeChat id for the following authorisation; the same id is set again after
        // clearData so the second pass uses the account bound here.
        UMShareAPI.setTestAccount("wx-uid-6001");
        NewPhoneLoginActivty login = loginScreen();
        login.findViewById(R.id.ll_wechat_login).performClick();
        // The third-party result arrives asynchronously. peekNextStartedActivity checks without
        // consuming the intent, so openNext can still read it afterwards.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneActivity bind = openNext(login, BindPhoneActivity.class);
        // WeChat opens the bind screen with type 1, and the QQ case below expects 0.
        assertEquals("1", bind.getIntent().getStringExtra("type"));

        type(bind, R.id.signin_account_edit, "13900060011");
        bind.findViewById(R.id.get_verify_code_btn).performClick();
        waitFor(() -> server.lastCode("13900060011") != null);
        type(bind, R.id.signin_password_edit, server.lastCode("13900060011"));
        // Binding completes the sign-in itself, so the mobile is saved with no separate login
        // step.
        bind.findViewById(R.id.bind_btn).performClick();
        waitFor(TestHelper::signedIn);
        assertEquals("13900060011", UserPreferences.getMobile());

        // bound: the same WeChat account signs in without a code
        ActivityUtil.clearData(TestHelper.context());
        UMShareAPI.setTestAccount("wx-uid-6001");
        NewPhoneLoginActivty again = loginScreen();
        again.findViewById(R.id.ll_wechat_login).performClick();
        waitFor(TestHelper::signedIn);
        assertEquals("13900060011", UserPreferences.getAccount());
        // A bound account signs in directly, and the login screen finishes itself without starting
        // the bind screen.
        assertTrue(again.isFinishing());

        // an unbound QQ account is asked for a mobile too
        ActivityUtil.clearData(TestHelper.context());
        Tencent.setTestAccount("qq-openid-6001");
        NewPhoneLoginActivty qq = loginScreen();
        qq.findViewById(R.id.ll_qq_login).performClick();
        waitFor(() -> shadowOf(qq).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(qq).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        // The bind intent carries the QQ openId exactly as it was set on Tencent.
        assertEquals("qq-openid-6001", toBind.getStringExtra("openId"));
        assertEquals("0", toBind.getStringExtra("type"));
    }
}
