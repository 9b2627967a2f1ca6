package com.telvatix.wisdombookstore;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric
 * and prints what the first screen shows. The app talks to the stand-in shop server (stubs/server) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TestHelper.pointAtServer();
        MainActivity activity = TestHelper.startApp();
        // let the screen's requests to the server come back (at most 10 s)
        TestHelper.waitFor(() -> TestHelper.texts(activity.findViewById(R.id.main_content)).contains("¥"));
        String shown = TestHelper.texts(activity.findViewById(R.id.main_content));
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getString(R.string.app_name) + ")");
        System.out.println("tabs: " + MainActivityTest.labels(tabs));
        // The checked tab's button, found by the id the RadioGroup reports as checked.
        RadioButton open = activity.findViewById(tabs.getCheckedRadioButtonId());
        System.out.println("open tab: " + open.getText());
        // Empty lines from views without text are left out of the printout.
        for (String line : shown.split("\n")) {
            if (!line.isEmpty()) System.out.println("  " + line);
        }
    }
}
