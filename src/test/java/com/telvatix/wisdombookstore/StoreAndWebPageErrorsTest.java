/*
 * Checks the error paths of store choice and the web pages: a city with no stores empties the
 * list; bridge calls with null, empty or bad JSON start nothing; pages that need a token send a
 * signed-out member to sign in. It then follows the coupon centre's own sign-in call, after which
 * the page reopens with the new token in its URL. Screens are built by hand from the intents that
 * each step starts, because one activity does not launch another here.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.StoreChoiceTest.chooseCity;
import static com.telvatix.wisdombookstore.StoreChoiceTest.storeList;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static com.telvatix.wisdombookstore.WebPagesTest.bridge;
import static com.telvatix.wisdombookstore.TestHelper.find;
import static com.telvatix.wisdombookstore.WebPagesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.common.http.task.SubmitRegisterInfoTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The error paths that store choice and the web pages check. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndWebPageErrorsTest {

    @After
    public void forgetTheLocation() {
        // Uses StoreChoiceTest's reset of the static location fields and store ID, so no fix or
        // store carries into another test.
        new StoreChoiceTest().forgetTheLocation();
    }

    @Test
    public void cityWithNoStoresBadBridgeCallsAndSignedOutPages() {
        // a city with no stores empties the list
        MainActivity main = StoreChoiceTest.startedNearAStore("13900130021");
        // Tab 3 is Mine; its views exist only after the tab has loaded, hence the wait.
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.mine_myinfo_morestore) != null);
        main.findViewById(R.id.mine_myinfo_morestore).performClick();
        BookStoreListActivity list = Robolectric.buildActivity(BookStoreListActivity.class,
                next(main, BookStoreListActivity.class)).setup().get();
        // The located city's two stores load first; choosing another city before they arrive could
        // be overwritten by their answer.
        waitFor(() -> storeList(list).getChildCount() == 2);
        // Index 2 is the city that has no stores; the list empties and its texts are "".
        chooseCity(list, 2);
        waitFor(() -> storeList(list).getChildCount() == 0);
        assertEquals("", texts(storeList(list)));

        // calls with missing or bad JSON start nothing
        main.findViewById(R.id.mine_coupons_gift_card_pay).performClick();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, next(main, H5Activity.class)).setup().get();
        H5Activity.JavaScriptInterface web = (H5Activity.JavaScriptInterface) bridge(page.findViewById(R.id.web_home), "webHome");
        web.toPayCard(null);
        // A null toPayCard argument ends in this toast rather than a payment screen.
        assertEquals("抱歉，暂无任何信息，无法购买!", ShadowToast.getTextOfLatestToast());
        web.redRead(null);
        web.redRead("");
        main.findViewById(R.id.mine_coupons).performClick();
        H5GroupActivity coupons = Robolectric.buildActivity(H5GroupActivity.class, next(main, H5GroupActivity.class)).setup().get();
        ((H5GroupActivity.JavaScriptInterface) bridge(coupons.findViewById(R.id.web_home), "webHome")).couponAppClick("");
        // No intent was queued on either page, so none of the bad calls started a screen.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(shadowOf(coupons).getNextStartedActivity());

        // signed out: the pages that need the token ask for a sign-in first
        ShopServer server = signedOutAgainstServer();
        web.redRead("{\"type\":\"GIFT_CARD_DETAIL\",\"card_url\":\"https://h5.shop.example/giftcard/detail?id=5\"}");
        next(page, NewPhoneLoginActivty.class);
        main.findViewById(R.id.mine_coupons).performClick();
        next(main, NewPhoneLoginActivty.class);

        // the coupon centre opened signed out: the page's sign-in call, then the page again with the new token
        String mobile = "13900130022";
        new RegisterVerifyCodeTask(context(), mobile).execute();
        // The new mobile is registered through the tasks with the server's latest code, yet the
        // home page still builds the coupon URL with an empty token.
        assertEquals(ReturnCode.success, new SubmitRegisterInfoTask(context(), mobile, server.lastCode(mobile), "pw130022",
                "", "", "", "").execute());
        main.selectTab(0);
        View home = main.findViewById(R.id.main_content);
        waitFor(() -> find(home, "领券中心", R.id.itemcl) != null);
        find(home, "领券中心", R.id.itemcl).performClick();
        Intent toCentre = next(main, H5GroupActivity.class);
        // An empty token leaves the URL ending in "token=".
        assertTrue(toCentre.getStringExtra("url").endsWith("token="));
        H5GroupActivity centre = Robolectric.buildActivity(H5GroupActivity.class, toCentre).setup().get();
        ((H5GroupActivity.JavaScriptInterface) bridge(centre.findViewById(R.id.web_home), "webHome"))
                .couponAppClick("{\"type\":\"login\"}");
        NewPhoneLoginActivty login = Robolectric.buildActivity(NewPhoneLoginActivty.class,
                next(centre, NewPhoneLoginActivty.class)).setup().get();
        // The code from registration is kept so the wait below can tell when the login screen's
        // own request has issued a newer one.
        String registerCode = server.lastCode(mobile);
        type(login, R.id.login_account_edit, mobile);
        login.findViewById(R.id.tv_get_verif_code).performClick();
        waitFor(() -> !registerCode.equals(server.lastCode(mobile)));
        type(login, R.id.login_password_edit, server.lastCode(mobile));
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.login_do).performClick();
        waitFor(centre::isFinishing);
        // Reloads the preferences so getToken returns the token that the sign-in just saved.
        UserPreferences.load(context());
        assertTrue(centre.isFinishing());
        // After the sign-in the coupon centre finishes and starts itself again on the same page,
        // now with the member's token appended.
        assertEquals("https://h5.shop.example/newCoupon?h5_source=Android&token=" + UserPreferences.getToken(),
                next(centre, H5GroupActivity.class).getStringExtra("url"));
    }
}
