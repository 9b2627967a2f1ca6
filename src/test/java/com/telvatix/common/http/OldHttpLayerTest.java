/*
 * Calls the older task classes directly against the ShopServer from TestHelper.pointAtServer; each
 * execute() returns a ReturnCode. register requests an SMS code, reads it back from the server and
 * submits registration, so later calls have a known account and password. The tests cover a stored
 * token that GetPersonInfoTask accepts, network_error when the server cannot be reached, and fail
 * or not_login results with their messages. They also check that DoVerifCodeLoginTask refuses a
 * wrong SMS code before accepting the right one.
 */
package com.telvatix.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvatix.common.http.task.DoVerifCodeLoginTask;
import com.telvatix.common.http.task.GetPersonInfoTask;
import com.telvatix.common.http.task.LoginTask;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.common.http.task.SubmitRegisterInfoTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.wisdombookstore.TestHelper;
import com.telvatix.util.ActivityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older HTTP layer (AbstractTask + HttpHelper) against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHttpLayerTest {
    /**
     * Application context from Robolectric, shared by every task and by UserPreferences.load.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ShopServer server;

    @Before
    public void pointAtStandInServer() {
        server = TestHelper.pointAtServer();
    }

    private void register(String mobile, String password) {
        assertEquals(ReturnCode.success, new RegisterVerifyCodeTask(context, mobile).execute());
        // Only the mobile, the fetched code and the password vary; the remaining arguments are the
        // same for every account registered here.
        assertEquals(ReturnCode.success, new SubmitRegisterInfoTask(context, mobile, server.lastCode(mobile),
                password, "读者", "", "", "").execute());
    }

    @Test
    public void loginTaskStoresToken() {
        register("13900000001", "pw123456");
        // Clears any session left behind, so the assertions below show what LoginTask itself
        // stored.
        ActivityUtil.clearData(context);

        assertEquals(ReturnCode.success, new LoginTask(context, "13900000001", "pw123456").execute());
        UserPreferences.load(context);
        assertTrue(UserPreferences.isHasLogin());
        assertEquals("13900000001", UserPreferences.getAccount());
        assertFalse(UserPreferences.getToken().isEmpty());
        // the token now opens the member's own data
        assertEquals(ReturnCode.success, new GetPersonInfoTask(context).execute());
    }

    @Test
    public void serverDownGivesNetworkError() {
        TestHelper.useServer("http://127.0.0.1:1");
        // The address is one the connection is expected to fail on, and the task reports that as
        // network_error rather than fail.
        assertEquals(ReturnCode.network_error, new LoginTask(context, "13900000002", "x").execute());
    }

    @Test
    public void failedResultCarriesServerMessageButNotTheLoginPrompt() {
        register("13900000003", "right-pw");
        LoginTask wrong = new LoginTask(context, "13900000003", "wrong-pw");
        assertEquals(ReturnCode.fail, wrong.execute());
        // On fail, getResult holds the server's message text unchanged.
        assertEquals("手机号或密码错误", wrong.getResult());

        ActivityUtil.clearData(context);
        GetPersonInfoTask info = new GetPersonInfoTask(context);
        assertEquals(ReturnCode.not_login, info.execute());
        // The result is an empty string rather than a prompt; ActivityUtilTest shows
        // checkReturnCode supplying str_please_login itself for not_login.
        assertEquals("", info.getResult());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        ActivityUtil.clearData(context);
        assertEquals(ReturnCode.success, new RegisterVerifyCodeTask(context, "13900000004").execute());
        String code = server.lastCode("13900000004");
        // Uses the same choice of a differing code as HttpClientTest, so the wrong code can never
        // match the real one.
        String wrongCode = code.equals("000000") ? "111111" : "000000";

        assertEquals(ReturnCode.fail, new DoVerifCodeLoginTask(context, "13900000004", wrongCode).execute());
        UserPreferences.load(context);
        // Reloaded from storage: the refused code must leave nothing saved as signed in.
        assertFalse(UserPreferences.isHasLogin());

        assertEquals(ReturnCode.success, new DoVerifCodeLoginTask(context, "13900000004", code).execute());
        UserPreferences.load(context);
        assertTrue(UserPreferences.isHasLogin());
    }
}
