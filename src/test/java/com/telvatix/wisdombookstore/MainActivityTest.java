package com.telvatix.wisdombookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvatix.preferences.BasePreferences;
import com.telvatix.stubserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @Test
    public void appStartsOnMainActivityWithItsTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MmApplication);
        Intent intent = launcherIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals("首页 分类 购物车 我的", labels(tabs));
        assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
        assertEquals(activity, MmApplication.getInstance().getMainUI());
    }

    @Test
    public void indexExtraSelectsTabAndHomePositionReturnsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launcherIntent().putExtra("index", 3)).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(R.id.main_tab_mine, tabs.getCheckedRadioButtonId());
        assertEquals(3, MainActivity.indexPosition);

        EventBus.getDefault().post("home_position");
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
        assertEquals(0, MainActivity.indexPosition);
    }

    @Test
    public void homeTabShowsTheServersRecommendations() throws InterruptedException {
        BasePreferences.load(RuntimeEnvironment.getApplication());
        BasePreferences.setHttpServer(Collections.singletonList(ShopServer.shared().url()));
        BasePreferences.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 300 && shown.indexOf("¥") < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
            shown.setLength(0);
            texts(activity.findViewById(R.id.main_content), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("简明中国史") >= 0);
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String labels(RadioGroup tabs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((RadioButton) tabs.getChildAt(i)).getText());
        }
        return sb.toString();
    }
}
