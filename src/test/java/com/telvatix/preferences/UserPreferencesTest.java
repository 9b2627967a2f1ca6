/*
 * Checks that UserPreferences keeps the login flag, account and password across save and a reload
 * through MmApplication's instance, and that the account is stored in a form different from the
 * plain number.
 */
package com.telvatix.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telvatix.wisdombookstore.MmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

    @Test
    public void loginStateAndEncodedAccountSurviveReload() {
        // The no-argument load reads fresh Robolectric storage, so the first assertions fix the
        // starting state: not signed in and no user info.
        UserPreferences.load();
        assertFalse(UserPreferences.isHasLogin());
        assertTrue(UserPreferences.usrinfoIsEmpty());

        UserPreferences.setAccount("13800000000");
        UserPreferences.setPassword("secret");
        UserPreferences.setHasLogin(true);
        UserPreferences.save();
        // stored Base64-encoded, not in clear
        assertNotEquals("13800000000", BasePreferences.settings.getString("account", ""));

        UserPreferences.load(MmApplication.getInstance());
        assertTrue(UserPreferences.isHasLogin());
        assertEquals("13800000000", UserPreferences.getAccount());
        assertEquals("secret", UserPreferences.getPassword());
        assertFalse(UserPreferences.usrinfoIsEmpty());
    }
}
