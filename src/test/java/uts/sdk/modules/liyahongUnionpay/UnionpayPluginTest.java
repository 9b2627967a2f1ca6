/*
 * Calls the plug-in's IndexKt functions as its JavaScript side would, then compares as strings the
 * maps each Got callback receives. Each test first sets a new UniActivity as the uni activity, so
 * payment results reach the plug-in through its onActivityResult.
 * UPPayAssistEx.answerNextDirectApps and answerNextPay set what the next call answers. The first
 * direct-apps call and the first payment are made with no answer set, and they give the failure
 * and cancel maps. pay() idles the main looper before reading the callback, so the answer has
 * arrived, and it keeps each callback for the closing check.
 */
package uts.sdk.modules.liyahongUnionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plug-in's exported functions, called as the JavaScript would, with the host's uni activity. */
@RunWith(RobolectricTestRunner.class)
public class UnionpayPluginTest {

    /** A JavaScript callback that keeps the last thing it got and counts its answers. */
    static class Got extends UTSCallback {
        Object last;
        int answers;

        @Override
        protected void call(Object... args) {
            // Only the first argument is kept, so each call needs at least one, and a later call
            // overwrites it.
            last = args[0];
            answers++;
        }
    }

    @Before
    public void setUniActivity() {
        UTSAndroid.setUniActivity(Robolectric.buildActivity(UnionpayStart.UniActivity.class).setup().get());
    }

    @Test
    public void walletCheckAndDirectAppsReachTheJsCallback() {
        assertFalse(IndexKt.checkWalletInstalledByJs());

        Got got = new Got();
        IndexKt.getDirectAppsByJs(got);
        assertEquals("{code=-1, data={code=-1, msg=银联支付不可用}, msg=请求失败，data中的code是银联的code，msg是银联的错误提示}",
                String.valueOf(got.last));

        UPPayAssistEx.answerNextDirectApps(new ArrayList<>(Arrays.asList("ICBC", "CMB")));
        got = new Got();
        IndexKt.getDirectAppsByJs(got);
        assertEquals("{code=0, data=[ICBC, CMB], msg=请求成功}", String.valueOf(got.last));
    }

    private static Got startPay(String seType) {
        Got got = new Got();
        startPayOptionsJSONObject options = new startPayOptionsJSONObject();
        options.setTn("201812051234560000014");
        options.setMode("01");
        options.setSeType(seType);
        options.setCallback(got);
        IndexKt.startPayByJs(options);
        return got;
    }

    /**
     * JUnit makes a new test instance for each test, so this list only holds the payments of one
     * test.
     */
    private final List<Got> paid = new ArrayList<>();

    /** Pays and lets the UnionPay answer come back through the uni activity. */
    private String pay(String seType) {
        Got got = startPay(seType);
        // Runs the main thread's pending tasks, which is where the payment answer reaches the
        // callback.
        ShadowLooper.idleMainLooper();
        paid.add(got);
        return String.valueOf(got.last);
    }

    @Test
    public void payResultsComeBackToTheJsCallbackAsCodes() {
        assertEquals("{code=-2, data=, msg=支付取消}", pay(null));
        // The code in each map follows the queued answer: fail gives -1, success gives 0, and
        // success with data gives 1 and passes the data through.
        UPPayAssistEx.answerNextPay("fail", null);
        assertEquals("{code=-1, data=, msg=支付失败}", pay("02"));
        UPPayAssistEx.answerNextPay("success", null);
        assertEquals("{code=0, data=, msg=支付成功}", pay(""));
        UPPayAssistEx.answerNextPay("success", "{\"sign\":\"abc\"}");
        assertEquals("{code=1, data={\"sign\":\"abc\"}, msg=前台支付成功，存在不确定性，需要后端查询订单实际支付结果}", pay(null));

        // another activity result of the uni activity (no pay_result) is no answer to the payment
        Got got = startPay(null);
        UTSAndroid.dispatchActivityResult(1, Activity.RESULT_CANCELED, null);
        // The unrelated result left the callback untouched, and the cancel answer only comes once
        // the looper runs.
        assertNull(got.last);
        ShadowLooper.idleMainLooper();
        assertEquals("{code=-2, data=, msg=支付取消}", String.valueOf(got.last));
        // each payment's callback got one answer, its own
        for (Got each : paid) assertEquals(1, each.answers);
    }
}
