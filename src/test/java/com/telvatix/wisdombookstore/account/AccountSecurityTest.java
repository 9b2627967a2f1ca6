/*
 * Runs the account flows against the local test server, which records each SMS code it sends per
 * mobile. Codes are read with `nextCode` by comparing against the code recorded before a tap, so a
 * stale code is never typed. Each flow opens screens by tapping and taking the started activity
 * with `openNext`. `openNextWhenStarted` is used where the start follows a server answer. Results
 * are checked on the server by a fresh password sign-in via `passwordSignsIn`, and on the phone
 * through preferences, toasts and the started activities. Local state is shared through
 * `UserPreferences`, and `ActivityUtil.clearData` is used where a flow must begin signed out.
 */
package com.telvatix.wisdombookstore.account;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.newui.loginui.NewLoginActivty;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.task.DoSetPwdTask;
import com.telvatix.common.http.task.LoginTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.AccountCancelActivity;
import com.telvatix.wisdombookstore.AccountIdentifyActivity;
import com.telvatix.wisdombookstore.AccountSecurityActivity;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.MineTest;
import com.telvatix.wisdombookstore.PersonalSetActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/** Passwords, the mobile, activation, cancelling and signing out, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /** A member with a password, signed in by SMS code (so no password is saved on the phone). */
    private static ShopServer memberWithPassword(String mobile, String password) {
        // `signedInAs` returns the server the app points at, and the password is then set on that
        // server for the signed-in member.
        ShopServer server = signedInAs(mobile);
        assertEquals(ReturnCode.success, new DoSetPwdTask(context(), password).execute());
        return server;
    }

    private static boolean passwordSignsIn(String mobile, String password) {
        // A fresh sign-in task with this mobile and password. Only `ReturnCode.success` counts as
        // signed in.
        return new LoginTask(context(), mobile, password).execute() == ReturnCode.success;
    }

    /** Waits for a new SMS code to the mobile and returns it. */
    private static String nextCode(ShopServer server, String mobile, String before) {
        // `before` is the code recorded prior to the tap, so a code sent earlier to the same
        // mobile is not taken. With null, any recorded code is accepted.
        waitFor(() -> server.lastCode(mobile) != null && !Objects.equals(before, server.lastCode(mobile)));
        return server.lastCode(mobile);
    }

    private static <T extends Activity> T openNextWhenStarted(Activity from, Class<T> expected) {
        // Peeking does not consume the intent. `openNext` then takes it, once a start that depends
        // on a server answer has happened.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from, expected);
    }

    private static MainActivity mineTab() {
        MainActivity main = startApp();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The settings entry exists once Mine's view is shown.
        waitFor(() -> main.findViewById(R.id.tv_setting) != null);
        return main;
    }

    /** Mine -> settings -> account and security, once Mine has loaded the member's info. */
    private static AccountSecurityActivity accountSecurity() {
        MainActivity main = mineTab();
        // A non-empty member id means Mine has loaded the member's info, which the settings
        // screens need.
        waitFor(() -> !UserPreferences.getMemberId().isEmpty());
        main.findViewById(R.id.tv_setting).performClick();
        PersonalSetActivity settings = openNext(main, PersonalSetActivity.class);
        settings.findViewById(R.id.personal_set_account_security).performClick();
        return openNext(settings, AccountSecurityActivity.class);
    }

    /** The SMS code login screen, opened from the home tab. */
    private static NewPhoneLoginActivty codeLogin(ShopServer server, String mobile) {
        MainActivity main = startApp();
        main.findViewById(R.id.ibbtn).performClick();
        NewPhoneLoginActivty login = openNext(main, NewPhoneLoginActivty.class);
        type(login, R.id.login_account_edit, mobile);
        // The code recorded before the tap lets `nextCode` wait for the new one.
        String before = server.lastCode(mobile);
        login.findViewById(R.id.tv_get_verif_code).performClick();
        type(login, R.id.login_password_edit, nextCode(server, mobile, before));
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.login_do).performClick();
        return login;
    }

    private static void clickPopup(int button) {
        // The latest popup window is read from the application shadow. It appears only after the
        // server's answer.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    /** A dormant account signed in by code, "activate now" chosen: its question screen. */
    private static AccountIdentifyActivity identifyScreen(ShopServer server, String mobile) {
        NewPhoneLoginActivty login = codeLogin(server, mobile);
        // The right-hand button is the choice to activate now.
        clickPopup(R.id.pop_btn_right);
        AccountIdentifyActivity identify = openNextWhenStarted(login, AccountIdentifyActivity.class);
        RecyclerView list = identify.findViewById(R.id.rlView);
        // The choices arrive from the server, so the test waits until the list shows some.
        waitFor(() -> list.getChildCount() > 0);
        return identify;
    }

    private static void choose(AccountIdentifyActivity identify, String mobile) {
        RecyclerView list = identify.findViewById(R.id.rlView);
        // Every item showing this mobile is clicked. If none shows it, nothing is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (mobile.equals(((TextView) item.findViewById(R.id.items_student_name)).getText().toString())) {
                item.findViewById(R.id.cl).performClick();
            }
        }
    }

    @Test
    public void firstSmsSignInSetsAPasswordThatThenSignsIn() {
        // For this mobile, the first SMS sign-in leads to the password-setting screen.
        NewPhoneLoginActivty login = codeLogin(signedOutAgainstServer(), "13900060021");
        SetPwdActivity setPwd = openNextWhenStarted(login, SetPwdActivity.class);
        type(setPwd, R.id.et_set_pwd, "pw6021");
        type(setPwd, R.id.et_confirm_set_pwd, "pw6021");
        setPwd.findViewById(R.id.configsetpwd_btn).performClick();
        waitFor(setPwd::isFinishing);
        assertTrue(passwordSignsIn("13900060021", "pw6021"));
    }

    @Test
    public void forgottenPasswordIsReplacedAfterAnSmsCode() {
        ShopServer server = memberWithPassword("13900060031", "old6031");
        // Local data is cleared so the app starts signed out, while the password stays on the
        // server.
        ActivityUtil.clearData(context());
        MainActivity main = startApp();
        main.findViewById(R.id.ibbtn).performClick();
        NewPhoneLoginActivty codeLogin = openNext(main, NewPhoneLoginActivty.class);
        // This switches from SMS sign-in to password sign-in.
        codeLogin.findViewById(R.id.login_verif).performClick();
        NewLoginActivty login = openNext(codeLogin, NewLoginActivty.class);
        login.findViewById(R.id.tv_get_verif_code_no).performClick();
        GetbackPwdActivity getback = openNext(login, GetbackPwdActivity.class);
        // The screen opened here is taken off the queue, so later checks on `getback` start from
        // an empty queue.
        getback.findViewById(R.id.btn_forget_pwd_verifcode_no).performClick();
        openNext(getback, VerifCodeGetNoActivity.class);

        // The mobile is typed before any code is asked for.
        type(getback, R.id.btn_forget_pwd_inputaccount, "13900060031");
        // a wrong code is refused, and the sign-in screens stay
        type(getback, R.id.btn_forget_pwd_leaveverifcode, "000000");
        type(getback, R.id.sp_forgetpwd_setpwd, "new6031");
        type(getback, R.id.sp_forgetpwd_commsetpwd, "new6031");
        getback.findViewById(R.id.btn_forget_pwd_dologin).performClick();
        // The wrong code brings this toast, and all three screens stay open.
        waitFor(() -> ShadowToast.showedToast(context().getString(R.string.str_verifycode_wrong)));
        assertFalse(getback.isFinishing() || login.isFinishing() || codeLogin.isFinishing());

        // A real code is now requested, and the flow is completed with it.
        String before = server.lastCode("13900060031");
        getback.findViewById(R.id.btn_forget_pwd_getverifcode).performClick();
        type(getback, R.id.btn_forget_pwd_leaveverifcode, nextCode(server, "13900060031", before));
        type(getback, R.id.sp_forgetpwd_setpwd, "new6031");
        type(getback, R.id.sp_forgetpwd_commsetpwd, "new6031");
        getback.findViewById(R.id.btn_forget_pwd_dologin).performClick();
        waitFor(getback::isFinishing);
        assertTrue(passwordSignsIn("13900060031", "new6031"));
        // The old password no longer signs in.
        assertFalse(passwordSignsIn("13900060031", "old6031"));
    }

    @Test
    public void passwordIsChangedFromTheSettings() {
        memberWithPassword("13900060041", "old6041");
        // This password sign-in runs before settings are opened. After it, the password entry
        // opens `ResetPwdActivity`; in the next test, without it, the same tap opens
        // `VerifCodeActivity`.
        assertTrue(passwordSignsIn("13900060041", "old6041"));
        AccountSecurityActivity security = accountSecurity();
        security.findViewById(R.id.acc_sec_pwd_grp).performClick();
        ResetPwdActivity reset = openNext(security, ResetPwdActivity.class);
        type(reset, R.id.reset_old_pwd_et, "old6041");
        type(reset, R.id.reset_new_pwd_et, "new6041");
        type(reset, R.id.reset_new_configpwd_et, "new6041");
        reset.findViewById(R.id.reset_pwd_ok_btn).performClick();
        waitFor(reset::isFinishing);
        assertTrue(passwordSignsIn("13900060041", "new6041"));
        assertFalse(passwordSignsIn("13900060041", "old6041"));
    }

    @Test
    public void passwordIsSetAgainAfterAnSmsCodeFromTheSettings() {
        ShopServer server = memberWithPassword("13900060042", "old6042");
        AccountSecurityActivity security = accountSecurity();
        security.findViewById(R.id.acc_sec_pwd_grp).performClick();
        VerifCodeActivity verif = openNext(security, VerifCodeActivity.class);
        String before = server.lastCode("13900060042");
        verif.findViewById(R.id.tv_get_verif_code).performClick();
        // On this screen the code goes into the field with id `et_confirm_set_pwd`.
        type(verif, R.id.et_confirm_set_pwd, nextCode(server, "13900060042", before));
        verif.findViewById(R.id.configsetpwd_btn).performClick();
        SetPwdActivity setPwd = openNextWhenStarted(verif, SetPwdActivity.class);
        type(setPwd, R.id.et_set_pwd, "new6042");
        type(setPwd, R.id.et_confirm_set_pwd, "new6042");
        setPwd.findViewById(R.id.configsetpwd_btn).performClick();
        waitFor(setPwd::isFinishing);
        assertTrue(passwordSignsIn("13900060042", "new6042"));
        assertFalse(passwordSignsIn("13900060042", "old6042"));
    }

    @Test
    public void mobileIsChangedAndOnlyTheNewOneSignsIn() {
        ShopServer server = memberWithPassword("13900060051", "pw6051");
        AccountSecurityActivity security = accountSecurity();
        // The code is recorded before the tap, because opening the old-mobile screen sends a code.
        String before = server.lastCode("13900060051");
        security.findViewById(R.id.acc_sec_mobile_grp).performClick();
        VerifyOldMobileCodeActivity old = openNext(security, VerifyOldMobileCodeActivity.class);
        String oldCode = nextCode(server, "13900060051", before);
        waitFor(() -> ShadowToast.showedToast(context().getString(R.string.str_get_verify_code_suc)));
        type(old, R.id.verifycode_edit, oldCode);
        old.findViewById(R.id.verifycode_nextstep).performClick();
        GetNewMobileVerifycodeActivity newMobile = openNext(old, GetNewMobileVerifycodeActivity.class);
        type(newMobile, R.id.nmv_mobile_edit, "13900060052");
        newMobile.findViewById(R.id.nmv_nextstep).performClick();
        // The first code to the new mobile is taken as the one sent by this tap. The verify screen
        // then sends another, so the test waits for a code that differs from `first`.
        String first = nextCode(server, "13900060052", null);
        VerifyNewMobileCodeActivity verifyNew = openNextWhenStarted(newMobile, VerifyNewMobileCodeActivity.class);
        type(verifyNew, R.id.verifycode_edit, nextCode(server, "13900060052", first));
        verifyNew.findViewById(R.id.verifycode_nextstep).performClick();
        waitFor(verifyNew::isFinishing);
        // The new mobile is stored locally as well as on the server.
        assertEquals("13900060052", UserPreferences.getMobile());
        assertTrue(passwordSignsIn("13900060052", "pw6051"));
        assertFalse(passwordSignsIn("13900060051", "pw6051"));
    }

    @Test
    public void dormantAccountSignsInOnceItsQuestionIsAnswered() {
        ShopServer server = signedOutAgainstServer();
        AccountIdentifyActivity identify = identifyScreen(server, "13900060001");
        assertEquals("请选出您曾用过的收货人手机号", ((TextView) identify.findViewById(R.id.textQuestion)).getText().toString());
        // The mobile `13900060102` is the answer accepted here. In the error test, `13900060202`
        // is refused.
        choose(identify, "13900060102");
        identify.findViewById(R.id.identify_commit).performClick();
        waitFor(TestHelper::signedIn);
        assertEquals("13900060001", UserPreferences.getMobile());
        // After the answer the member is signed in, and the password-setting screen starts.
        assertEquals(SetPwdActivity.class.getName(),
                shadowOf(identify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledAccountIsSignedOutAndNoLongerSignsIn() {
        memberWithPassword("13900060071", "pw6071");
        AccountSecurityActivity security = accountSecurity();
        security.findViewById(R.id.acc_logout_account_pwd).performClick();
        AccountCancelActivity cancel = openNext(security, AccountCancelActivity.class);
        cancel.findViewById(R.id.cancel_account_commit).performClick();
        // The popup's right-hand button confirms the cancellation.
        clickPopup(R.id.pop_btn_right);
        waitFor(cancel::isFinishing);
        assertFalse(TestHelper.signedIn());
        assertEquals(NewPhoneLoginActivty.class.getName(),
                shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        // The server address is restored only so that the check against the server below can reach
        // it.
        TestHelper.pointAtServer(); // cancelling cleared every setting, the server address too
        assertFalse(passwordSignsIn("13900060071", "pw6071"));
    }

    @Test
    public void signOutFromTheSettingsClearsTheAccount() {
        signedInAs("13900060081");
        MainActivity main = mineTab();
        // The test waits for the invitation code and reading count to load first. `leaving` then
        // holds the real code, against which the next member's code is compared.
        waitFor(() -> MineTest.shown(main, R.id.mine_invitation_code).startsWith("邀请码："));
        String leaving = MineTest.shown(main, R.id.mine_invitation_code);
        waitFor(() -> !MineTest.shown(main, R.id.tvread_mine).isEmpty());
        main.findViewById(R.id.tv_setting).performClick();
        PersonalSetActivity settings = openNext(main, PersonalSetActivity.class);
        settings.findViewById(R.id.personal_set_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(TestHelper.signedIn());
        // Signing out empties the token and account in preferences.
        assertEquals("", UserPreferences.getToken());
        assertEquals("", UserPreferences.getAccount());
        // the main screen starts again on the home tab; Mine shows no member and asks to sign in
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted main screen is built from the intent that settings started.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, restart).setup();
        MainActivity home = again.get();
        // `indexPosition` is static, and signing out leaves it at the home tab's index 0.
        assertEquals(0, MainActivity.indexPosition);
        home.findViewById(R.id.main_tab_mine).performClick();
        TestHelper.waitForTasks();
        // The concatenation is empty only when the name, invitation code and reading count are all
        // empty.
        assertEquals("", MineTest.shown(home, R.id.mine_name) + MineTest.shown(home, R.id.mine_invitation_code)
                + MineTest.shown(home, R.id.tvread_mine));
        assertNull(((ImageView) home.findViewById(R.id.mine_qrcode)).getDrawable());
        // A signed-out tap on coupons opens SMS sign-in instead of the coupon page.
        home.findViewById(R.id.mine_coupons).performClick();
        openNext(home, NewPhoneLoginActivty.class);
        // another member signs in and comes back to Mine
        signedInAs("13900060082");
        // Pausing and resuming makes Mine load the newly signed-in member.
        again.pause().resume();
        waitFor(() -> MineTest.shown(home, R.id.mine_invitation_code).matches("邀请码：\\d+")
                && !leaving.equals(MineTest.shown(home, R.id.mine_invitation_code)));
        assertTrue(MineTest.shown(home, R.id.mine_invitation_code).matches("邀请码：\\d+"));
        assertFalse(leaving.equals(MineTest.shown(home, R.id.mine_invitation_code)));
    }

    private static void assertToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorPathsShowTheCodesMessageAndChangeNothing() {
        signedInAs("13900060096");
        // The member `13900060096` exists on the server, while `13900060095` is the member signed
        // in and used for the checks below.
        ShopServer server = memberWithPassword("13900060095", "pw6095");
        // The screens are built directly, with no intent from settings.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.reset_old_pwd_et, "wrong6095");
        type(reset, R.id.reset_new_pwd_et, "new6095");
        type(reset, R.id.reset_new_configpwd_et, "new6095");
        reset.findViewById(R.id.reset_pwd_ok_btn).performClick();
        assertToast("原密码错误");

        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        type(setPwd, R.id.et_set_pwd, "new6095");
        type(setPwd, R.id.et_confirm_set_pwd, "other6095");
        setPwd.findViewById(R.id.configsetpwd_btn).performClick();
        assertToast(context().getString(R.string.str_set_pwd_error));

        String before = server.lastCode("13900060096");
        // Opening this screen sends a code to its `mobile` extra. That mobile already belongs to a
        // member, so the change is refused.
        VerifyNewMobileCodeActivity registered = Robolectric.buildActivity(VerifyNewMobileCodeActivity.class,
                new Intent().putExtra("mobile", "13900060096")).setup().get();
        type(registered, R.id.verifycode_edit, nextCode(server, "13900060096", before));
        registered.findViewById(R.id.verifycode_nextstep).performClick();
        assertToast("该手机号已注册");
        VerifyNewMobileCodeActivity wrongCode = Robolectric.buildActivity(VerifyNewMobileCodeActivity.class,
                new Intent().putExtra("mobile", "13900060097")).setup().get();
        // The test waits for the screen's code request to finish before typing a wrong seven-digit
        // code.
        nextCode(server, "13900060097", null);
        type(wrongCode, R.id.verifycode_edit, "1234567");
        wrongCode.findViewById(R.id.verifycode_nextstep).performClick();
        assertToast(context().getString(R.string.str_verifycode_wrong));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused before any request is made.
        type(login, R.id.login_password, "");
        login.findViewById(R.id.login_submit).performClick();
        assertToast(context().getString(R.string.scr_login_input_empty));
        // After all these refusals, the stored mobile and the server password are unchanged.
        assertEquals("13900060095", UserPreferences.getMobile());
        assertTrue(passwordSignsIn("13900060095", "pw6095"));

        // Clearing local data signs the app out before the dormant-account flow.
        ActivityUtil.clearData(context());
        AccountIdentifyActivity identify = identifyScreen(server, "13900060002");
        choose(identify, "13900060202");
        identify.findViewById(R.id.identify_commit).performClick();
        // A wrong answer brings this toast and leaves the member signed out.
        assertToast("身份验证失败，请重新登录");
        assertFalse(TestHelper.signedIn());
    }
}
