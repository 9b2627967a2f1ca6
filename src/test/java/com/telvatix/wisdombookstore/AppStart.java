package com.telvatix.wisdombookstore;

import java.util.Collections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getString(R.string.app_name) + ")");
        System.out.println("tabs: " + MainActivityTest.labels(tabs));
        RadioButton open = activity.findViewById(tabs.getCheckedRadioButtonId());
        System.out.println("open tab: " + open.getText());
        print(activity.findViewById(R.id.main_content));
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
