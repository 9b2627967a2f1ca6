package com.telvatix.wisdombookstore;

import java.util.Collections;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvatix.preferences.BasePreferences;
import com.telvatix.stubserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric
 * and prints what the first screen shows. The app talks to the stand-in shop server (stubs/server) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BasePreferences.load(RuntimeEnvironment.getApplication());
        BasePreferences.setHttpServer(Collections.singletonList(ShopServer.shared().url()));
        BasePreferences.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, MainActivityTest.launcherIntent())
                .setup().get();
        // let the screen's requests to the server come back (at most 10 s)
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 200 && shown.indexOf("¥") < 0; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shown.setLength(0);
            MainActivityTest.texts(activity.findViewById(R.id.main_content), shown);
        }
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getString(R.string.app_name) + ")");
        System.out.println("tabs: " + MainActivityTest.labels(tabs));
        RadioButton open = activity.findViewById(tabs.getCheckedRadioButtonId());
        System.out.println("open tab: " + open.getText());
        for (String line : shown.toString().split("\n")) {
            if (!line.isEmpty()) System.out.println("  " + line);
        }
    }
}
