/*
 * Tests store and city choice from a real app start. startedNearAStore feeds a location fix to
 * MainActivity after the start's own home answer. The member then opens the store list from Mine,
 * switches cities and taps a store, and the home tab follows the member's new store.
 * MainActivity's location fields and the store ID are static, so forgetTheLocation clears them
 * after each test, and StoreAndWebPageErrorsTest reuses it.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.contrarywind.view.WheelView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.peltavio.newui.NewHomeFragment;
import com.peltavio.newui.UtilsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a store and a city, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreChoiceTest {

    @After
    public void forgetTheLocation() {
        // Chained assignment sets all four static fields to "".
        MainActivity.lat = MainActivity.lng = MainActivity.adCode = MainActivity.cityName = "";
        UtilsKt.setStoreID(0);
    }

    /** The app at start, signed in, after a location fix near the 五一 store in 长沙. */
    static MainActivity startedNearAStore(String mobile) {
        signedInAs(mobile);
        // Zeroing the store ID first lets the wait below see when the start's home answer has set
        // it.
        UtilsKt.setStoreID(0);
        MainActivity main = startApp();
        waitFor(() -> UtilsKt.getStoreID() != 0); // the start's own home answer first, so it can't come after the fix's
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(28.1946);
        fix.setLongitude(112.9766);
        fix.setAdCode("430102");
        fix.setCity("长沙市");
        // The fix goes straight into MainActivity's location callback; its coordinates, city code
        // and name place the member in 长沙.
        main.onLocationChanged(fix);
        // The fix's answer sets store 48, which proves the location, not the start, chose it.
        waitFor(() -> UtilsKt.getStoreID() == 48);
        assertEquals(48, UtilsKt.getStoreID());
        return main;
    }

    static RecyclerView storeList(Activity list) {
        // The SuperRecyclerView wraps a RecyclerView; its children are the visible store rows that
        // the tests count and read.
        return ((SuperRecyclerView) list.findViewById(R.id.bookstoreRecyclerView)).getRecyclerView();
    }

    static void chooseCity(Activity list, int index) {
        WheelView cities = list.findViewById(R.id.wheelview_city);
        // After setCurrentItem, onItemSelected is called explicitly; the list then reloads for
        // that city, which the tests wait on.
        cities.setCurrentItem(index);
        cities.onItemSelected();
    }

    @Test
    public void choosingAStoreFromMineMakesItTheMembersAndTheHomeTabsStore() {
        MainActivity main = startedNearAStore("13900130001");
        assertEquals("47", NewHomeFragment.Companion.getStoreid());
        main.selectTab(3);
        waitFor(() -> main.findViewById(R.id.mine_myinfo_morestore) != null);
        main.findViewById(R.id.mine_myinfo_morestore).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(BookStoreListActivity.class.getName(), toList.getComponent().getClassName());
        BookStoreListActivity list = Robolectric.buildActivity(BookStoreListActivity.class, toList).setup().get();
        // The list opened from Mine hides the city name text.
        assertEquals(View.GONE, list.findViewById(R.id.cityNameText).getVisibility());

        // the located city's stores first, then 株洲's
        waitFor(() -> storeList(list).getChildCount() == 2);
        assertTrue(texts(storeList(list)), texts(storeList(list)).contains("示例书城五一店"));
        // Index 1 is 株洲, which has one store.
        chooseCity(list, 1);
        waitFor(() -> texts(storeList(list)).contains("示例书城株洲店"));
        assertEquals(1, storeList(list).getChildCount());
        // A tap through touch events, because the list reads item clicks from touches rather than
        // from performClick.
        tap(storeList(list).getChildAt(0));
        waitFor(list::isFinishing);

        // the choice comes back to Mine, and the home tab loads the member's new store
        shadowOf(main).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("已切换为示例书城株洲店，请至首页查看。", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.main_tab_home, ((RadioGroup) main.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        // The home tab loads store 61 asynchronously after the switch.
        waitFor(() -> "61".equals(NewHomeFragment.Companion.getStoreid()));
        assertEquals("61", NewHomeFragment.Companion.getStoreid());
    }

    /** A tap (down, up) in the middle of a list row. */
    static void tap(View row) {
        // The row's left and top are relative to its parent, so the events go to that RecyclerView
        // with coordinates in its own space.
        RecyclerView rv = (RecyclerView) row.getParent();
        // The centre of the row: a row at left 0 and 400 wide gives x = 200.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, with no move between, so the list reads it as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
