/*
 * Walks the sign-in and registration screens through Robolectric, starting from the signed-out
 * state that TestHelper.signedOutAgainstServer sets up. SMS codes are read straight from the
 * ShopServer. Each flow fills the fields, clicks login_do, waits for TestHelper.signedIn and then
 * reloads UserPreferences to check the saved login. The first test ends on SetPwdActivity for a
 * member without a password. The second registers with a password, signs out with
 * ActivityUtil.clearData and signs in again on NewLoginActivty.
 */
package com.peltavio.newui.loginui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.TestHelper;
import com.telvatix.wisdombookstore.account.SetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in and registration through the app's own screens, against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void signInWithSmsCodeFromTheHomeTab() {
        ShopServer server = signedOutAgainstServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the started intent instead of launching the screen, so the test
        // builds NewPhoneLoginActivty from that recorded intent.
        main.findViewById(R.id.ibbtn).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPhoneLoginActivty.class.getName(), toLogin.getComponent().getClassName());

        NewPhoneLoginActivty login = Robolectric.buildActivity(NewPhoneLoginActivty.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.login_account_edit)).setText("13900000021");
        login.findViewById(R.id.tv_get_verif_code).performClick();
        // The code request completes in the background, so the test polls the server until it
        // holds a code for this number.
        waitFor(() -> server.lastCode("13900000021") != null);
        String code = server.lastCode("13900000021");

        ((TextView) login.findViewById(R.id.login_password_edit)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The sign-in result arrives asynchronously, which is why the next line polls
        // TestHelper.signedIn instead of asserting right away.
        login.findViewById(R.id.login_do).performClick();
        waitFor(TestHelper::signedIn);

        // Reloading from storage means the assertions check what was persisted, not only the
        // in-memory fields.
        UserPreferences.load(RuntimeEnvironment.getApplication());
        assertTrue(UserPreferences.isHasLogin());
        assertEquals("13900000021", UserPreferences.getAccount());
        assertFalse(UserPreferences.getToken().isEmpty());
        // a new member has no password yet: the app asks for one
        assertEquals(SetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerThenSignInWithThePassword() {
        ShopServer server = signedOutAgainstServer();
        NewPhoneLoginActivty login = Robolectric.buildActivity(NewPhoneLoginActivty.class).setup().get();
        // The register link's recorded intent is used to build NewRegisterActivity, so the screen
        // starts with whatever extras the login screen put in.
        login.findViewById(R.id.tv_login_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class, toRegister).setup().get();

        ((TextView) register.findViewById(R.id.login_account_edit)).setText("13900000022");
        register.findViewById(R.id.tv_get_verif_code).performClick();
        waitFor(() -> server.lastCode("13900000022") != null);
        ((TextView) register.findViewById(R.id.login_password_edit)).setText(server.lastCode("13900000022"));
        ((TextView) register.findViewById(R.id.user_password_edit)).setText("pw654321");
        ((TextView) register.findViewById(R.id.user_commit_password_edit)).setText("pw654321");
        // Registration by itself leaves the member signed in, which the assertions below check
        // before signing out.
        register.findViewById(R.id.login_do).performClick();
        waitFor(TestHelper::signedIn);

        UserPreferences.load(RuntimeEnvironment.getApplication());
        assertTrue(UserPreferences.isHasLogin());
        assertFalse(UserPreferences.getToken().isEmpty());

        // signed out, the new password signs in on the password login screen
        ActivityUtil.clearData(RuntimeEnvironment.getApplication());
        // After clearData the same login screen's login_verif opens NewLoginActivty, where the
        // password chosen at registration must work.
        login.findViewById(R.id.login_verif).performClick();
        NewLoginActivty byPassword = Robolectric.buildActivity(NewLoginActivty.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) byPassword.findViewById(R.id.login_account_edit)).setText("13900000022");
        ((TextView) byPassword.findViewById(R.id.login_password_edit)).setText("pw654321");
        ((CheckBox) byPassword.findViewById(R.id.cb)).setChecked(true);
        byPassword.findViewById(R.id.login_do).performClick();
        // Waits again, because the password sign-in also completes asynchronously.
        waitFor(TestHelper::signedIn);
        UserPreferences.load(RuntimeEnvironment.getApplication());
        assertTrue(UserPreferences.isHasLogin());
        assertEquals("13900000022", UserPreferences.getAccount());
    }
}
