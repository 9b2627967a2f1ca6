/*
 * Checks how ActivityUtil.checkReturnCode reacts to three return codes by reading the latest
 * Robolectric toast. not_login clears the saved login and token and shows str_please_login.
 * network_error shows str_network_error whatever message is passed. fail shows the server's
 * message, except an empty one, which shows no toast.
 */
package com.telvatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telvatix.common.http.ReturnCode;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.wisdombookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notLoggedInClearsTheLogin() {
        UserPreferences.load(context);
        UserPreferences.setAccount("13800000000");
        UserPreferences.setToken("t1");
        UserPreferences.setHasLogin(true);
        // Saved before the call, so the reload afterwards shows that the stored state changed, not
        // just the fields in memory.
        UserPreferences.save();

        ActivityUtil.checkReturnCode(context, ReturnCode.not_login, "");
        UserPreferences.load(context);
        assertFalse(UserPreferences.isHasLogin());
        assertEquals("", UserPreferences.getToken());
        assertEquals(context.getString(R.string.str_please_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorAndServerMessagesAreShown() {
        // The message argument is not shown for network_error; the fixed string resource appears
        // instead.
        ActivityUtil.checkReturnCode(context, ReturnCode.network_error, "ignored");
        assertEquals(context.getString(R.string.str_network_error), ShadowToast.getTextOfLatestToast());

        ActivityUtil.checkReturnCode(context, ReturnCode.fail, "库存不足");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankMessageShowsNothing() {
        ActivityUtil.checkReturnCode(context, ReturnCode.fail, "");
        // No toast was shown in this test, so the latest toast is null.
        assertNull(ShadowToast.getLatestToast());
    }
}
