/*
 * Robolectric tests of the main screen: the launcher intent reaches MainActivity under
 * MmApplication, which shows four labelled tabs with home checked and registers itself as the
 * application's main UI. Recreating the activity must keep a single home fragment. An "index"
 * extra picks the starting tab, and an EventBus "home_position" post returns to home; both are
 * read back through the static MainActivity.indexPosition. The last test points the app at the
 * server and waits for the home tab to render its recommendations.
 */
package com.telvatix.wisdombookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltavio.newui.NewHomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsOnMainActivityWithItsTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MmApplication);
        Intent intent = TestHelper.launcherIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible, so the tab bar is inflated
        // and checked before the asserts.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = app.get();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals("首页 分类 购物车 我的", labels(tabs));
        assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
        // The activity registers itself with the application while starting; the later screens
        // reach it through getMainUI().
        assertEquals(activity, MmApplication.getInstance().getMainUI());

        // recreated, as on a rotation: the restored home tab shows, not a second one over it
        app.recreate();
        // Counting by type shows a duplicate: a second NewHomeFragment added over the restored one
        // would make the count 2.
        assertEquals(1, app.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewHomeFragment).count());
    }

    @Test
    public void indexExtraSelectsTabAndHomePositionReturnsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                TestHelper.launcherIntent().putExtra("index", 3)).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(R.id.main_tab_mine, tabs.getCheckedRadioButtonId());
        assertEquals(3, MainActivity.indexPosition);

        EventBus.getDefault().post("home_position");
        // Runs what the subscriber left queued on the main looper, so the tab switch has happened
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
        assertEquals(0, MainActivity.indexPosition);
    }

    @Test
    public void homeTabShowsTheServersRecommendations() {
        TestHelper.pointAtServer();
        MainActivity activity = TestHelper.startApp();
        View content = activity.findViewById(R.id.main_content);
        // A "¥" appears only once priced items are on screen, so the title check below runs after
        // the load and not against the empty tab.
        TestHelper.waitFor(() -> TestHelper.texts(content).contains("¥"));
        // The collected texts are the failure message, so a missing title prints what the tab did
        // show.
        assertTrue(TestHelper.texts(content), TestHelper.texts(content).contains("简明中国史"));
    }

    static String labels(RadioGroup tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The space goes before every label but the first, so four tabs give "a b c d" with no
            // leading or trailing space.
            sb.append(i == 0 ? "" : " ").append(((RadioButton) tabs.getChildAt(i)).getText());
        }
        return sb.toString();
    }
}
