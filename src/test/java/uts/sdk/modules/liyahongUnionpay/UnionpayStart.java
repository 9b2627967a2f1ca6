package uts.sdk.modules.liyahongUnionpay;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The UnionPay uni-app plug-in's start (README): does the host's part and no more. It sets the uni activity, calls
 * the exported functions as the JavaScript would, and its activity hands the payment's result on to the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionpayStart {

    /** The host's uni activity: hands on each activity result to the plug-ins' listeners. */
    public static class UniActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Called after super. Without it the plug-in would never hear the payment's result.
            UTSAndroid.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /** A JavaScript callback that prints what it gets. */
    static UTSCallback printing(String name) {
        return new UTSCallback() {
            @Override
            protected void call(Object... args) {
                // Prints only the first argument, so a call with no arguments would throw.
                System.out.println(name + " callback: " + args[0]);
            }
        };
    }

    @Test
    public void start() {
        UTSAndroid.setUniActivity(Robolectric.buildActivity(UniActivity.class).setup().get());
        System.out.println("checkWalletInstalled: " + IndexKt.checkWalletInstalledByJs());
        IndexKt.getDirectAppsByJs(printing("getDirectApps"));

        for (int i = 1; i <= 2; i++) { // two payments in a row: each callback prints its own answer, once
            startPayOptionsJSONObject options = new startPayOptionsJSONObject();
            // Ends in i, so the two payments carry different numbers, for example ...0000001 and
            // ...0000002.
            options.setTn("20181205123456000000" + i);
            options.setMode("01");
            options.setCallback(printing("startPay " + i));
            IndexKt.startPayByJs(options);
            // Lets this payment's result come back before the next payment starts.
            ShadowLooper.idleMainLooper();
        }
    }
}
