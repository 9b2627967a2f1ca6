/*
 * Drives the older sign-in flow under Robolectric against a stub shop server. It first gives one
 * member a password, clears local data and fixes the push client id. It then opens a theme from
 * the home page, where liking it opens LoginActivity, and registers a second phone through
 * RegisterActivity. Finally it signs the first account back in, checking after each step the
 * stored account and the client id the server holds for that phone.
 */
package com.telvatix.wisdombookstore.account;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.igexin.sdk.PushManager;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.task.DoSetPwdTask;
import com.telvatix.common.http.task.LoginTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.PushRoutes;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.TestHelper;
import com.telvatix.wisdombookstore.ThemeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity (opened by pages that need a member) and RegisterActivity reached from it; each sign-in registers the push client id. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreensTest {

    @Test
    public void themeDetailOpensTheOlderLoginWhichRegistersAndSignsIn() {
        ShopServer server = signedInAs("13900060091");
        // Sets a known password so this account can sign in again after its local data is wiped.
        new DoSetPwdTask(context(), "pw6091").execute();
        // With data cleared the app is signed out, so liking the theme has to ask for a member.
        ActivityUtil.clearData(context());
        PushManager.setTestClientid("getui-cid-6009");

        // the home page's reading block opens a theme; liking it asks for a member
        MainActivity main = TestHelper.startApp();
        View home = main.findViewById(R.id.main_content);
        // The reading block fills in asynchronously, so clicking before the titled item appears
        // would find null.
        waitFor(() -> TestHelper.find(home, "春天读诗", R.id.itemcd_read) != null);
        TestHelper.find(home, "春天读诗", R.id.itemcd_read).performClick();
        ThemeDetailActivity theme = openNext(main, ThemeDetailActivity.class);
        theme.findViewById(R.id.theme_detail_likeflag).performClick();
        LoginActivity login = openNext(theme, LoginActivity.class);

        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = openNext(login, RegisterActivity.class);
        type(register, R.id.register_phone_et, "13900060092");
        register.findViewById(R.id.tv_get_verif_code).performClick();
        // The verification code is taken from the stub server, so the test waits until it has been
        // recorded for this phone.
        waitFor(() -> server.lastCode("13900060092") != null);
        type(register, R.id.register_passwd_et, server.lastCode("13900060092"));
        type(register, R.id.sp_user_password_edit, "pw6092");
        type(register, R.id.sp_user_commit_password_edit, "pw6092");
        register.findViewById(R.id.btn_accout_register).performClick();
        waitFor(register::isFinishing);
        assertEquals("13900060092", UserPreferences.getAccount());
        assertEquals("getui-cid-6009", PushRoutes.deviceId(server, "13900060092"));
        // A fresh sign-in with pw6092 succeeding shows the server stored the password typed into
        // both fields.
        assertEquals(ReturnCode.success, new LoginTask(context(), "13900060092", "pw6092").execute()); // the chosen password

        // Registration is expected to start another LoginActivity, used here to switch back to the
        // first account.
        LoginActivity again = openNext(register, LoginActivity.class);
        type(again, R.id.login_account, "13900060091");
        type(again, R.id.login_password, "pw6091");
        again.findViewById(R.id.login_submit).performClick();
        waitFor(again::isFinishing);
        assertTrue(TestHelper.signedIn());
        assertEquals("13900060091", UserPreferences.getAccount());
        // The client id did not change, so the same value is now held for the first phone as well.
        assertEquals("getui-cid-6009", PushRoutes.deviceId(server, "13900060091"));
    }
}
